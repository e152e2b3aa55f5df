/*
 * Checks the main screen against content served by BackendStub. Home lists articles, services and
 * stages whose taps open their pages; the tabs show a bound user's data or a login prompt; an
 * unbound user is asked to bind; hint ads answering after the screen is destroyed do not throw;
 * and a notification tap opens MainActivity when the app's process is in the foreground and
 * InitActivity when it is cached. Each test starts from the empty session the base class sets up,
 * so tests that do not call login run logged out.
 */
package com.fendavik.patientclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fendavik.patientclient.account.BindPatientActivity;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.index.PhasesActivity;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.message.MessageIndexActivity;
import com.fendavik.patientclient.reciver.NotifyReceiver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	/**
	 * Takes the next started intent off the queue, so calls in a row check the screens in the
	 * order they were started.
	 */
	private String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeShowsTheStandInsContentAndOpensItsPages() throws Exception {
		MainActivity main = launch(new Intent());
		LinearLayout articles = main.findViewById(R.id.ll_information);
		GridView services = main.findViewById(R.id.part_service);
		GridView stages = main.findViewById(R.id.mgv_phases);
		// The three lists fill from separate requests, so the wait holds until each has at least
		// one item.
		waitFor(() -> articles.getChildCount() > 0 && services.getAdapter() != null && services.getAdapter().getCount() > 0
				&& stages.getAdapter() != null && stages.getAdapter().getCount() > 0);
		// Clears whatever the screen started while loading, so the click below gives the only
		// queued activity.
		shadowOf(main).clearNextStartedActivities();
		articles.getChildAt(0).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
		// The URL is the one BackendStub serves for its first article, passed on as the "url"
		// extra.
		assertEquals("about:blank#article1", article.getStringExtra("url"));
		// A stage item's view is built from the adapter and its icon tapped directly, without
		// laying out the grid.
		stages.getAdapter().getView(0, null, stages).findViewById(R.id.iv_phases_icon).performClick();
		assertEquals(PhasesActivity.class.getName(), next(main));
		main.findViewById(R.id.text_more_info).performClick();
		assertEquals(InformationIndexActivity.class.getName(), next(main));
	}

	@Test
	public void hintAdsAnsweringAfterTheScreenClosedDoNotThrow() throws Exception {
		// Built directly rather than through launch, so nobody is logged in and no launcher step
		// runs first.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		LinearLayout articles = screen.get().findViewById(R.id.ll_information);
		TextView hint = screen.get().findViewById(R.id.text_hint);
		// One answer at a time, up to the articles', which asks for the hint ads.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Running one task at a time, rather than idling the whole queue, stops right after the
		// articles arrive, before the hint-ad answer is handled.
		for (long end = System.currentTimeMillis() + 10000; articles.getChildCount() == 0 && System.currentTimeMillis() < end; )
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		assertTrue(articles.getChildCount() > 0);
		// Destroying the screen leaves the hint-ad answer still queued; the wait then runs it
		// against the destroyed screen, and the test passes if nothing throws and the hint still
		// becomes visible.
		screen.pause().stop().destroy();
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
	}

	private MainActivity showTab(MainActivity main, int tab) throws Exception {
		// Tabs are picked by position among the tab bar's children; the assertion below checks the
		// click really selected that tab.
		ViewGroup tabs = main.findViewById(R.id.tabs);
		tabs.getChildAt(tab).performClick();
		waitFor(() -> true);
		assertTrue(tabs.getChildAt(tab).isSelected());
		return main;
	}

	/**
	 * Zero while the grid has no adapter yet, so it can be polled before the data arrives.
	 */
	private static int count(MainActivity main, int grid) {
		AdapterView<?> view = main.findViewById(grid);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	@Test
	public void tabsShowTheBoundUsersContent() throws Exception {
		// This phone is made a bound account, so each tab has patient data to show.
		login("13800000001", true);
		MainActivity main = launch(new Intent());
		showTab(main, 1);
		// Tab 1 holds a pager of treatment pages, filled once its request returns.
		waitFor(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_treatment)).getAdapter() != null
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_treatment)).getAdapter().getCount() > 0);
		showTab(main, 2);
		waitFor(() -> count(main, R.id.gride_content) > 0);
		showTab(main, 3);
		waitFor(() -> ((TextView) main.findViewById(R.id.tv_health_info)).getText().length() > 0);
		// The logged-out panel stays hidden for a logged-in user.
		assertEquals(View.GONE, main.findViewById(R.id.patienNoLogin).getVisibility());
		showTab(main, 4);
		waitFor(() -> count(main, R.id.showDoctorMainGridView) > 0);
	}

	@Test
	public void tabsPromptALoggedOutUserToLogIn() throws Exception {
		MainActivity main = showTab(launch(new Intent()), 1);
		// With nobody logged in, tab 1 shows the login button text instead of treatment pages.
		assertEquals("立即登录", ((TextView) main.findViewById(R.id.tv_tobind)).getText().toString());
		showTab(main, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.patienNoLogin).getVisibility());
	}

	@Test
	public void homePromptsAnUnboundUserToBindAndOpensTheBindMethods() throws Exception {
		// An unbound account: the home screen shows the caution banner and a bind button.
		login("13700000009", false);
		MainActivity main = launch(new Intent());
		assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.tv_caution).getParent()).getVisibility());
		TextView bind = main.findViewById(R.id.btn_user_statu);
		assertEquals("立即绑定", bind.getText().toString());
		shadowOf(main).clearNextStartedActivities();
		bind.performClick();
		// The bind screen is started only after more main-thread work, so the test waits until an
		// activity is queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(BindPatientActivity.class.getName(), next(main));
	}

	@Test
	public void aNotificationTapOpensMainInTheForegroundAndInitInTheBackground() throws Exception {
		Intent tap = new Intent(app, NotifyReceiver.class).setAction("com.fendavik.patientclient.notify")
				.putExtra("PAGE_FLAG", "page_medical_reminder");
		// With Robolectric's default process list the receiver starts MainActivity directly.
		new NotifyReceiver().onReceive(app, tap);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// MainActivity opens the page PAGE_FLAG names as soon as it is set up, passing the flag
		// on.
		Intent reminder = shadowOf(main).getNextStartedActivity();
		assertEquals(MedicalReminderActivity.class.getName(), reminder.getComponent().getClassName());
		assertEquals("page_medical_reminder", reminder.getStringExtra("PAGE_FLAG"));

		// Marks the app's process as cached so the receiver sees the app as running in the
		// background.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		new NotifyReceiver().onReceive(app, new Intent(tap).putExtra("PAGE_FLAG", "page_message"));
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		// launch waits out InitActivity and opens MainActivity with the forwarded extras, which
		// then opens the message page.
		main = launch(started);
		assertEquals(MessageIndexActivity.class.getName(), next(main));
	}
}
