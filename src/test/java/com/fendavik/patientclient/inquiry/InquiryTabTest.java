/*
 * Tests the inquiry tab, the fifth child of the main screen's tabs bar. The first test clicks the
 * thirteen grid modules in order and matches each started screen against an expected class for
 * that position. It then opens the guide screen at position 9 to read its first row. Finally it
 * checks that the ad cover flow moves on by one within seven seconds of looper time and that
 * clicking an ad starts the information detail screen. The second test waits for the team header
 * and checks that the head image view carries a Glide request.
 */
package com.fendavik.patientclient.inquiry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.anticancerhelper.MedicineActivity;
import com.fendavik.patientclient.anticancerhelper.RehabilitationPlanActivity;
import com.fendavik.patientclient.center.MedicalRecordActivity;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.evaluate.EvaluateActivity;
import com.fendavik.patientclient.fancycoverflow.FancyCoverFlow;
import com.fendavik.patientclient.information.EncyclopediaIndexActivity;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.information.InformationIndex2Activity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.kktj.KKTJActivity;
import com.fendavik.patientclient.kktj.KKTJIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InquiryTabTest extends AppTestSupport {

	@Test
	public void modulesOpenTheirScreensAndTheAdsRotate() throws Exception {
		login("13800000002", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
		GridView modules = main.findViewById(R.id.showDoctorMainGridView);
		// The grid fills asynchronously; its 13 modules match the length of the screens array
		// below.
		waitFor(() -> modules.getAdapter().getCount() == 13);
		// One expected screen per grid position; positions 10 and 11 both open
		// RehabilitationPlanActivity.
		Class<?>[] screens = {ConsultationActivity.class, MedicalReminderActivity.class, MedicalRecordActivity.class,
				EvaluateActivity.class, FaqActivity.class, InformationIndexActivity.class, EncyclopediaIndexActivity.class,
				KKTJIndexActivity.class, KKTJActivity.class, InformationIndex2Activity.class, RehabilitationPlanActivity.class,
				RehabilitationPlanActivity.class, MedicineActivity.class};
		// Starts recorded earlier are cleared, so each getNextStartedActivity returns the start
		// made by that iteration's click.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < screens.length; i++) {
			// performItemClick with a null view still runs the listener, with i as both position
			// and id.
			modules.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Position 9 is clicked again because the loop already consumed its first start.
		modules.performItemClick(null, 9, 9);
		ListView guide = InquiryTestSupport.next(main, InformationIndex2Activity.class).findViewById(R.id.list);
		waitFor(() -> guide.getAdapter() != null);
		assertEquals("就诊流程", InquiryTestSupport.text(InquiryTestSupport.row(guide, 0), R.id.showInformationKindsName2));

		FancyCoverFlow ads = main.findViewById(R.id.fancyCoverFlow);
		// Records the selected ad before seven seconds of looper time run, which must advance the
		// cover flow by exactly one.
		int shown = ads.getSelectedItemPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(shown + 1, ads.getSelectedItemPosition());
		// Clicks position shown + 2 with id 0; the started intent must open the detail screen with
		// the expected title extra.
		ads.performItemClick(ads.getSelectedView(), shown + 2, 0);
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("放疗知识讲座", ad.getStringExtra("title"));
	}

	@Test
	public void theHeaderHandsThePatientsPictureToTheImageLoader() throws Exception {
		login("13800000002", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
		TextView name = main.findViewById(R.id.showOneDoctorInfoName);
		// The team name arrives asynchronously, so the test waits for it before reading the image
		// view.
		waitFor(() -> "李明医生团队".equals(name.getText().toString()));
		ImageView head = main.findViewById(R.id.patienHeadImg);
		// Glide stores its Request as the tag of the target view, so a Request there shows the
		// picture was handed to Glide.
		assertTrue(head.getTag() instanceof Request);
	}
}
