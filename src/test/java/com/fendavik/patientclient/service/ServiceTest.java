/*
 * Robolectric tests that drive MainActivity's service grid and shop screens and check which screen
 * each click starts. openTab logs in through the inherited login helper, launches the main screen,
 * clicks one child of the tabs view, and then empties the queue of started activities, so each
 * later getNextStartedActivity call sees only what the test's own clicks started. The first test
 * walks all seven grid items in order. It then builds the partner screen from the fifth intent and
 * checks the address and signature header its web view loads. The second test checks that a goods
 * row opens the web pay screen and that a category opens the sort screen, which opens a goods
 * list.
 */
package com.fendavik.patientclient.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTestSupport {

	private MainActivity openTab(int tab) throws Exception {
		login("13800000001", true);
		MainActivity main = launch(new Intent());
		((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(tab).performClick();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	private Intent clickItem(MainActivity main, GridView grid, int i) {
		// Position i is passed as both position and id; the result is null if the click started
		// nothing, which the caller then fails on when it reads the component.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachServiceOpensItsScreen() throws Exception {
		MainActivity main = openTab(2);
		GridView grid = main.findViewById(R.id.gride_content);
		// All seven items must be loaded before clicking, because getChildAt(i) finds no child to
		// click while the adapter is still empty.
		waitFor(() -> grid.getAdapter().getCount() == 7);
		List<String> opened = new ArrayList<>();
		Intent yjy = null;
		for (int i = 0; i < 7; i++) {
			Intent next = clickItem(main, grid, i);
			opened.add(next.getComponent().getShortClassName());
			// Index 4 is the partner-service entry, going by the expected list below; its intent
			// is kept so that screen can be built from it.
			if (i == 4)
				yjy = next;
		}
		// The lists are compared position by position, so reordering the grid fails this check
		// even if every screen still opens.
		assertEquals(Arrays.asList(".evaluate.EvaluateActivity", ".anticancerhelper.MedicineActivity", ".kktj.KKTJIndexActivity",
				".service.ShopSortActivity", ".service.YiJiaYiServiceActivity", ".pay.SettleAccountsWebActivity",
				".anticancerhelper.PromotionTitleActivity"), opened);
		// The partner page loads its signed address.
		YiJiaYiServiceActivity partner = Robolectric.buildActivity(YiJiaYiServiceActivity.class, yjy).setup().get();
		ShadowWebView web = shadowOf((WebView) partner.findViewById(R.id.web));
		// Waits until some URL has been loaded, then checks both the exact address and the x-sign
		// header sent with it.
		waitFor(() -> web.getLastLoadedUrl() != null);
		assertEquals("http://127.0.0.1:18080/yijiayi?appid=yjy-app&name=%E5%BC%A0%E4%B8%89&mobile=13800000001", web.getLastLoadedUrl());
		assertEquals("yjy-sign", web.getLastAdditionalHttpHeaders().get("x-sign"));
	}

	@Test
	public void shopShowsItsGoodsAndCategories() throws Exception {
		MainActivity main = openTab(5);
		GridView top = main.findViewById(R.id.mgv_shop_top);
		ListView floors = main.findViewById(R.id.lv_shop_floor);
		ListView list = main.findViewById(R.id.pull_list);
		// The list carries header views, so rows are read from the wrapped adapter, whose
		// positions leave out the headers.
		ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two top categories, one floor and two goods must all be loaded before anything is
		// clicked.
		waitFor(() -> top.getAdapter().getCount() == 2 && floors.getAdapter().getCount() == 1 && goods.getCount() == 2);
		// The row is built straight from the adapter, so its buy button's click handler is tested
		// without the list being laid out.
		View row = goods.getView(0, null, list);
		row.findViewById(R.id.iv_sku_right).performClick();
		Intent good = shadowOf(main).getNextStartedActivity();
		assertEquals(SettleAccountsWebActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/mall/goods/3", good.getStringExtra("url"));
		// The first top category opens the sort screen; that intent is used to build a fresh
		// ShopSortActivity.
		top.getAdapter().getView(0, null, top).performClick();
		Intent sorts = shadowOf(main).getNextStartedActivity();
		ShopSortActivity sort = Robolectric.buildActivity(ShopSortActivity.class, sorts).setup().get();
		GridView grid = sort.findViewById(R.id.mgv_shop_top);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// A null view is enough because only the position matters here: position 1 is the second
		// category, expected to open list 2.
		grid.performItemClick(null, 1, 1);
		assertEquals("http://127.0.0.1:18080/mall/list/2", shadowOf(sort).getNextStartedActivity().getStringExtra("url"));
	}
}
