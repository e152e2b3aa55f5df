/*
 * Tests the encyclopedia article screen reached from the service tab. thirdArticle builds the main
 * screen and clicks entry 4 of part_service, entry 0 of grid_encyclopedia and entry 2 of
 * list_detail, building each started screen with the Screens helpers. The shadow WebView only
 * records URLs, so both tests call the client's onPageFinished by hand before checking the
 * neighbour links or the text-size popup.
 */
package com.fendavik.patientclient.information;

import static com.fendavik.patientclient.Screens.click;
import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest extends AppTestSupport {

	/** Opens the third article of the first catalog from the service tab. */
	private Activity thirdArticle() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.part_service, 4);
		Activity index = next(main);
		click(index, R.id.grid_encyclopedia, 0);
		Activity catalog = next(index);
		assertEquals("鼻咽癌", ((TextView) catalog.findViewById(R.id.text_title)).getText().toString());
		// Index 2 is the third article, so it has a neighbour on each side.
		click(catalog, R.id.list_detail, 2);
		return next(catalog);
	}

	@Test
	public void anArticleOfACatalogStepsToItsNeighboursAndOpensItsLinks() throws Exception {
		Activity detail = thirdArticle();
		WebView web = detail.findViewById(R.id.webView);
		// Article URLs are about:blank with a fragment, so nothing is fetched over the network.
		assertEquals("about:blank#wiki2", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView never finishes a load on its own, so the client's callback is called
		// directly.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank#wiki2");
		TextView last = detail.findViewById(R.id.text_last), next = detail.findViewById(R.id.text_next);
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals("上一篇：鼻咽癌与EB病毒", last.getText().toString());
		assertEquals("下一篇：饮食与鼻咽癌", next.getText().toString());
		next.performClick();
		// The next link loads the following article in the same WebView instead of starting a new
		// screen.
		assertEquals("about:blank#wiki3", shadowOf(web).getLastLoadedUrl());
		// After the step, the result intent carries position 2.
		assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
		// True means the client handles the link itself by starting a screen that gets the URL as
		// its url extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank#link"));
		assertEquals("about:blank#link", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aTextSizeDraggedOntoAStepIsAppliedAndKept() throws Exception {
		Activity detail = thirdArticle();
		WebView web = detail.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank#wiki2");
		detail.findViewById(R.id.btn_right_extra).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		SeekBar bar = popup.getContentView().findViewById(R.id.seek_bar);
		// setProgress alone does not apply the size, so the start and stop tracking callbacks are
		// invoked by hand, the way a drag would.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Progress 50 yields a text zoom of 150.
		assertEquals(150, web.getSettings().getTextZoom());
		// The progress is saved under key 0 in the key_text_size preferences, which keeps it.
		assertEquals(50, app.getSharedPreferences("key_text_size", Activity.MODE_PRIVATE).getInt("0", -1));
	}
}
