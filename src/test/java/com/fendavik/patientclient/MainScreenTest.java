package com.fendavik.patientclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.index.PhasesActivity;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.reciver.NotifyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	private MainActivity openMain(Intent extras) {
		InitActivity init = Robolectric.buildActivity(InitActivity.class, extras).setup().get();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
	}

	private String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeShowsTheStandInsContentAndOpensItsPages() throws Exception {
		MainActivity main = openMain(new Intent());
		LinearLayout articles = main.findViewById(R.id.ll_information);
		GridView services = main.findViewById(R.id.part_service);
		GridView stages = main.findViewById(R.id.mgv_phases);
		waitFor(() -> articles.getChildCount() > 0 && services.getAdapter() != null && services.getAdapter().getCount() > 0
				&& stages.getAdapter() != null && stages.getAdapter().getCount() > 0);
		shadowOf(main).clearNextStartedActivities();
		articles.getChildAt(0).performClick();
		assertEquals(InformationDetailActivity.class.getName(), next(main));
		stages.getAdapter().getView(0, null, stages).findViewById(R.id.iv_phases_icon).performClick();
		assertEquals(PhasesActivity.class.getName(), next(main));
		main.findViewById(R.id.text_more_info).performClick();
		assertEquals(InformationIndexActivity.class.getName(), next(main));
	}

	@Test
	public void eachTabShowsItsPage() throws Exception {
		server.account("13800000000", true);
		MainActivity main = openMain(new Intent());
		ViewGroup tabs = main.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			waitFor(() -> true);
			int visible = 0;
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f.isVisible())
					visible++;
			assertEquals(1, visible);
			assertTrue(tabs.getChildAt(i).isSelected());
		}
	}

	@Test
	public void notificationsOpenTheirPages() {
		Intent tap = new Intent(app, NotifyReceiver.class).setAction("com.fendavik.patientclient.notify")
				.putExtra("PAGE_FLAG", "page_medical_reminder");
		new NotifyReceiver().onReceive(app, tap);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		Intent reminder = shadowOf(main).getNextStartedActivity();
		assertEquals(MedicalReminderActivity.class.getName(), reminder.getComponent().getClassName());
		assertEquals("page_medical_reminder", reminder.getStringExtra("PAGE_FLAG"));
	}
}
