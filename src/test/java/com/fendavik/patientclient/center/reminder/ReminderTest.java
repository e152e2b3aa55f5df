/*
 * Tests the medicine reminder screens opened from the health notebook: calendar marks, cycle
 * options, the history tab, and adding, editing and deleting a reminder. open keeps
 * MedicalReminderActivity's controller so tests can pause and resume it. editor clicks a view,
 * takes the started-for-result intent, pauses the list and builds AddReminderActivity. back waits
 * for the editor to finish, hands RESULT_OK back by hand and resumes the list. The fields screen,
 * list and started carry state between these calls, so each editor call must be followed by its
 * own back before the next editor. pick keeps clicking until its dialog shows.
 */
package com.fendavik.patientclient.center.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.center.HealthNotepadActivity;
import com.fendavik.patientclient.view.calendarview.CalendarView;
import com.fendavik.patientclient.view.calendarview.DateMode;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestSupport {
	/**
	 * The controller is kept rather than the activity, so pause and resume can be driven.
	 */
	private ActivityController<MedicalReminderActivity> screen;
	private LinearLayout list;
	/**
	 * The intent of the last editor start; back replies to this one.
	 */
	private IntentForResult started;

	/** Logs in and opens the reminders from the health notebook, waiting for the day's rows. */
	private void open(int rows) throws InterruptedException {
		login("13800000001", true);
		HealthNotepadActivity notepad = Robolectric.buildActivity(HealthNotepadActivity.class).setup().get();
		notepad.findViewById(R.id.text_reminder).performClick();
		// Built from the intent the notebook's click started.
		screen = Robolectric.buildActivity(MedicalReminderActivity.class, shadowOf(notepad).getNextStartedActivity()).setup();
		list = screen.get().findViewById(R.id.ll_reminder);
		// rows is the number of reminder rows the test expects for the day.
		waitFor(() -> list.getChildCount() == rows);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the editor that a click started; the reminders page pauses meanwhile. */
	private AddReminderActivity editor(View clicked) {
		clicked.performClick();
		// getNextStartedActivityForResult consumes the request, so each click must start exactly
		// one editor.
		started = shadowOf(screen.get()).getNextStartedActivityForResult();
		screen.pause();
		return Robolectric.buildActivity(AddReminderActivity.class, started.intent).setup().get();
	}

	/** Waits for the editor to close with OK and returns to the reminders page, which reloads. */
	private void back(Activity editor, BooleanSupplier reloaded) throws InterruptedException {
		waitFor(editor::isFinishing);
		// Robolectric does not route the editor's result back, so RESULT_OK with no data is
		// delivered by hand, whatever the editor set.
		shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
		screen.resume();
		waitFor(reloaded);
	}

	/** Opens the list dialog of a field (once its options are there) and picks an entry. */
	private void pick(View field, String entry) throws InterruptedException {
		// The click repeats inside waitFor because the dialog may not open until the field's
		// options have loaded. The wait ends once the newest dialog is showing.
		waitFor(() -> {
			field.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing();
		});
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Clicks every option equal to entry, so the adapter's items must be strings. If nothing
		// matches, nothing is clicked and no error is raised.
		for (int i = 0; i < options.getAdapter().getCount(); i++)
			if (entry.equals(options.getAdapter().getItem(i))) shadowOf(options).performItemClick(i);
	}

	@Test
	public void calendarMarksThePlanDaysAndShowsADaysDrugs() throws Exception {
		int uid = server.account("13800000001", true);
		JsonObject seed = server.store(uid).getAsJsonArray("reminders").get(0).getAsJsonObject();
		// A course beginning now with a one-day cycle should mark only today on the calendar.
		seed.addProperty("beginMedicineTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		seed.addProperty("medicineCycleDays", 1);
		open(1);
		View row = list.getChildAt(0);
		assertEquals("卡培他滨片", text(row, R.id.text_drug_name));
		// The dose is shown as a decimal followed by its unit.
		assertEquals("2.0片", text(row, R.id.text_dosage_unit));
		GridView times = row.findViewById(R.id.gride_time);
		// Position 1 of the time grid holds the second daily time.
		assertEquals("20:00", ((TextView) times.getAdapter().getView(1, null, times)).getText().toString());
		CalendarView calendar = screen.get().findViewById(R.id.calendarView);
		// The calendar marks appear only after loading, hence the wait before counting.
		waitFor(() -> calendar.getDateList().stream().anyMatch(DateMode::isOnSchedule));
		int marked = 0;
		for (DateMode d : calendar.getDateList())
			if (d.isOnSchedule()) {
				assertTrue(d.isToday());
				marked++;
			}
		assertEquals(1, marked);
		// img_next shows the next month. The loop then finds the first day not flagged out of date
		// and clicks it; if every day were flagged, it would run past the list.
		calendar.findViewById(R.id.img_next).performClick();
		GridView days = calendar.findViewById(R.id.gride_calendar);
		int first = 0;
		while (calendar.getDateList().get(first).isOutOfDate()) first++;
		shadowOf(days).performItemClick(first);
		// That day lies outside the one-day course begun today, so no rows remain.
		waitFor(() -> list.getChildCount() == 0);
	}

	@Test
	public void aCourseBegunAYearAgoOffersOnlyTheCyclesStillRunning() throws Exception {
		Calendar begun = Calendar.getInstance();
		// Moves the course start back one year before it is stored.
		begun.add(Calendar.YEAR, -1);
		JsonObject seed = server.store(server.account("13800000001", true)).getAsJsonArray("reminders").get(0).getAsJsonObject();
		seed.addProperty("beginMedicineTime", new SimpleDateFormat("yyyyMMddHHmmss").format(begun.getTime()));
		open(1);
		TextView cycle = editor(list.getChildAt(0)).findViewById(R.id.text_cycle);
		pick(cycle, "长期");
		// After the pick, the newest dialog's list is counted, and only one option must be
		// offered.
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(1, options.getAdapter().getCount());
	}

	@Test
	public void historyListsTheRingsOfTheLastDays() throws Exception {
		open(1);
		screen.get().findViewById(R.id.rbt_right).performClick();
		ExpandableListView history = screen.get().findViewById(R.id.list);
		// At least six day groups must load before the last one is read.
		waitFor(() -> history.getExpandableListAdapter().getGroupCount() >= 6);
		int last = history.getExpandableListAdapter().getGroupCount() - 1;
		// The last group's first child holds the seeded medicine's unmarked 08:00 ring.
		View mark = history.getExpandableListAdapter().getChildView(last, 0, false, null, history);
		assertEquals("未标记 (2)", text(mark, R.id.text_remark));
		assertEquals("卡培他滨片", text(mark, R.id.text_drug_name));
		assertTrue(text(mark, R.id.text_mark_time).endsWith("08:00"));
	}

	@Test
	public void addEditAndDeleteAReminder() throws Exception {
		open(1);
		AddReminderActivity add = editor(screen.get().findViewById(R.id.btn_right));
		// Saving before a name is entered is refused with a toast.
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_drug_name)).setText("阿司匹林");
		pick(add.findViewById(R.id.text_unit_chose), "片");
		pick(add.findViewById(R.id.text_cycle), "3天");
		add.findViewById(R.id.btn_reduce).performClick();
		// After btn_reduce the saved dose reads 1.0. btn_add opens the time dialog, where hour 21
		// is set and submitted.
		add.findViewById(R.id.btn_add).performClick();
		((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timepicker)).setHour(21);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_submit).performClick();
		add.findViewById(R.id.btn_right).performClick();
		// Saving adds a second row once the list reloads.
		back(add, () -> list.getChildCount() == 2);
		View row = list.getChildAt(1);
		assertEquals("阿司匹林", text(row, R.id.text_drug_name));
		assertEquals("1.0片饭后服用", text(row, R.id.text_dosage_unit) + text(row, R.id.text_instruction));
		GridView times = row.findViewById(R.id.gride_time);
		// The added 21:00 is the third entry of the new row's time grid.
		assertEquals("21:00", ((TextView) times.getAdapter().getView(2, null, times)).getText().toString());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits for an alarm whose saved intent has a content extra starting with the new name,
		// which shows the save scheduled it.
		waitFor(() -> {
			for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
				if (shadowOf(a.operation).getSavedIntent().getStringExtra("content").startsWith("阿司匹林")) return true;
			return false;
		});

		AddReminderActivity edit = editor(row);
		TextView dosage = edit.findViewById(R.id.text_dosage_chose);
		// The editor loads the saved dose after it opens. Waiting for "1" first keeps that load
		// from overwriting the pick of "2".
		waitFor(() -> "1".equals(dosage.getText().toString()));
		pick(dosage, "2");
		edit.findViewById(R.id.btn_right).performClick();
		// The reload is detected by the second row now showing the new dose.
		back(edit, () -> "2.0片".equals(text(list.getChildAt(1), R.id.text_dosage_unit)));

		AddReminderActivity delete = editor(list.getChildAt(1));
		// The delete button is used only after the reminder has loaded into the editor.
		waitFor(() -> "阿司匹林".equals(((TextView) delete.findViewById(R.id.edit_drug_name)).getText().toString()));
		delete.findViewById(R.id.btn_delete).performClick();
		// The popup's left button confirms the delete, after which the list drops back to one row.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_left).performClick();
		back(delete, () -> list.getChildCount() == 1);
		// Only the seeded reminder is left.
		assertEquals("卡培他滨片", text(list.getChildAt(0), R.id.text_drug_name));
	}
}
