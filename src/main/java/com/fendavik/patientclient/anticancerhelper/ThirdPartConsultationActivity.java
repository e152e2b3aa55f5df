/*
 * Runs a chat screen where the patient's outgoing messages go to a consultation endpoint over HTTP
 * instead of through the IM client. sendMessage first shows a pending copy through messageHandler.
 * Text is posted at once, while images are compressed and Base64-encoded on a worker thread and
 * then posted from the handler. On a 200 reply, the pending copy is removed, the content is stored
 * through ImManager, and the list reloads. The screen also sets its top bar, avatars chosen by the
 * patient's sex, and analytics page timing, and opens an image viewer when a message is clicked.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.support.ConversationActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.ImageUtil;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartConsultationActivity extends ConversationActivity {

	private Button leftButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopView(R.layout.top_bar);
		findViewById(R.id.check_voice).setVisibility(View.GONE);
		
		leftButton = (Button)this.findViewById(R.id.btn_left);
		titleView = (TextView)findViewById(R.id.text_title);
		String targetName = getIntent().getStringExtra("key_target_name");
		titleView.setText("" + targetName);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setRightBubbleRes(R.drawable.bg_chat_right_1);
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		if(loginInfo != null && loginInfo.getLoginPatientInfoRes() != null) {
			String sex = loginInfo.getLoginPatientInfoRes().getSex();
			// Only "M" or "男" picks the boy avatar; any other value, including null, picks the
			// girl one. Without login info, no left head is set.
			if (sex != null && (sex.equals("M") || sex.equals("男"))) {
				setLeftHeadRes(R.drawable.patient_boy);
			} else {
				setLeftHeadRes(R.drawable.patient_girl);
			}
		}
		setRightHeadRes(R.drawable.consult_head);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics page span covers exactly the time the screen is in
		// the foreground.
		MobclickAgent.onPause(getApplicationContext());
		MobclickAgent.onPageEnd("consult_kazs");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		MobclickAgent.onPageStart("consult_kazs");
	}

	@Override
	public View createCustomView(int position, RongIMClient.MessageContent messageContent) {
		return null;
	}
	
	@Override
	public void sendMessage(RongIMClient.MessageContent content) {
		// Built locally with SENDING status and the current time; this same object is later
		// removed from the list on success.
		final RongIMClient.Message message = new RongIMClient.Message();
		message.setSenderUserId(currentUserId);
		message.setTargetId(targetId);
		message.setSentStatus(RongIMClient.SentStatus.SENDING);
		message.setReceivedTime(new Date().getTime());
		message.setContent(content);
		Message mes = new Message();
		mes.obj = message;
		mes.what = 0;
		messageHandler.sendMessage(mes);
		if(content instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) content;
			Uri image = null;
			// Source precedence is remote, then local, then thumbnail; with none of them, only the
			// pending copy is shown and nothing is sent.
			if(imageMessage.getRemoteUri() != null){
				image = imageMessage.getRemoteUri();
			}else if(imageMessage.getLocalUri() != null){
				image = imageMessage.getLocalUri();
			}else if(imageMessage.getThumUri() != null){
				image = imageMessage.getThumUri();
			}
			if(image == null){
				return;
			}
			Uri localUri = Uri.fromFile(new File(ImageUtil.getPath(getApplicationContext(), image)));
			final Uri finalLocalUri = localUri;
			// compress and encode the image off the main thread, then send it
			new Thread() {
				@Override
				public void run() {
					try {
						if (finalLocalUri == null) return;
						// A null result stops the send silently, leaving the pending copy in the
						// list.
						byte[] bytes = ImageUtil.compress(getApplicationContext(), finalLocalUri, 720, 1080, 200);
						if(bytes == null){
							return;
						}
						// NO_WRAP gives one line of Base64 with no line breaks. The data travels
						// with the message to handler case 1 on the main thread.
						String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
						Message msg = new Message();
						msg.obj = message;
						msg.what = 1;
						msg.getData().putString("imageData", encoded);
						messageHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}else if(content instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) content;
			// Text content goes out immediately with no image data; other content types are only
			// displayed.
			sendConsultation(textMessage.getContent(),null, message);
		}
	}

	// what 0: show the message in the list; what 1: send the encoded image
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			RongIMClient.Message message = (RongIMClient.Message) msg.obj;
			switch (msg.what) {
				case 0:
					messageAdapter.getDataList().add(message);
					messageAdapter.notifyDataSetChanged();
					break;
				case 1:
					sendConsultation(null, msg.getData().getString("imageData"), message);
					break;
			}
		}
	};

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(getApplicationContext(), MaxImageActivityForPhotos.class);
		ArrayList<HashMap<String, String>> uList = new ArrayList<>();
		for(int i=0;i<messageAdapter.getCount();i++) {
			// Collects every image message in list order, using the same source precedence as
			// sendMessage, and skips any with no URI.
			RongIMClient.MessageContent content = ((RongIMClient.Message)messageAdapter.getItem(i)).getContent();
			if(content instanceof ImageMessage) {
				ImageMessage imageMessage = (ImageMessage)content;
				Uri image = imageMessage.getThumUri();
				if(imageMessage.getRemoteUri() != null){
					image = imageMessage.getRemoteUri();
				}else if(imageMessage.getLocalUri() != null){
					image = imageMessage.getLocalUri();
				}else if(imageMessage.getThumUri() != null){
					image = imageMessage.getThumUri();
				}
				if(image == null){
					continue;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", image.toString());
				map.put("value", "");
				uList.add(map);
				// Marks the clicked entry as the starting image. For a list of [text, image,
				// image] and a click at position 2, uList holds two maps and the selected URL is
				// the second one. A click on a non-image item sets no starting URL.
				if(position == i){
					intent.putExtra("INTENT_KEY_IMG_URL", image.toString());
				}
			}
		}
		intent.putExtra("uList",uList);

		startActivity(intent);
	}

	/**
	 * Exactly one of bodyStr or imgStr is expected; a null one is left out of the payload. Without
	 * login info, it returns before posting, and the pending copy stays in the list.
	 */
	public void sendConsultation(String bodyStr, String imgStr, final RongIMClient.Message msg) {
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		if(loginInfo == null || loginInfo.getLoginPatientInfoRes() == null)
			return;
		LoginInfo.LoginPatientInfoRes loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientName", loginPatientInfoRes.getPatientName());
			// Only "女" maps to "F"; everything else, including null, is sent as "M".
			if (loginPatientInfoRes.getSex() != null && loginPatientInfoRes.getSex().equals("女")) {
				jsonObject.put("sex", "F");
			} else {
				jsonObject.put("sex", "M");
			}
			jsonObject.put("cellPhone", loginPatientInfoRes.getCellPhone());
			jsonObject.put("serviceName", "ASKDOCTOR");
			if (bodyStr != null) {
				jsonObject.put("userMes", bodyStr);
			}
			if(imgStr != null){
				jsonObject.put("imgData", imgStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postDefault(this, jsonObject, "patient/kazs/madeplan", 1,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						HttpResponse httpResponse = JsonUtils.fromJson(jsonObject.toString(), HttpResponse.class);
						// Only code 200 counts as success; any other code shows a failure toast
						// and leaves the pending copy in the list.
						int code = httpResponse.getCode();
						if (code == 200) {
							// The pending copy is removed first, so the reload does not show the
							// message twice. The insert runs off the main thread before
							// loadLatestMessage re-reads the stored conversation.
							messageAdapter.getDataList().remove(msg);
							messageAdapter.notifyDataSetChanged();
							new Thread() {
								@Override
								public void run() {
									ImManager imManager = ImManager.getInstance();
									imManager.insertMessage(RongIMClient.ConversationType.PRIVATE, targetId, currentUserId, msg.getContent());
									loadLatestMessage();
								}
							}.start();
						} else {
							ToastUtils.showToast(getApplicationContext(), "发送失败");
						}
					}
				});
	}
}
