/*
 * Robolectric test checks that the home tab's queue block shows the waiting count and that tapping
 * it opens a detail page with status, room, count and estimated wait.
 */
package com.fendavik.patientclient.index;

import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RtisCallTest extends AppTestSupport {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theHomeTabsQueueBlockOpensTheCallsDetails() throws Exception {
		login("13800000001", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second of main-looper time runs delayed work from setup before the block's
		// visibility is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View block = main.findViewById(R.id.ll_rtis);
		// The block stays hidden until its data arrives, so the count is read only once it is
		// visible.
		waitFor(() -> block.getVisibility() == View.VISIBLE);
		assertEquals("3人", text(main, R.id.tv_rtis_count));
		block.performClick();
		Activity detail = next(main);
		assertEquals("已报到", text(detail, R.id.tv_statu));
		assertEquals("一号", text(detail, R.id.tv_rtis_zhiliaoshi));
		// The detail page must repeat the home block's count of 3.
		assertEquals("3人", text(detail, R.id.tv_rtis_count));
		assertEquals("约15分钟", text(detail, R.id.tv_rtis_time));
	}
}
