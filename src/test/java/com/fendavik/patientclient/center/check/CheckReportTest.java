/*
 * Tests the check-report screens under Robolectric, reached through the main screen's treatment
 * tab. treatmentTab logs in, builds MainActivity, switches to tab 1 and clicks the parent of the
 * given entry view. It returns the main screen with the start still pending, and fromTreatmentTab
 * passes that screen to the next helper from EvaluateTest. The tests check the cost page's URL and
 * its served body, the results and reports lists with their date filter and detail screens, and
 * that the filter still works after the activity is recreated.
 */
package com.fendavik.patientclient.center.check;

import static com.fendavik.patientclient.evaluate.EvaluateTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CheckReportTest extends AppTestSupport {

	/**
	 * Counts data rows only: a ListView with headers or footers wraps its adapter so that getCount
	 * includes them. For example, one header and two items give 3, and this returns 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The cast throws if the id is absent or is not a TextView, which fails the test outright
	 * instead of producing a mismatch.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The field must be clicked first so that getLatestDialog returns this field's dialog.
	 * DatePicker counts months from zero, so 2 is the third month, and only the day differs
	 * between calls. The submit button of that same dialog confirms the choice.
	 */
	private void pickDate(CheckReportActivity screen, int field, int day) {
		screen.findViewById(field).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(2024, 2, day);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_submit).performClick();
	}

	/** What the treatment tab's entry opens for the bound patient of a 南通 hospital. */
	private <T extends Activity> T fromTreatmentTab(int entry, Class<T> screen) throws Exception {
		return next(treatmentTab(entry), screen);
	}

	/** The main screen after the bound patient of a 南通 hospital taps the treatment tab's entry. */
	private MainActivity treatmentTab(int entry) throws Exception {
		// Login has to come before MainActivity is built so the screen loads with this account.
		login("13800000003", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the tab at index 1 before the entry view is looked up and clicked.
		main.showTab(1);
		((View) main.findViewById(entry).getParent()).performClick();
		// Returns without building the started screen, so a caller can build it with next or take
		// the intent itself, as the recreate test does.
		return main;
	}

	@Test
	public void costsShowTheBoundPatientsCostPage() throws Exception {
		PayInfoActivity costs = fromTreatmentTab(R.id.tv_informed_consent3, PayInfoActivity.class);
		// The shadow WebView only records the URL it was asked to load, so the page body is
		// fetched separately below.
		String url = shadowOf((WebView) costs.findViewById(R.id.web)).getLastLoadedUrl();
		// The query must carry the patient's inpatient number, hospital uid and hospital patient
		// uid; the message argument prints the actual URL if this fails.
		assertTrue(url, url.contains("inPatientNumber=N2024201&hospitalUid=2&hospitalPatientUid=HP2004"));
		// try-with-resources closes the stream even when the assertion inside fails.
		try (InputStream page = new URL(url).openStream()) {
			// The body is decoded as UTF-8 so the Chinese cell text compares correctly against the
			// expected fee row.
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<td>床位费</td><td>1200.00</td>"));
		}
	}

	@Test
	public void resultsAndReportsOpenTheirDetailsAndFilterByDate() throws Exception {
		CheckReportActivity screen = fromTreatmentTab(R.id.tv_informed_consent4, CheckReportActivity.class);
		// Both tab fragments use the same list id, so the fragment is picked by its index in the
		// fragment manager before the list is looked up.
		ListView results = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		// The results load asynchronously, so the test waits for both seeded rows before
		// filtering.
		waitFor(() -> rows(results) == 2);
		// A from-day of 1 and a to-day of 8 leave exactly one of the two seeded results, as the
		// assertion below shows.
		pickDate(screen, R.id.text_fromDate, 1);
		pickDate(screen, R.id.text_toDate, 8);
		// Runs the main looper's work that is due within the next 300 ms, so a delayed filter has
		// applied before the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, rows(results));
		// Adapter position 1 is both read here and clicked below as the remaining row; adapter
		// positions also count the header views that rows subtracts.
		View row = results.getAdapter().getView(1, null, results);
		// Name and time are joined with one space so that a single assertion checks both fields.
		assertEquals("CT 2024-03-05", text(row, R.id.text_name) + " " + text(row, R.id.text_time));
		shadowOf(results).performItemClick(1);
		// Robolectric records a started activity instead of launching it, so the detail screen is
		// built from the intent the item click produced.
		ResultDetailActivity result = Robolectric.buildActivity(ResultDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("赵敏", text(result.getWindow().getDecorView(), R.id.text_name));
		assertEquals("符合鼻咽癌表现。", text(result.getWindow().getDecorView(), R.id.text_conclusion));

		// Switches to the second tab through its radio button; the second fragment's list is
		// looked up only after this click.
		screen.findViewById(R.id.rbt_right).performClick();
		ListView reports = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
		waitFor(() -> rows(reports) == 2);
		shadowOf(reports).performItemClick(1);
		ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// The report detail adds one child to ll_report per item asynchronously, so the test waits
		// for two children before reading the first.
		LinearLayout items = report.findViewById(R.id.ll_report);
		waitFor(() -> items.getChildCount() == 2);
		// The first item's name, value and status are concatenated with no separators.
		assertEquals("白细胞3.2↓", text(items.getChildAt(0), R.id.text_name) + text(items.getChildAt(0), R.id.text_value)
				+ text(items.getChildAt(0), R.id.text_status));
	}

	@Test
	public void resultsStillFilterByDateAfterTheScreenIsRecreated() throws Exception {
		// The controller is kept because recreate is called on it; the intent comes from the
		// pending start of the treatment tab's entry.
		ActivityController<CheckReportActivity> controller = Robolectric.buildActivity(CheckReportActivity.class,
				shadowOf(treatmentTab(R.id.tv_informed_consent4)).getNextStartedActivity()).setup();
		ListView before = controller.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		// The first load must finish before recreating, so the test covers a screen that already
		// had its data.
		waitFor(() -> rows(before) == 2);

		// recreate rebuilds the activity and its fragments, so every view is looked up again below
		// instead of reusing the old list.
		CheckReportActivity screen = controller.recreate().get();
		ListView results = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		waitFor(() -> rows(results) == 2);
		// Same filter as the first test; getting one row shows that the recreated screen's date
		// fields still reach its results fragment.
		pickDate(screen, R.id.text_fromDate, 1);
		pickDate(screen, R.id.text_toDate, 8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, rows(results));
	}
}
