/*
 * Covers the payment screen and the goods page. The payment screen loads two methods, opens the
 * protocol page, and pays only while the protocol box is ticked. Its WeChat and Alipay outcomes
 * stay unpaid until the SDK classes are told the next payment succeeds. The goods page bridge sets
 * the title, opens images and starts order confirmation.
 */
package com.fendavik.patientclient.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.fendavik.patientclient.AppTestSupport;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.wxapi.WXPayEntryActivity;
import com.fendavik.support.MaxImageActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestSupport {

	@Test
	public void paymentsEndUnpaidUnlessTheStandInIsToldOtherwise() throws Exception {
		// The extras carry the goods name and the amount to pay.
		Intent start = new Intent(app, PayActivity.class).putExtra("key_good_name", "肿瘤营养餐").putExtra("key_pay_money", "￥68");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, start).setup().get();
		ListView methods = pay.findViewById(R.id.lv_pay);
		waitFor(() -> methods.getAdapter().getCount() == 2);
		pay.findViewById(R.id.tv_protocol_title).performClick();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		// The protocol is a local asset page.
		assertEquals("file:///android_asset/ch02.html", shadowOf((WebView) protocol.findViewById(R.id.wb)).getLastLoadedUrl());

		// Without the protocol agreed, confirming does nothing.
		View agree = ((ViewGroup) pay.findViewById(R.id.tv_protocol).getParent()).getChildAt(0);
		// This first tap unticks the box, so the confirm that follows starts nothing.
		agree.performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		// Ticking the box again lets confirm start a WeChat payment with the method selected
		// first, which reports unpaid by default.
		agree.performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());

		// Row 1 chooses the other method; an unpaid result shows the failure toast and starts
		// nothing.
		methods.getAdapter().getView(1, null, methods).performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).getNextStartedActivity());

		// Makes the next Alipay payment report paid, which leads to AliPayResultActivity.
		PayTask.setNextPaid(true);
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(AliPayResultActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPaidWeChatPaymentShowsItsSuccessPage() throws Exception {
		// This path needs no extras; the first method is used.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		ListView methods = pay.findViewById(R.id.lv_pay);
		waitFor(() -> methods.getAdapter().getCount() == 2);
		WXAPIFactory.setNextPaid(true);
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		// A paid WeChat result loads the success page in the result screen.
		assertEquals("http://127.0.0.1:18080/mall/paySuccess", shadowOf((WebView) wx.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void theGoodsPageBridgeOpensImagesAndTheOrder() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) index.findViewById(R.id.wb));
		// The goods page is the local ch01 asset.
		assertEquals("file:///android_asset/ch01.html", web.getLastLoadedUrl());
		IndexActivity.JsBridge page = (IndexActivity.JsBridge) web.getJavascriptInterface("jslistner");
		page.setWebTopTitle("商品详情");
		// setWebTopTitle becomes the activity title.
		assertEquals("商品详情", index.getTitle());
		page.openImage("http://127.0.0.1:18080/mall/goods/1.png");
		assertEquals(MaxImageActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		page.gotoOrder();
		assertEquals(MyOrderConfirmActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
