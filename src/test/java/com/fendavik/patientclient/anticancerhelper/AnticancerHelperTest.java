/*
 * Robolectric tests that drive the anticancer-helper screens against the backend stub that
 * AppTestSupport starts: ordering a rehabilitation plan, downloading a plan, chatting with the
 * online doctor, browsing medicines and opening promotion goods. Most tests log in through the
 * real login screen, then move from screen to screen by building each next activity from the
 * intent the previous one started. They wait on the main looper for asynchronous replies and then
 * check two things: what the screens show, and what the stub recorded in its store 1001 (orders,
 * messages, click counts).
 */
package com.fendavik.patientclient.anticancerhelper;

import static com.fendavik.patientclient.evaluate.EvaluateTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.center.ChoseAreaActivity;
import com.fendavik.patientclient.center.MedicalRecordActivity;
import com.fendavik.patientclient.entity.AnticancerDrug;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.MedicalGuide;
import com.fendavik.patientclient.evaluate.EvaluateTest;
import com.fendavik.patientclient.fancycoverflow.FancyCoverFlow;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.AudioDirUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnticancerHelperTest extends AppTestSupport {

	/**
	 * Reads a view's current text as a String; the id must name a TextView present in the
	 * activity, or the cast or the call fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The plan page as a tapped health-plan notification opens it. */
	private ActivityController<RehabilitationPlanActivity> openPlan() throws InterruptedException {
		// The plan page is reached through MainActivity's "key_skip" extra, not built directly, so
		// it gets exactly the intent MainActivity starts for it.
		login("13800000001", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key_skip", "kfjh")).setup().get();
		// Returns the controller rather than the activity so a test can pause and resume the plan
		// page later.
		return Robolectric.buildActivity(RehabilitationPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void customizesAPlan() throws Exception {
		ActivityController<RehabilitationPlanActivity> controller = openPlan();
		RehabilitationPlanActivity plan = controller.get();
		Button customize = plan.findViewById(R.id.btn_customize);
		// The customize button gets its listener only after the plan page's data arrives, so a
		// click before that point would do nothing.
		waitFor(customize::hasOnClickListeners);
		customize.performClick();
		RehabilitationPlanCustomizeActivity form = next(plan, RehabilitationPlanCustomizeActivity.class);
		assertEquals("张三", text(form, R.id.et_name));
		// The disease field is tapped again on every loop turn until a dialog exists, so the taps
		// made while the form is still loading do no harm.
		waitFor(() -> {
			form.findViewById(R.id.tv_disease).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		// Item 1 is the second entry of the disease list, which the next assertion expects to be
		// 肺癌.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
		assertEquals("肺癌", text(form, R.id.tv_disease));
		form.findViewById(R.id.tv_area).performClick();
		// The area chooser is never run; its result is faked by handing an Area back in the "data"
		// extra, as the chooser would.
		Intent chose = shadowOf(form).getNextStartedActivity();
		assertEquals(ChoseAreaActivity.class.getName(), chose.getComponent().getClassName());
		Area area = new Area();
		area.setProvinceName("广东");
		area.setCityName("广州");
		area.setDistrictName("天河");
		shadowOf(form).receiveResult(chose, Activity.RESULT_OK, new Intent().putExtra("data", area));
		// Province, city and district are joined with no separator.
		assertEquals("广东广州天河", text(form, R.id.tv_area));
		form.findViewById(R.id.btn_right).performClick();
		// okPopup skips any loading popup and waits for the one with an OK button; confirming it
		// closes the form.
		okPopup().getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
		JsonObject order = server.store(1001).getAsJsonArray("kazsOrders").get(0).getAsJsonObject();
		assertEquals("肺癌", order.get("disease").getAsString());
		assertEquals("天河", order.get("districtName").getAsString());
		assertEquals("13800000001", order.get("cellPhone").getAsString());

		// Pausing and resuming makes the plan page reload. The button is then tapped on every loop
		// turn until the popup title reports the order as being customized (定制中).
		controller.pause().resume();
		waitFor(() -> {
			customize.performClick();
			return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_title))
					.getText().toString().contains("定制中");
		});
	}

	@Test
	public void aPlanThatFailedToSendCanBeSubmittedAgain() throws Exception {
		RehabilitationPlanActivity plan = openPlan().get();
		Button customize = plan.findViewById(R.id.btn_customize);
		waitFor(customize::hasOnClickListeners);
		customize.performClick();
		RehabilitationPlanCustomizeActivity form = next(plan, RehabilitationPlanCustomizeActivity.class);
		View submit = form.findViewById(R.id.btn_right);
		// With requests sent to a closed port, the submit fails as it would with no network.
		setServerReachable(false);
		submit.performClick();
		// The button is disabled as soon as it is tapped, before any reply, so a second tap cannot
		// send a second order.
		assertFalse(submit.isClickable());
		setServerReachable(true);
		// Once the failure comes back, the button becomes tappable again.
		waitFor(submit::isClickable);
		submit.performClick();
		okPopup().getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
		// Exactly one order is stored, so the failed attempt left nothing behind.
		assertEquals(1, server.store(1001).getAsJsonArray("kazsOrders").size());
	}

	@Test
	public void emptyNameOrPhoneIsRefused() {
		// Built directly, with no login, because the form checks its fields before any request is
		// sent.
		RehabilitationPlanCustomizeActivity form = Robolectric.buildActivity(RehabilitationPlanCustomizeActivity.class,
				new Intent().putExtra("key_my_serviceName", "HEALTH")).setup().get();
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("李四");
		form.findViewById(R.id.tv_sex).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
		((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
		form.findViewById(R.id.btn_right).performClick();
		// A 7-digit phone number is refused as incomplete, and the form stays open.
		assertEquals("请输入完整电话", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void downloadsAPlanKeepsItsStateAndOpensIt() throws Exception {
		RehabilitationPlanActivity plan = openPlan().get();
		// The upload button only starts the medical-record screen; the test checks that intent and
		// does not open it.
		plan.findViewById(R.id.btn_upload).performClick();
		Intent upload = shadowOf(plan).getNextStartedActivity();
		assertEquals(MedicalRecordActivity.class.getName(), upload.getComponent().getClassName());
		Button mine = plan.findViewById(R.id.btn_myplan);
		waitFor(mine::hasOnClickListeners);
		mine.performClick();
		MyRehabilitationPlanActivity plans = next(plan, MyRehabilitationPlanActivity.class);
		GridView grid = plans.findViewById(R.id.list);
		waitFor(() -> grid.getCount() == 1);
		Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
		File pdf = new File(AudioDirUtil.getAppDir(), "pdf/kfjh-1.pdf");
		view.setDataAndType(Uri.fromFile(pdf), "application/pdf");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "pdf.viewer";
		viewer.activityInfo.name = "Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
		// Builds the first grid cell fresh from the adapter and taps its operate icon; the cell's
		// listener works even though the cell is not on screen.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_operate).performClick();
		// The viewer starts only after the download completes, so this wait also covers the
		// download.
		waitFor(() -> shadowOf(plans).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(pdf), shadowOf(plans).getNextStartedActivity().getData());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").contains("康复计划"));
		// The download state is kept in the local database: the row for orderUid 1 records a
		// progress of 100.
		MedicalGuide kept = DbUtils.create(app).findFirst(Selector.from(MedicalGuide.class).where("orderUid", "=", 1));
		assertEquals(100, kept.getProgress());
	}

	@Test
	public void onlineDoctorPostsTextAndImagesAndKeepsThem() throws Exception {
		RehabilitationPlanActivity plan = openPlan().get();
		plan.findViewById(R.id.iv_telephone_counseling).performClick();
		ThirdPartConsultationActivity chat = next(plan, ThirdPartConsultationActivity.class);
		((EditText) chat.findViewById(R.id.edit_content)).setText("放疗后能吃海鲜吗？");
		// Sends a text message first; the image is sent as a second message.
		chat.findViewById(R.id.btn_send).performClick();
		File image = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView more = chat.findViewById(R.id.gride_more);
		// The first "more" button starts a picker. The picked image is handed back, and the
		// activity started next gets RESULT_OK with no data.
		more.getAdapter().getView(0, null, more).findViewById(R.id.btn_item).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, null);
		ListAdapter shown = ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
		// Both messages must reach the IM client's private conversation "system_kazs"; 5 is only
		// the lookup limit.
		waitFor(() -> ImManager.getClient().getLatestMessages(RongIMClient.ConversationType.PRIVATE, "system_kazs", 5).size() == 2);
		// The second shown message needs a positive id, which shows it has been stored and not
		// merely displayed.
		waitFor(() -> shown.getCount() == 2 && ((RongIMClient.Message) shown.getItem(1)).getMessageId() > 0);
		JsonArray posted = server.store(1001).getAsJsonArray("kazsMessages");
		assertEquals("放疗后能吃海鲜吗？", posted.get(0).getAsJsonObject().get("userMes").getAsString());
		// The image is posted inline as a non-empty imgData string.
		assertTrue(posted.get(1).getAsJsonObject().get("imgData").getAsString().length() > 0);
	}

	@Test
	public void listsMedicinesByTheChosenFiltersAndOpensTheDrugPage() throws Exception {
		login("13800000001", true);
		MedicineActivity drugs = Robolectric.buildActivity(MedicineActivity.class,
				EvaluateTest.openService("serve_key_cancer_drug")).setup().get();
		ListView list = drugs.findViewById(R.id.list);
		// Unwrapping the header adapter keeps counts and positions free of the list's header row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("肺癌", text(drugs, R.id.btn_disease));
		assertEquals("吉非替尼片", ((AnticancerDrug) rows.getItem(0)).getDrugName());
		drugs.findViewById(R.id.btn_medicine).performClick();
		// Choosing item 0 from the medicine dialog reloads the list, which then holds only 埃克替尼片.
		shadowOf((ListView) drugs.findViewById(R.id.lv_dilog2)).performItemClick(0);
		waitFor(() -> rows.getCount() == 1 && "埃克替尼片".equals(((AnticancerDrug) rows.getItem(0)).getDrugName()));
		// Position 1 on the ListView itself counts the header at 0, so this taps the first drug
		// row.
		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(drugs).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(ApiClient.requestUrl + "patient/kazs/drug/info/d2", page.getStringExtra("url"));
	}

	@Test
	public void promotionGoodsCanBeCalledAboutAndBought() throws Exception {
		login("13800000001", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
		FancyCoverFlow ads = main.findViewById(R.id.fancyCoverFlow);
		waitFor(() -> ads.getCount() > 0);
		// Taps the ad at position 1, which opens the promotion title list.
		ads.performItemClick(null, 1, 1);
		PromotionTitleActivity title = next(main, PromotionTitleActivity.class);
		ListView list = title.findViewById(R.id.pull_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		View row = rows.getView(0, null, list);
		assertEquals("营养粉", ((TextView) row.findViewById(R.id.tv_left)).getText().toString());
		((View) row.findViewById(R.id.iv_left).getParent()).performClick();
		PromotionDetailActivity detail = next(title, PromotionDetailActivity.class);
		assertEquals(ApiClient.requestUrl + "patient/goods/info/g1", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
		detail.findViewById(R.id.btn_phone).performClick();
		// btn_left in the call popup confirms, which starts ACTION_CALL to the stub's service
		// number.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_left).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// The online button is only tapped; nothing is asserted about it.
		detail.findViewById(R.id.btn_online).performClick();
		detail.findViewById(R.id.btn_buy).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_left).performClick();
		assertEquals("https://shop.example/g1", shadowOf(detail).getNextStartedActivity().getDataString());
		// The click is reported asynchronously, so the test waits until the stub has a clicks
		// record. That record must then count g1 exactly once.
		waitFor(() -> server.store(1001).has("clicks"));
		assertEquals(1, server.store(1001).getAsJsonObject("clicks").get("g1").getAsInt());
	}
}
