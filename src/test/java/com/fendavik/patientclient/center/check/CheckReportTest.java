package com.fendavik.patientclient.center.check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CheckReportTest extends AppTestSupport {

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void pickDate(CheckReportActivity screen, int field, int day) {
		screen.findViewById(field).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(2024, 2, day);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_submit).performClick();
	}

	@Test
	public void resultsAndReportsOpenTheirDetailsAndFilterByDate() throws Exception {
		login("13800000001", true);
		CheckReportActivity screen = Robolectric.buildActivity(CheckReportActivity.class).setup().get();
		ListView results = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		waitFor(() -> rows(results) == 2);
		pickDate(screen, R.id.text_fromDate, 1);
		pickDate(screen, R.id.text_toDate, 8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, rows(results));
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("CT 2024-03-05", text(row, R.id.text_name) + " " + text(row, R.id.text_time));
		shadowOf(results).performItemClick(1);
		ResultDetailActivity result = Robolectric.buildActivity(ResultDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("张三", text(result.getWindow().getDecorView(), R.id.text_name));
		assertEquals("符合鼻咽癌表现。", text(result.getWindow().getDecorView(), R.id.text_conclusion));

		screen.findViewById(R.id.rbt_right).performClick();
		ListView reports = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
		waitFor(() -> rows(reports) == 2);
		shadowOf(reports).performItemClick(1);
		ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		LinearLayout items = report.findViewById(R.id.ll_report);
		waitFor(() -> items.getChildCount() == 2);
		assertEquals("白细胞3.2↓", text(items.getChildAt(0), R.id.text_name) + text(items.getChildAt(0), R.id.text_value)
				+ text(items.getChildAt(0), R.id.text_status));
	}
}
