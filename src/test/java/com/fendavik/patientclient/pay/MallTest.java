/*
 * Exercises the mall web page activity through its JavaScript bridge. The tests call bridge
 * methods directly, as the page script would, and check the screens started, the results handed
 * back, the URLs loaded, the clipboard and the popups. They also cover WeChat payment results and
 * the order confirmation screen with its count limits and total. openMall fills the shared fields
 * and must run first; next consumes the mall's next started intent, so calls walk through its
 * launches in order.
 */
package com.fendavik.patientclient.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.center.ChoseAreaActivity;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.wxapi.WXEntryActivity;
import com.fendavik.patientclient.wxapi.WXPayEntryActivity;
import com.fendavik.support.ViewIdResources;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestSupport {
	/**
	 * Kept so a test can pause and resume the mall after logging in.
	 */
	private ActivityController<SettleAccountsWebActivity> controller;
	private SettleAccountsWebActivity mall;
	private ShadowWebView web;
	/**
	 * The bridge object the activity registers on its web view under the name "jslistner".
	 */
	private SettleAccountsWebActivity.JsBridge page;

	/** Opens the mall from the service tab. */
	private void openMall() throws Exception {
		MainActivity main = launch(new Intent());
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		GridView grid = main.findViewById(R.id.gride_content);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		// Clears earlier launches so the next intent read is the mall's.
		shadowOf(main).clearNextStartedActivities();
		// Position 5 of the 7 service items opens the mall.
		grid.performItemClick(null, 5, 5);
		controller = Robolectric.buildActivity(SettleAccountsWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		mall = controller.get();
		web = shadowOf((WebView) mall.findViewById(R.id.web));
		page = (SettleAccountsWebActivity.JsBridge) web.getJavascriptInterface("jslistner");
	}

	private Intent next() {
		return shadowOf(mall).getNextStartedActivity();
	}

	@Test
	public void thePageBridgeServesTheMall() throws Exception {
		openMall();
		// Logging in from the page reloads it for the user.
		web.getWebViewClient().onPageStarted((WebView) mall.findViewById(R.id.web), web.getLastLoadedUrl(), null);
		page.gotoLoginRegist("");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		login("13800000001", true);
		// After login, pausing and resuming makes the mall reload with the user's uid and type as
		// query parameters.
		controller.pause().resume();
		assertEquals("http://127.0.0.1:18080/mall/index?userUid=1001&userType=1", web.getLastLoadedUrl());

		// The argument is the page path to return to; once an address is picked, the web view
		// loads that path on the local server port.
		page.gotoRejectGoodsAddress("mall/confirm?addressUid=1");
		Intent pick = next();
		SelectHarvestAddressActivity select = Robolectric.buildActivity(SelectHarvestAddressActivity.class, pick).setup().get();
		ListView list = select.findViewById(R.id.lv_harverst_addr);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Clicking a row picks that address and sets the select screen's result, which is then
		// handed to the mall.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(mall).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertTrue(web.getLastLoadedUrl().endsWith(":" + server.port() + "/mall/confirm?addressUid=1"));

		page.gotoServiceAddress();
		Intent area = next();
		assertEquals(ChoseAreaActivity.class.getName(), area.getComponent().getClassName());
		// The area result makes the mall call the page's getDistrict with the area names joined.
		shadowOf(mall).receiveResult(area, Activity.RESULT_OK,
				new Intent().putExtra("data", new Area("31", "上海市", "3101", "上海市", "310104", "徐汇区")));
		assertEquals("javascript:getDistrict('上海市徐汇区' )", web.getLastLoadedUrl());

		// The share data is stored first; gotoShare then shows the share popup that uses it.
		page.loadShareData("{\"title\":\"蛋白粉\",\"shareUrl\":\"http://127.0.0.1:18080/mall/goods/2\",\"isShowBtn\":1}");
		page.gotoShare();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.patient_share_weixin).performClick();
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		// WeChat answers a share through WXEntryActivity, which hands back to the page.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

		// copyStr trims the surrounding spaces before copying.
		page.copyStr(" SN20240301 ");
		assertEquals("SN20240301", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		page.callCustomerServicePhone("400-800-1234");
		// btn_left confirms the call popup; the number dialled has its dashes removed.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.btn_left).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}

	@Test
	public void aWeChatPaymentOfThePageEndsOnItsSuccessPageOnlyWhenPaid() throws Exception {
		login("13800000001", true);
		openMall();
		// paySucUrl in the order is the page loaded after a paid result.
		String order = "{\"appid\":\"YOUR_WECHAT_APP_ID\",\"prepayid\":\"P1\",\"paySucUrl\":\"http://127.0.0.1:18080/mall/paySuccess\"}";
		page.gotoPay(order);
		// By default the WeChat result reports unpaid, so the result screen shows the failure
		// toast and finishes.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup().get();
		assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());

		// Makes the next WeChat payment report paid.
		WXAPIFactory.setNextPaid(true);
		page.gotoPay(order);
		result = Robolectric.buildActivity(WXPayEntryActivity.class, next()).setup().get();
		assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("http://127.0.0.1:18080/mall/paySuccess", shadowOf((WebView) result.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void anOrderIsConfirmedAndGoesToItsStatement() throws Exception {
		login("13800000001", true);
		openMall();
		// clickPayForOrder starts the order confirmation screen.
		page.clickPayForOrder();
		MyOrderConfirmActivity confirm = Robolectric.buildActivity(MyOrderConfirmActivity.class, next()).setup().get();
		TextView total = confirm.findViewById(R.id.tv_totle_money);
		TextView address = confirm.findViewById(R.id.tv_address);
		// With count 1, the total is 68; the default address loads asynchronously.
		waitFor(() -> "￥68".equals(total.getText().toString()) && address.length() > 0);
		assertEquals("北京市东城区东华门大街1号", address.getText().toString());
		confirm.findViewById(R.id.iv_subtract).performClick();
		// The count cannot go below 1.
		assertEquals("最小为1", ShadowToast.getTextOfLatestToast());
		EditText number = confirm.findViewById(R.id.ed_order_number);
		number.setText("60");
		// Typing 60 is clamped to the maximum of 50.
		assertEquals("50", number.getText().toString());
		confirm.findViewById(R.id.iv_add).performClick();
		assertEquals("最大为50", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.iv_subtract).performClick();
		// One tap down leaves 49, and 49 × 68 = 3332.
		assertEquals("￥3332", total.getText().toString());

		confirm.findViewById(R.id.tv_submit_myorder).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent statement = shadowOf(confirm).getNextStartedActivity();
		// 1001 is the logged-in account; its first order records the count of 49 and address 1.
		JsonObject order = server.store(1001).getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals(49, order.get("count").getAsInt());
		assertEquals("1", order.get("addressUid").getAsString());
		assertEquals("http://127.0.0.1:" + server.port() + "/pay/order/statement", statement.getStringExtra("url"));
		// The statement param starts with the new order's tradeNo.
		assertTrue(statement.getStringExtra("param").startsWith("?tradeNo=" + order.get("orderUid").getAsString() + "&"));
	}

	@Test
	public void anOrderWhoseOnlyAddressIsDeletedAsksForOne() throws Exception {
		login("13800000001", true);
		openMall();
		page.clickPayForOrder();
		MyOrderConfirmActivity confirm = Robolectric.buildActivity(MyOrderConfirmActivity.class, next()).setup().get();
		TextView address = confirm.findViewById(R.id.tv_address);
		waitFor(() -> address.length() > 0);
		// Tapping the address area opens the select screen.
		confirm.findViewById(R.id.ll_has_addr).performClick();
		Intent toSelect = shadowOf(confirm).getNextStartedActivity();
		SelectHarvestAddressActivity select = Robolectric.buildActivity(SelectHarvestAddressActivity.class, toSelect).setup().get();
		select.findViewById(R.id.btn_right).performClick();
		Intent toManage = shadowOf(select).getNextStartedActivity();
		HarvestManagementAddressActivity manage = Robolectric.buildActivity(HarvestManagementAddressActivity.class, toManage).setup().get();
		ListView list = manage.findViewById(R.id.lv_management_addr);
		// Deletes the only address and confirms the popup.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addr_delect).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIdResources.btn_right).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The results travel back up by hand, from management to select and then from select to
		// confirm.
		shadowOf(select).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		shadowOf(confirm).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// With no address left, the add-address area shows and submitting gives the
		// incomplete-information toast.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_add_address).getVisibility());
		confirm.findViewById(R.id.tv_submit_myorder).performClick();
		assertEquals("收货信息填写不完整", ShadowToast.getTextOfLatestToast());
	}
}
