/*
 * Robolectric tests for the news section opened from the main screen's more-info link. The first
 * goes through ads, a category, a kind and an article into a WebView, shares the article through
 * the share popup and checks the success toast; the second removes the active network before setup
 * and checks the empty-state text.
 */
package com.fendavik.patientclient.information;

import static com.fendavik.patientclient.Screens.click;
import static com.fendavik.patientclient.Screens.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformationTest extends AppTestSupport {

	@Test
	public void newsLeadsThroughItsCategoriesToAnArticleThatIsShared() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text_more_info).performClick();
		Activity index = next(main);
		android.support.v4.view.ViewPager ads = index.findViewById(R.id.viewPager);
		// Categories are tapped only after the ad pager has an adapter with at least one page, so
		// the index has loaded.
		waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
		click(index, R.id.showDoctorMainGridView, 0);
		Activity kinds = next(index);
		assertEquals("治疗", ((TextView) kinds.findViewById(R.id.text_title)).getText().toString());
		click(kinds, R.id.list, 1);
		Activity articles = next(kinds);
		// Row 2 of the article list must open the article whose URL is checked next.
		click(articles, R.id.list, 2);
		Activity article = next(articles);
		assertEquals("about:blank#news12", shadowOf((android.webkit.WebView) article.findViewById(R.id.web)).getLastLoadedUrl());
		article.findViewById(R.id.btn_right).performClick();
		// The share option is found in the latest popup window of the application, the one the
		// right-hand button opened.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.patient_share_weixin).performClick();
		// An always-true condition makes waitFor return at its first check, so it is called only
		// for the work waitFor does before that check, ahead of reading the toast.
		waitFor(() -> true);
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsOpensWithNoNetworkAndSaysItGotNoNews() throws Exception {
		// A null active network makes the connectivity manager report no connection, and it is set
		// before the main screen is built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text_more_info).performClick();
		Activity index = next(main);
		// With no network the index shows its no-data layout straight after setup, with no
		// waiting.
		assertEquals(View.VISIBLE, index.findViewById(R.id.rl_no_data).getVisibility());
		assertEquals("未获取到资讯数据", ((TextView) index.findViewById(R.id.text_no_data_hint)).getText().toString());
	}
}
