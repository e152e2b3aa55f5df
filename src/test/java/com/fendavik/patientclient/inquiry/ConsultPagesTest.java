/*
 * Robolectric tests for pages reached from the consultation screen and the main tabs: the expert
 * team and a doctor's details, the FAQ search and its answer page, education material marked
 * useful, and a WebView page loaded with signed headers. consult logs in one account and builds
 * the consultation screen; the other tests create their own accounts through the test server so
 * its stored data and uid can be checked.
 */
package com.fendavik.patientclient.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.inquiry.material.MaterialDetialActivity;
import com.fendavik.patientclient.inquiry.material.MaterialListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConsultPagesTest extends InquiryTestSupport {

	private ConsultationActivity consult() throws Exception {
		// Each test that calls this logs in the same account afresh.
		login("13800000030", true);
		return Robolectric.buildActivity(ConsultationActivity.class).setup().get();
	}

	@Test
	public void theDoctorTeamListsItsExpertsWithTheirDetails() throws Exception {
		ConsultationActivity consult = consult();
		consult.findViewById(R.id.text_experts).performClick();
		ExpertsActivity experts = next(consult, ExpertsActivity.class);
		ListView list = experts.findViewById(R.id.list_experts);
		// Two experts must be listed before any row is read.
		until(() -> rows(list).getCount() == 2);
		assertEquals("擅长：肺癌化疗", text(row(list, 1), R.id.showOneDoctorWorker));
		// The click passes a null view, position 1 and id 1 straight to the list's item listener.
		list.performItemClick(null, 1, 1);
		MyDoctorDetail detail = next(experts, MyDoctorDetail.class);
		assertEquals("王芳", text(detail.getWindow().getDecorView(), R.id.myDoctorMessageName));
		assertEquals("擅长化疗副作用的处理。", text(detail.getWindow().getDecorView(), R.id.myDoctorMessageinfoat));
	}

	@Test
	public void faqSearchFindsItsAnswerPage() throws Exception {
		ConsultationActivity consult = consult();
		consult.findViewById(R.id.text_problem).performClick();
		FaqActivity faq = next(consult, FaqActivity.class);
		ListView list = faq.findViewById(R.id.list);
		until(() -> rows(list).getCount() == 3);
		((EditText) faq.findViewById(R.id.et_top_search)).setText("放疗");
		// Searching for the typed term must narrow three questions to two, the second one numbered
		// 2.
		faq.findViewById(R.id.btn_search).performClick();
		until(() -> rows(list).getCount() == 2);
		assertEquals("2、放疗后多久复查？", text(row(list, 1), R.id.showFaqQuestionName));
		// The click passes position 2 and id 1; the answer opens in HtmlActivity, whose WebView
		// must load about:blank.
		list.performItemClick(null, 2, 1);
		HtmlActivity answer = next(faq, HtmlActivity.class);
		assertEquals("about:blank", shadowOf((android.webkit.WebView) answer.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void educationMaterialIsMarkedUseful() throws Exception {
		// account returns the uid that keys the server store read at the end.
		int uid = server.account("13800000031", true);
		login("13800000031", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		View history = main.findViewById(R.id.btn_history_material);
		// The history button is clicked only once its parent is shown, after tab 1 has been
		// opened.
		until(() -> ((View) history.getParent()).isShown());
		history.performClick();
		MaterialListActivity materials = next(main, MaterialListActivity.class);
		ListView list = materials.findViewById(R.id.list);
		until(() -> rows(list).getCount() == 1);
		assertEquals("李明医生向您推送", text(row(list, 0), R.id.text_sender));
		((View) row(list, 0).findViewById(R.id.text_title).getParent()).performClick();
		// The material opens through the parent of its title view, not through the row itself.
		MaterialDetialActivity detail = next(materials, MaterialDetialActivity.class);
		// Once the flag is stored, both buttons only say so.
		until(() -> {
			ShadowToast.reset();
			detail.findViewById(R.id.text_useful).performClick();
			return "您已反馈过了".equals(ShadowToast.getTextOfLatestToast());
		});
		// The useless button also refuses once a flag exists, and the server holds flag 1 for
		// document 1.
		detail.findViewById(R.id.text_useless).performClick();
		assertEquals("您已反馈过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store(uid).getAsJsonObject("docFlags").get("1").getAsInt());
	}

	@Test
	public void theSignedPageViewSendsTheSignedHeaders() throws Exception {
		int uid = server.account("13800000032", true);
		login("13800000032", true);
		// The page URL is on the local test server, and the loaded URL must match it exactly.
		String url = "http://127.0.0.1:" + server.port() + "/v2/patient/page";
		ShowAllUrlModelActivity page = Robolectric.buildActivity(ShowAllUrlModelActivity.class,
				new Intent(app, ShowAllUrlModelActivity.class).putExtra("url", url).putExtra("title", "说明")).setup().get();
		android.webkit.WebView web = page.findViewById(R.id.html);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		// x-id must equal the uid, x-sign need only be present, x-time must be exactly 14
		// characters long and x-type must be 1.
		assertEquals(String.valueOf(uid), headers.get("x-id"));
		assertNotNull(headers.get("x-sign"));
		assertEquals(14, headers.get("x-time").length());
		assertEquals("1", headers.get("x-type"));
	}
}
