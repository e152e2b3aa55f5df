/*
 * Tests medication reminders under Robolectric. Logging in schedules alarms with the AlarmManager,
 * and launching InitActivity schedules them again after they are cancelled. A fired alarm becomes
 * a notification or the alarm screen, depending on the process importance that appIn sets on the
 * shadow ActivityManager, so appIn is called before each fire. The tests edit the server's stored
 * reminders before or between these steps to decide what an alarm names and which reminder is due.
 * They then check the marks the server stored after a tap on use.
 */
package com.fendavik.patientclient.center.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.InitActivity;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTestSupport {

	/**
	 * Replaces the shadow's process list with a single entry for this package, so any code reading
	 * running processes sees exactly the given importance.
	 */
	private void appIn(int importance) {
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	@Test
	public void theLauncherSetsAStoredUsersAlarmsAgain() throws Exception {
		// Logging in with this account leads to two scheduled alarms, which the wait confirms.
		login("13800000001", true);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
		// A restart of the device drops them.
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
			alarms.cancel(a.operation);
		// The alarms are gone at this point, so the launcher alone has to schedule both again from
		// the stored login.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The test waits for the launcher to finish, then for the two alarms to reappear.
		waitFor(init::isFinishing);
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
	}

	@Test
	public void aReminderRingsAsNotificationInTheBackgroundAndAsAlarmScreenInTheForeground() throws Exception {
		// The account's uid is taken before login so its stored reminders can be changed before
		// the app fetches them.
		int uid = server.account("13800000001", true);
		// A second medicine due at the same minutes: one alarm a minute names both.
		JsonObject other = server.store(uid).getAsJsonArray("reminders").get(0).getAsJsonObject().deepCopy();
		// The copy is deep, so the new remindUid and name leave the original reminder untouched
		// while its clock list stays identical.
		other.addProperty("remindUid", 2);
		other.addProperty("medicalName", "甲钴胺片");
		server.store(uid).getAsJsonArray("reminders").add(other);
		login("13800000001", true);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
		// A snapshot of the scheduled alarms is kept so the same two alarms can be fired later in
		// the test.
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();

		// Background importance is set before firing so the alarm is expected to end as a
		// notification.
		appIn(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		shadowOf(alarms).fireAlarm(scheduled.get(0));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Each due medicine is listed with its dose and joined by a full-width comma, with the
		// copied reminder second, the order in which it was added.
		assertEquals("卡培他滨片 2片，甲钴胺片 2片", n.extras.getString(Notification.EXTRA_TEXT));
		// A channel id that was never created would return null here, so this shows that the
		// notification's channel exists.
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));

		// In the foreground the reminder due this minute (or the next) opens the alarm screen over the main screen.
		JsonArray clocks = server.store(uid).getAsJsonArray("reminders").get(0).getAsJsonObject().getAsJsonArray("clockList");
		// Offsets of i times 60000 ms put the first two clock times at now and one minute later,
		// in yyyyMMddHHmmss form.
		for (int i = 0; i < 2; i++)
			clocks.get(i).getAsJsonObject().addProperty("time",
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + i * 60000)));
		appIn(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// A main screen is built and then paused before the second alarm fires while the process
		// reports foreground importance.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		shadowOf(alarms).fireAlarm(scheduled.get(1));
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
		// still returns it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MedicalAlarmActivity.class.getName(), started.getComponent().getClassName());
		MedicalAlarmActivity screen = Robolectric.buildActivity(MedicalAlarmActivity.class, started).setup().get();
		ListView list = screen.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("卡培他滨片", ((TextView) row.findViewById(R.id.text_drug_name)).getText().toString());
		// Tapping use on the first row records a mark on the server and is expected to close the
		// alarm screen.
		row.findViewById(R.id.text_use).performClick();
		waitFor(screen::isFinishing);
		JsonObject marks = server.store(uid).getAsJsonObject("marks");
		// The first stored mark must carry markStatus 3.
		assertEquals(3, marks.entrySet().iterator().next().getValue().getAsJsonObject().get("markStatus").getAsInt());
	}

	@Test
	public void aMarkThatFailedToSendCanBeMadeAgain() throws Exception {
		int uid = server.account("13800000001", true);
		login("13800000001", true);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);
		JsonArray clocks = server.store(uid).getAsJsonArray("reminders").get(0).getAsJsonObject().getAsJsonArray("clockList");
		// Only the first clock time is set to the current moment, so that reminder is due when the
		// alarm fires.
		clocks.get(0).getAsJsonObject().addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		appIn(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		MedicalAlarmActivity screen = Robolectric.buildActivity(MedicalAlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = screen.findViewById(R.id.list);
		View use = list.getAdapter().getView(0, null, list).findViewById(R.id.text_use);
		// The server is unreachable only around the first tap, so that tap's mark fails to send.
		setServerReachable(false);
		use.performClick();
		setServerReachable(true);
		// Tapped again until the tap sends a mark rather than asking to wait.
		waitFor(() -> {
			// The toast record is cleared before each tap, so a null latest toast proves that this
			// tap raised none.
			ShadowToast.reset();
			use.performClick();
			return ShadowToast.getLatestToast() == null;
		});
		waitFor(screen::isFinishing);
		// Exactly one mark is stored, so the failed tap stored nothing and the retry sent once.
		assertEquals(1, server.store(uid).getAsJsonObject("marks").size());
	}
}
