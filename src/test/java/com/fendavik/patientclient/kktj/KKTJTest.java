/*
 * Checks the service entries that open web pages. Tapping an entry, either from the main tab's
 * module grid or from a service index screen, opens a web view activity on its configured URL and
 * sets a channel cookie holding the user's details. CookieWebActivity loads a given page with
 * signing headers. open retries the tap, because an entry starts nothing until its configuration
 * has loaded.
 */
package com.fendavik.patientclient.kktj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.evaluate.EvaluateTest;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKTJTest extends AppTestSupport {

	/** Taps the entry until the loaded config lets it open its page, and opens that page. */
	private KKTJWebviewActivity open(Activity from, int entry) throws InterruptedException {
		// Each poll clicks again and stops at the first click that records a started activity.
		// peek leaves that intent queued for getNextStartedActivity below.
		waitFor(() -> {
			from.findViewById(entry).performClick();
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return Robolectric.buildActivity(KKTJWebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void entriesOpenTheConfiguredPagesWithTheChannelCookie() throws Exception {
		login("13800000001", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
		GridView modules = main.findViewById(R.id.showDoctorMainGridView);
		// The grid has 13 modules once loaded; position 8 is the entry that opens KKTJActivity.
		waitFor(() -> modules.getAdapter().getCount() == 13);
		modules.performItemClick(null, 8, 8);
		KKTJActivity service = EvaluateTest.next(main, KKTJActivity.class);
		KKTJWebviewActivity reports = open(service, R.id.tv_query);
		assertEquals("https://m.kktj.example/reports", shadowOf((WebView) reports.findViewById(R.id.webView)).getLastLoadedUrl());

		KKTJIndexActivity index = Robolectric.buildActivity(KKTJIndexActivity.class,
				EvaluateTest.openService("serve_key_major_examination")).setup().get();
		KKTJWebviewActivity reserve = open(index, R.id.tv_order);
		String url = "https://m.kktj.example/reserve";
		assertEquals(url, shadowOf((WebView) reserve.findViewById(R.id.webView)).getLastLoadedUrl());
		// The cookie value is URL-encoded JSON; decoding it lets the checks match quotes and
		// braces literally.
		String cookie = URLDecoder.decode(CookieManager.getInstance().getCookie(url), "UTF-8");
		assertTrue(cookie, cookie.startsWith("vaildChannel={") && cookie.contains("\"channelNo\":\"FD001\"")
				&& cookie.contains("\"phoneNumber\":\"13800000001\"") && cookie.contains("\"userName\":\"张三\""));
	}

	@Test
	public void cookieWebLoadsTheGivenPageWithSignedHeaders() throws Exception {
		login("13800000001", true);
		String url = "http://127.0.0.1:" + server.port() + "/v2/patient/goods/info/g1";
		// The isHeader extra is passed as the byte 1; the assertions below show this makes the
		// page load with extra HTTP headers.
		Intent intent = new Intent(app, CookieWebActivity.class).putExtra("url", url).putExtra("isHeader", (byte) 1);
		CookieWebActivity page = Robolectric.buildActivity(CookieWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		// x-id holds the logged-in uid 1001. The sign and time headers are only checked for
		// presence because their values change over time.
		assertEquals("1001", headers.get("x-id"));
		assertNotNull(headers.get("x-sign"));
		assertNotNull(headers.get("x-time"));
	}
}
