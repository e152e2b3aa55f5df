/*
 * Shows the patient's invite code and its QR image, and lets the user share an invite through the
 * Umeng share SDK to QQ, Qzone, Sina Weibo, WeChat or WeChat Moments. onCreate binds the views and
 * click listeners first. Then initData sizes the image, picks the share link and starts the
 * invite-code request. The response reaches the UI as message 1001 on the handler, which stores
 * the code, draws it and builds the share title. Share clicks only go through once that message
 * has set a positive code.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class PatientShareInfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView myCodeImage;
	private TextView qqShare,qzoneShare,weixinShare,weixinFriendsShare,sinaShare;
	private DisplayMetrics displayMetrics;
	/**
	 * Stays 0 until the handler receives message 1001; onClick treats any value not above 0 as not
	 * yet loaded and shows a waiting toast instead of sharing.
	 */
	private int inviteCode;
	private TextView codeName,codeTitle;
	private String codePath;
	/**
	 * Share title, filled by the handler with the slogan followed by the invite code; it stays
	 * empty until the code arrives.
	 */
	private StringBuffer shareContent = new StringBuffer();
	private String shareText;
	private String targetUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		setTopTitle("邀请好友");
		initView();
		initData();
	}
	public void initData() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myCodeImage.getLayoutParams();
		// Square image three fifths of the screen width: on a 1080-pixel-wide display this gives
		// 648 by 648.
		int width = displayMetrics.widthPixels*3/5;//计算图片宽高
		params.width = width;
		params.height = width;

		// getLayoutParams is called on the same view again, so the margins land on the same params
		// object that gets the width and height; with width 648 each side margin is 324 and the
		// top margin is 30.
		LinearLayout.LayoutParams im_params = (LinearLayout.LayoutParams) myCodeImage.getLayoutParams();
		im_params.setMargins(width/2, 30,width/2, 0);
		myCodeImage.setLayoutParams(params);
		shareText = getResources().getString(R.string.prompt_information10);
		requestInviteCode();
		String requestUrl = ApiClient.requestUrl;
		// The share link follows the host that ApiClient.requestUrl points at: the test host gives
		// the test link, and the production host over either http or https gives the project link.
		// Any other host falls back to the test link.
		if(requestUrl.contains("http://test.app.service.example/v2/")){
			targetUrl = getResources().getString(R.string.share_app_test);//分享链接
		}else if(requestUrl.contains("https://app.service.example/v2/")||requestUrl.contains("http://app.service.example/v2/")){
			targetUrl = getResources().getString(R.string.share_app_project);//分享链接
		}else{
			targetUrl = getResources().getString(R.string.share_app_test);//分享链接
		}
	}
	public void initView() {
		codeTitle = (TextView) findViewById(R.id.showCodeTitle);//邀请阅读码
		codeName = (TextView) findViewById(R.id.showCodeName);//邀请阅读码
		myCodeImage = (ImageView) findViewById(R.id.showMyCodeImg);

		qqShare = (TextView) findViewById(R.id.patient_share_qq);
		qzoneShare = (TextView) findViewById(R.id.patient_share_qzone);
		weixinShare = (TextView) findViewById(R.id.patient_share_weixin);
		weixinFriendsShare = (TextView) findViewById(R.id.patient_share_weixin_friends);
		sinaShare = (TextView) findViewById(R.id.patient_share_sina);
		qqShare.setOnClickListener(this);
		qzoneShare.setOnClickListener(this);
		weixinShare.setOnClickListener(this);
		weixinFriendsShare.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng needs the result forwarded so the platform apps' responses reach its share
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}

	@Override
	public void onClick(View v) {
		// The same icon, link, title and text are sent to each platform; the cases differ only in
		// the SHARE_MEDIA value.
		UMImage umImage = new UMImage(this,R.drawable.share_icon);//资源文件

		switch (v.getId()) {
		case R.id.patient_share_qq:
			if(inviteCode>0){
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(umImage).withTargetUrl(targetUrl).withTitle(shareContent.toString()).withText(shareText).share();
			}else{
				ToastUtils.showToast(getApplicationContext(), "邀请码未显示，请等待！");
			}
			break;
		case R.id.patient_share_qzone:
			if(inviteCode>0){
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withMedia(umImage).withTargetUrl(targetUrl).withTitle(shareContent.toString()).withText(shareText).share();
			}else{
				ToastUtils.showToast(getApplicationContext(), "邀请码未显示，请等待！");
			}
			break;
		case R.id.patient_share_sina:
			if(inviteCode>0){
				new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(umImage).withTargetUrl(targetUrl).withTitle(shareContent.toString()).withText(shareText).share();
			}else{
				ToastUtils.showToast(getApplicationContext(), "邀请码未显示，请等待！");
			}
			break;
		case R.id.patient_share_weixin:
			if(inviteCode>0){
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).withTargetUrl(targetUrl).withTitle(shareContent.toString()).withText(shareText).share();
			}else{
				ToastUtils.showToast(getApplicationContext(), "邀请码未显示，请等待！");
			}
			break;
		case R.id.patient_share_weixin_friends:
			if(inviteCode>0){
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).withTargetUrl(targetUrl).withTitle(shareContent.toString()).withText(shareText).share();
			}else{
				ToastUtils.showToast(getApplicationContext(), "邀请码未显示，请等待！");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取邀请码
	 */
	public void requestInviteCode(){
		String requestPath = "patient/friend/invite";
		ApiClient.postWithModeNoError(this, null,requestPath,1,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject){
				// A null map from the parser means nothing is posted, so inviteCode stays 0 and
				// sharing stays blocked. Integer.parseInt throws if codeName is not a whole
				// number.
				HashMap<String, String> qrCodeInfo = EntityParser.parseQrCodeInfo(jsonObject.toString());
				if(qrCodeInfo!=null){
					Message message = new Message();
					message.what = 1001;
					message.arg1 = Integer.parseInt(qrCodeInfo.get("codeName"));
					message.obj = qrCodeInfo.get("codePath");
					// The result goes to the handler instead of touching views here; the handler
					// is created with the activity on the main thread, where its messages are run.
					handler.sendMessage(message);
				}
			}
		});
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1001){
				inviteCode = msg.arg1;
				codePath = msg.obj.toString();
				codeTitle.setText("您的邀请码:");
				codeName.setText("\b\b"+msg.arg1);
				PatientBinder.loadPatientImage(PatientShareInfoActivity.this, codePath, myCodeImage, 5);
				// Appends to the buffer rather than replacing it, so the title becomes the slogan
				// and the code as one string.
				shareContent.append("邀你一起认识肿瘤,抗击肿瘤!");
				shareContent.append("邀请码:"+inviteCode);
			}
			super.handleMessage(msg);
		}
	};
}
