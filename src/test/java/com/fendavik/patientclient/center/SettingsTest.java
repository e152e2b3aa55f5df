/*
 * Drives the settings screen end to end under Robolectric. Most tests log in through
 * AppTestSupport, open SystemSetActivity from the fourth tab of MainActivity, click a row, then
 * check the screen started next, the popup shown, or what the `server` helper stored. Robolectric
 * records started activities instead of launching them. So `next` reads the newest started intent,
 * checks its target class and builds that activity by hand, and tests chain screens this way. The
 * `main` field holds one MainActivity per test, so `settings()` can be called after a test has
 * already built one.
 */
package com.fendavik.patientclient.center;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.InitActivity;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.StringCoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {
	/**
	 * Built lazily by settings() unless a test assigns it first. JUnit creates a fresh test
	 * instance per test method, so it never carries over between tests.
	 */
	private MainActivity main;

	/** The settings screen, opened from the personal center tab. */
	private SystemSetActivity settings() throws Exception {
		// Only the first call builds the main screen and waits for its guide. Later calls reuse it
		// and just click through to the settings again.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The home's guide pages open first, as a user sees them, before the settings' popups.
			// A loading popup may come before them, so the wait is on the guide's own flag.
			waitFor(() -> app.getSharedPreferences("key_guide_page", Context.MODE_PRIVATE).getBoolean("guide_index", false));
		}
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		// The fourth tab (index 3) is selected just before, so this entry is clicked on that tab's
		// page. The settings screen it starts is then built by next.
		main.findViewById(R.id.toSystemSet).performClick();
		return next(SystemSetActivity.class);
	}

	/**
	 * Waits until any activity has been started, then takes that intent; getNextStartedActivity
	 * removes it, so each call consumes one start. It asserts the intent targets `screen` and
	 * builds the activity from the same intent so its extras arrive. If another screen was started
	 * first, the assertion fails.
	 */
	private <T extends Activity> T next(Class<T> screen) throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The newest popup window of the app. Tests read it right after the click that should open it,
	 * so if that click showed none, an older popup would be returned.
	 */
	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		login("13800000001", true);
		// Waits until login has scheduled alarms. The emptiness check after logout then proves
		// they were cancelled, not that none were ever set.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
		SystemSetActivity settings = settings();
		settings.findViewById(R.id.outBySystemSet).performClick();
		// btn_right on the confirm popup accepts the logout.
		popup().getContentView().findViewById(R.id.btn_right).performClick();
		assertTrue(settings.isFinishing());
		// Logout must clear the stored login, the API client's key, the IM client and every alarm,
		// and stop MessageService.
		assertNull(AccountManager.getInstance().getLoginInfo(app));
		assertNull(ApiClient.loadAccount(app).getKey());
		assertNull(ImManager.getClient());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Logout starts MainActivity again, and its fourth tab then shows the not-logged-in view.
		MainActivity after = next(MainActivity.class);
		((ViewGroup) after.findViewById(R.id.tabs)).getChildAt(3).performClick();
		assertEquals(View.VISIBLE, after.findViewById(R.id.patienNoLogin).getVisibility());
	}

	@Test
	public void changePasswordLogsOutToTheLoginScreen() throws Exception {
		// uid is kept to read this account's stored data from the server afterwards.
		int uid = server.account("13800000000", false);
		login("13800000000", false);
		settings().findViewById(R.id.toUpdatePwd).performClick();
		UpdatePwdActivity update = next(UpdatePwdActivity.class);
		((EditText) update.findViewById(R.id.doctorBeforePwd)).setText("abc123");
		((EditText) update.findViewById(R.id.doctorNowPwd)).setText("abc456");
		((EditText) update.findViewById(R.id.doctorCheckPwd)).setText("abc457");
		// First submit: the new and confirm passwords differ (abc456 vs abc457), so the screen
		// answers with the mismatch toast.
		update.findViewById(R.id.doctorPwdSubmit).performClick();
		assertEquals("两次密码输入不相同", ShadowToast.getTextOfLatestToast());
		((EditText) update.findViewById(R.id.doctorCheckPwd)).setText("abc456");
		// The second submit has matching passwords. okPopup returns the confirmation popup that
		// the answer opens.
		update.findViewById(R.id.doctorPwdSubmit).performClick();
		// The stand-in saves the password before it answers, and the popup opens on the answer.
		PopupWindow done = okPopup();
		// The stored password is compared with StringCoder.encode of the new value, not with the
		// plain string.
		assertEquals(StringCoder.encode("abc456"), server.store(uid).get("password").getAsString());
		// Confirming the popup closes the update screen and clears the login.
		done.getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(update.isFinishing());
		assertNull(AccountManager.getInstance().getLoginInfo(app));
		// Robolectric hands the started screens out last first: the login screen is on top.
		next(LoginActivity.class);
		// Each next call consumes one intent, so these two calls must keep this order.
		next(MainActivity.class);
	}

	@Test
	public void pushSwitchesAreSavedOnBack() throws Exception {
		int uid = server.account("13800000000", false);
		login("13800000000", false);
		settings().findViewById(R.id.MessageSetByDoctor).performClick();
		MessageSetActivity messages = next(MessageSetActivity.class);
		ListView list = messages.findViewById(R.id.list);
		// The cast holds only because the list wraps its adapter in a HeaderViewListAdapter. The
		// wrapped adapter counts the message settings alone, so position 0 is the first setting,
		// not a header.
		ListAdapter sets = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> sets.getCount() == 3);
		View first = sets.getView(0, null, list);
		assertEquals("用药提醒", ((TextView) first.findViewById(R.id.showMessageSetName)).getText());
		((CheckBox) first.findViewById(R.id.messageBoxID)).setChecked(false);
		// The switch is turned off on a row view the adapter made. The left title button then
		// closes the screen, and the test waits for the finish before reading the store.
		messages.findViewById(R.id.btn_left).performClick();
		waitFor(messages::isFinishing);
		// The first stored setting must now have isOpen 0.
		assertEquals(0, server.store(uid).getAsJsonArray("messageSets").get(0).getAsJsonObject().get("isOpen").getAsInt());
	}

	@Test
	public void aboutTermsAndPrivacyPagesComeFromTheStaticUrl() throws Exception {
		// This test logs in no one: the pages are static.
		SystemSetActivity settings = settings();
		// rows and pages are parallel arrays. Row i must load the static URL followed by page i.
		int[] rows = {R.id.aboutUsByPatien, R.id.service_document, R.id.privacy_policy};
		String[] pages = {"app/aboutUsPatient.html", "app/serviceProtocol_patient.html", "app/Privacypolicy_patient.html"};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// Each click starts one AboutUsActivity, and next consumes it, so every loop pass sees
			// only its own screen.
			WebView web = next(AboutUsActivity.class).findViewById(R.id.html);
			assertEquals(ApiClient.getStaticUrl(app) + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void theVersionCheckOffersTheDownload() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Starting from the launcher runs the version check. The wait ends once the stored
		// check-update state is above zero, and the launcher's next screen is main.
		waitFor(() -> AccountManager.getInstance().getCheckUpdateState(app) > 0);
		// Assigning main here makes settings() reuse this activity instead of building one and
		// waiting for the guide.
		main = next(MainActivity.class);
		SystemSetActivity settings = settings();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bubble_set).getVisibility());
		assertTrue(((TextView) settings.findViewById(R.id.text_version)).getText().toString().contains("有新版本可用"));
		settings.findViewById(R.id.ll_version).performClick();
		// Clicking the version row sets result code 368 on the settings screen, and a popup is
		// shown.
		assertEquals(368, shadowOf(settings).getResultCode());
		// The popup's left button leads to the settings screen finishing, which the test waits
		// for.
		popup().getContentView().findViewById(R.id.btn_left).performClick();
		waitFor(settings::isFinishing);
		// The stand-in's file is not a build of this app signed as it is: no installer opens.
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Robolectric does not pass results back on its own, so main is handed code 368 by hand,
		// and it then hides the bubble.
		shadowOf(main).receiveResult(settings.getIntent(), 368, null);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bubble_set).getVisibility());
	}
}
