/*
 * Tests the stage grid on the home tab and the stage screen it opens. A logged-in main screen
 * loads three stages, and clicking a stage icon starts PhasesActivity for a result. That screen
 * shows the stage's title, nodes, event, description and goods. Picking another stage in its
 * selector and then pressing back sets result code 801, and handing that result to the main screen
 * makes the grid's adapter report a data change. The second test clicks a node the server refuses
 * and checks that the loading popup closes while the earlier event stays shown.
 */
package com.fendavik.patientclient.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.util.DialogHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PhasesTest extends AppTestSupport {

	/**
	 * Throws if the id is absent or not a TextView, which fails the test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aStageShowsItsMattersAndAChangedStageReloadsTheHomeTab() throws Exception {
		login("13800000000", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView stages = main.findViewById(R.id.mgv_phases);
		// The adapter is set only once the stages have loaded, so it is checked for null before
		// its count is read.
		waitFor(() -> stages.getAdapter() != null && stages.getAdapter().getCount() == 3);
		stages.getAdapter().getView(0, null, stages).findViewById(R.id.iv_phases_icon).performClick();
		// The intent started for a result is kept so the same intent can be passed back to the
		// main screen at the end.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		PhasesActivity phases = Robolectric.buildActivity(PhasesActivity.class, started.intent).setup().get();
		View page = phases.getWindow().getDecorView();

		// tv_description exists only after the stage's content has loaded, so its presence is the
		// signal to start asserting.
		waitFor(() -> page.findViewById(R.id.tv_description) != null);
		assertEquals("确诊", text(page, R.id.tv_title));
		assertEquals(2, ((ViewGroup) phases.findViewById(R.id.ll_node)).getChildCount());
		assertEquals("检查前准备", text(page, R.id.tv_phases_event));
		assertEquals("增强CT前4小时禁食。", text(page, R.id.tv_description));
		GridView goods = phases.findViewById(R.id.pull_list);
		assertEquals("口腔护理液", text(goods.getAdapter().getView(0, null, goods), R.id.tv_sku_left_describe));

		((View) phases.findViewById(R.id.tv_title).getParent()).performClick();
		// The third selector entry is a stage that shows the empty view with its no-goods hint, as
		// checked below.
		ListView select = phases.findViewById(R.id.lv_phases_select);
		select.getAdapter().getView(2, null, select).findViewById(R.id.tv_phases_name).performClick();
		waitFor(() -> phases.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		assertEquals("暂无商品", text(page, R.id.text_no_data_hint));
		phases.findViewById(R.id.btn_left).performClick();
		// Leaving after the stage change sets result code 801, which the main screen is then
		// given.
		assertEquals(801, shadowOf(phases).getResultCode());

		// The observer is registered only now, so earlier loads are not counted and any count
		// above zero comes from the delivered result.
		AtomicInteger reloads = new AtomicInteger();
		stages.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads.incrementAndGet();
			}
		});
		// Delivers the recorded intent with code 801 and no data, the same way the system would
		// when the stage screen returns.
		shadowOf(main).receiveResult(started.intent, 801, null);
		waitFor(() -> reloads.get() > 0);
		assertEquals(3, stages.getAdapter().getCount());
	}

	@Test
	public void aNodeTheServerRefusesStillClosesItsLoadingPopup() throws Exception {
		login("13800000000", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView stages = main.findViewById(R.id.mgv_phases);
		// Waits for text_hint to become visible as well as for the three stages before the icon is
		// clicked.
		waitFor(() -> main.findViewById(R.id.text_hint).getVisibility() == View.VISIBLE && stages.getAdapter() != null && stages.getAdapter().getCount() == 3);
		stages.getAdapter().getView(0, null, stages).findViewById(R.id.iv_phases_icon).performClick();
		PhasesActivity phases = Robolectric.buildActivity(PhasesActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		View page = phases.getWindow().getDecorView();
		waitFor(() -> page.findViewById(R.id.tv_description) != null);

		((ViewGroup) phases.findViewById(R.id.ll_node)).getChildAt(1).performClick();
		// The popup is captured from the static field right after the node click, so it stays
		// checkable even if that field is later replaced.
		PopupWindow loading = DialogHelper2.currentPopup;
		// Runs looper work due within 150 ms, then waits for that same popup to close even though
		// the server refuses the node.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		waitFor(() -> !loading.isShowing());
		// After the refusal the page still shows the event text of the node shown before.
		assertEquals("检查前准备", text(page, R.id.tv_phases_event));
	}
}
