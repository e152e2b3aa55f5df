/*
 * Runs a patient's chat screen on top of ConversationActivity. It screens outgoing messages and
 * lets the patient file chat images into a medical record. A broadcast from a non-doctor sender
 * posts what=0 to messageHandler, which inserts a notice banner above the message list. Before
 * each send, text is matched against a server-supplied forbidden-word list, and the send is
 * refused if the doctor is not taking consults; stopRecording refreshes that status at most every
 * five minutes. Long-pressing an image runs checkUploadLimit, then downloadImage, then a what=2
 * message; its worker thread compresses pendingImageUri and hands Base64 data to uploadImage.
 */
package com.fendavik.patientclient.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.account2.BubblePreferences;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.MyDoctorInfo;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.patientclient.message.MessageIndexActivity;
import com.fendavik.support.ConversationActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.constant.GlobalTypes;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.AudioDirUtil;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.ImageUtil;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MConversationActivity extends ConversationActivity {

	private TextView titleText;
	private Button rightButton;
	private Button leftButton;
	/**
	 * Dispatches on msg.what: 0 shows the notice banner and 2 compresses and uploads the image at
	 * pendingImageUri; other values are ignored.
	 */
	private Handler messageHandler;
	/**
	 * Last Base64 payload built by the what=2 worker, written from that background thread.
	 */
	private String imageBase64;
	private String uploadUrl;
	/**
	 * Doctor for this chat, read from the "doctor" intent extra; while it is null, stopRecording
	 * does nothing.
	 */
	private MyDoctorInfo doctorInfo;
	/**
	 * elapsedRealtime of the last consult-status check, compared against a five-minute window.
	 */
	private long lastConsultCheckTime;
	private BroadcastReceiver senderReceiver;
	/**
	 * Starts true so sending works until a consult check reports an acceptConsult value other than
	 * 1.
	 */
	private boolean acceptingConsult = true;
	/**
	 * Shown when a send is refused; set only when the server response includes notAcceptReason, so
	 * it can stay null.
	 */
	private String rejectReason;
	/**
	 * Null until keyword/get succeeds; until then sendMessage applies no word filter.
	 */
	private JSONArray forbiddenWords;
	private View firstHintView;
	/**
	 * Image to compress and upload. onItemLongClick or downloadImage sets it on the UI thread, and
	 * the what=2 worker thread reads it; a null value ends the worker without work.
	 */
	private Uri pendingImageUri;

	public MConversationActivity(){
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) { 
					startRecording();
				}
				if (msg.what == 2) {
					new Thread(){
						@Override
						public void run() {
							final Runnable hideLoading = new Runnable() {
								@Override
								public void run() {
									DialogHelper.hideLoading();
								}
							};
							try{
	
								if(pendingImageUri == null){
									return;
								}
								// Compression runs off the UI thread. A null result hides the
								// loading dialog here, while on success uploadImage's callbacks
								// hide it.
								byte[] imageByte = ImageUtil.compressImage(getApplicationContext(), pendingImageUri,720,1080,200);
								if(imageByte == null){
									runOnUiThread(hideLoading);
									return;
								}
								// NO_WRAP keeps the Base64 text on one line, with no newline
								// characters inside the JSON field.
								imageBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
								uploadImage(imageBase64);
							}catch(Exception e){
								e.printStackTrace();
								runOnUiThread(hideLoading);
							}
						}
					}.start();
			
				}
			}
		};
		senderReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Messages whose sender_id contains "doctor_" are skipped; any other sender
				// triggers the banner through what=0, so the view work runs on the handler's
				// thread.
				if(!intent.getStringExtra("sender_id").contains("doctor_")){
					messageHandler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * Despite its name, inflates the new_push_alter banner and inserts it at index 0 of the list
	 * view's parent layout. Its cancel button removes the child at index 0; tapping the text
	 * removes it and opens MessageIndexActivity.
	 */
	public void startRecording(){
		
		final LinearLayout parent = (LinearLayout) listView.getParent();
		View recordView = (View) getLayoutInflater().inflate(R.layout.new_push_alter, null);
		Button cancelButton = (Button) recordView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				parent.removeViewAt(0);
			
			}
		});
		
		TextView textView = (TextView) recordView.findViewById(R.id.text_content);
		try {
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					parent.removeViewAt(0);
					Intent intent = new  Intent(getApplicationContext(), MessageIndexActivity.class);
					
					MConversationActivity.this.startActivity(intent);
				}
			});

			// Index 0 places the banner above the list, and both click handlers expect it to still
			// be the first child when they remove index 0.
			parent.addView(recordView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Despite its name, asks patient/doctor_consult/request whether the doctor accepts consults
	 * and stores the answer in acceptingConsult. Calls within 300000 ms (five minutes) of
	 * lastConsultCheckTime return early. For example, onCreate stamps the time, so the onResume
	 * call right after launch is skipped, a send two minutes later is skipped too, and one at six
	 * minutes queries the server.
	 */
	public void stopRecording(){
		if (doctorInfo == null){
			return;
		}
		if (SystemClock.elapsedRealtime() -  lastConsultCheckTime < 5 * 60 * 1000){
			return;
		} else {
			// The timestamp moves before the request goes out, so a request that fails still
			// blocks new checks for five minutes.
			lastConsultCheckTime = SystemClock.elapsedRealtime();
		}
		JSONObject postJsonObject = new JSONObject(); 
		try {
			postJsonObject.put("doctorUid", doctorInfo.getDoctorUID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeNoError(getApplicationContext(), postJsonObject, "patient/doctor_consult/request", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
					if (httpResponse.getCode() == 200) {
						// The decrypted payload must hold acceptConsult; any value other than 1
						// blocks later sends.
						JSONObject resDecryptJson = new JSONObject(httpResponse.getDecryptDataStr());
						if (resDecryptJson.getInt("acceptConsult") == 1)
						{
							acceptingConsult = true;
						}else {
							acceptingConsult = false;
							// Without notAcceptReason, rejectReason keeps its previous value.
							if (resDecryptJson.has("notAcceptReason")) {
								rejectReason = resDecryptJson.getString("notAcceptReason");
								ToastUtils.showToast(getApplicationContext(), rejectReason);
							}
						}
					}
				} catch (Exception e) {
				
					e.printStackTrace();
				}				
			}
		});
	}

	/**
	 * Fetches the forbidden-word list from keyword/get; the data field is decrypted with AesUtil
	 * and parsed as a JSON array that sendMessage matches by substring.
	 */
	public void loadForbiddenWords(){
		
		ApiClient.postWithModeNoError(this, new JSONObject(), "keyword/get", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = ApiClient.getCode(getApplicationContext(), response);
					if (code == 200 ) {
						String decryptDataString = AesUtil.decrypt(response.getString("data"));
						forbiddenWords = new JSONArray(decryptDataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTopView(R.layout.top_bar);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText("医生信息");
		rightButton.setVisibility(View.VISIBLE);
		titleText = (TextView)findViewById(R.id.text_title);
		
		String terminalName = getIntent().getStringExtra("key_target_name");

		// Concatenating with "" turns a missing extra into the text "null" rather than failing.
		titleText.setText(""+terminalName);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the chat was opened with the flag_notification extra, MainActivity is
				// launched before this screen closes.
				if (getIntent().hasExtra("flag_notification")) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					MConversationActivity.this.startActivity(intent);
				}
				finish();
				setResult(200);
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(getApplicationContext(), MyDoctorDetail.class);
				// Forwards the same "doctor" extra under the key doctorInfo.
				intent1.putExtra("doctorInfo", getIntent().getSerializableExtra("doctor"));
				MConversationActivity.this.startActivity(intent1);
				
			}
		});
		
		setRightBubbleRes(R.drawable.bg_chat_right_1);

		//第一次进入聊天界面，展示提示信息
		showFirstConversationHint();

		
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		if (loginInfo != null && loginInfo.getLoginPatientInfoRes() != null) {
			 
			 String patientSex = loginInfo.getLoginPatientInfoRes().getSex();
			 // The left avatar shows the patient: M or 男 picks the boy image, and any other or
			 // missing sex picks the girl image; the right avatar is the doctor.
			 if (patientSex != null && (patientSex.equals("M") || patientSex.equals("男")) ) {
				 setLeftHeadRes(R.drawable.patient_boy);
			 } else {
				 setLeftHeadRes(R.drawable.patient_girl);
			 }		 
		}
		
		setRightHeadRes(R.drawable.doctor_default_img);
		doctorInfo = (MyDoctorInfo) getIntent().getSerializableExtra("doctor");
		// Starting the throttle window here makes the first consult check wait five minutes.
		lastConsultCheckTime = SystemClock.elapsedRealtime();
		
		IntentFilter senderFilter = new IntentFilter(GlobalTypes.receiveMessage);
		// Paired with unregisterReceiver in onPause once the activity is finishing.
		registerReceiver(senderReceiver, senderFilter);
		
		loadForbiddenWords();
		setResult(RESULT_OK);
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		// Only a finishing activity clears isChatOpen and unregisters the receiver; an ordinary
		// pause keeps both, and onResume sets isChatOpen back to true.
		if (isFinishing()) {
			MessageService.isChatOpen = false;
			unregisterReceiver(senderReceiver);
		}
		
		MobclickAgent.onPause(this.getApplicationContext());
		MobclickAgent.onPageEnd("ChatPage");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MessageService.isChatOpen = true;

		MobclickAgent.onResume(this.getApplicationContext());
		MobclickAgent.onPageStart("ChatPage");
		
		// Each resume may refresh the consult status, subject to the five-minute throttle.
		stopRecording();
	}
	
	@Override
	protected void onStop() {
		// Cancels pending ApiClient requests for the application context and resets the saved
		// bubble-answer flag to false.
		ApiClient.cancelRequests(getApplicationContext());
		BubblePreferences.saveBubbleAnswer(getApplicationContext(), false);
		super.onStop();
	}
	
	//第一次进入聊天界面展示提示信息
	public void showFirstConversationHint(){
		// The hint shows until its cancel button is pressed. Pressing it stores true in the
		// cancel_chat_hint preferences under the string form of getProvinceUid, so the hint is
		// tracked per key.
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		if ( loginInfo == null) {
			return;
		}
		final String patientUID = ""+loginInfo.getLoginPatientInfoRes().getProvinceUid();
		final SharedPreferences sp = getSharedPreferences("cancel_chat_hint", Context.MODE_PRIVATE);
		boolean flag = sp.getBoolean(patientUID, false);
		if (!flag){
			firstHintView = (View)getLayoutInflater().inflate(R.layout.first_conversation_hint, null);
			Button cancelButton = (Button) firstHintView.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sp.edit().putBoolean(patientUID, true).commit();
					listView.removeHeaderView(firstHintView);
				}
			});
			// Added as a list header, so it scrolls with the messages and is taken out with
			// removeHeaderView.
			listView.addHeaderView(firstHintView);
		}		
	}

	@Override
	public View createCustomView(int position,
			final io.rong.imlib.RongIMClient.MessageContent messageContent) {
		// Returning null supplies no custom view for any message content.
		return null;
	}

	/**
	 * Opens a full-screen popup whose medical-record option files the long-pressed image into the
	 * medical record; for a non-image message the option only closes the popup.
	 */
	@Override
	public void onItemLongClick(final int position) {
		View view = (View)getLayoutInflater().inflate(R.layout.conversation_alert, null);
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		TextView medicalRecordText = (TextView)view.findViewById(R.id.text_medical_record);
		TextView cancelText = (TextView)view.findViewById(R.id.text_cancel);
		medicalRecordText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();

				io.rong.imlib.RongIMClient.MessageContent messageContent = ((RongIMClient.Message) messageAdapter.getItem(position)).getContent();
				
				if (messageContent instanceof ImageMessage) {
					ImageMessage item = (ImageMessage) messageContent;
					Uri uri = null;
					
					// Prefers the remote URI, then the thumbnail, then the local one. A URI
					// containing "http" is treated as a server image, and anything else as a local
					// file.
					if (item.getRemoteUri() != null) {
						uri = item.getRemoteUri();
					} else if (item.getThumUri() != null) {
						uri = item.getThumUri();
					} else if (item.getLocalUri() != null) {
						uri = item.getLocalUri();
					}
					
					if (uri == null) {
						return;
					} else if (uri.toString().contains("http")) {
						
						LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(MConversationActivity.this.getApplicationContext());
						String patientUID = null;
						if (loginInfo != null){
							patientUID = ""+loginInfo.getLoginPatientInfoRes().getPatientUid();
						}
						final String url = uri.toString();
						// The file name is the URL's last six characters plus the patient UID, so
						// the URL must be at least six characters long. For example,
						// ".../img_ab.png" with UID 42 gives "ab.png42"; with no login the UID
						// part is "null".
						final String fileName = url.substring(url.length()-6) + patientUID;
						File file = new File(AudioDirUtil.getAudioDir()+"/"+fileName);
						// downloadImage saves through AudioDirUtil.getAudioFile(fileName). An
						// existing file of that name in the audio directory brings up a confirm
						// dialog before checkUploadLimit runs.
						if (file.exists()) {
							DialogHelper.showDoubleDialog(MConversationActivity.this,
									"该图片已有加入病案夹的记录，是否再次加入病案夹？", 
									new String[] { "确定", "取消" },

									new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											checkUploadLimit(url,fileName);
											
										}
									}, null);
						} else {
							checkUploadLimit(url,fileName);
						}
					} else {
						// Local images need no download: the loading dialog opens here, and the
						// what=2 worker compresses and uploads the file directly.
						DialogHelper.showLoading(MConversationActivity.this, "正在上传...");
						String picPath = ImageUtil.getFilePath(getApplicationContext(), uri);
						pendingImageUri = Uri.fromFile(new File(picPath));
						messageHandler.sendEmptyMessage(2);
					}
	
				}
			}
		});
		
		cancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				
			}
		});
		    // Being focusable and outside-touchable lets the popup close on a touch outside its
		    // content.
		    popupWindow.setFocusable(true);
		    popupWindow.setOutsideTouchable(true);
		
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F323232));
	        				popupWindow .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds a gallery of every image message in adapter order, each a map with its url and an
	 * empty value, then opens MaxImageActivityForPhotos. INTENT_KEY_IMG_URL is set only when the
	 * tapped position is itself an image.
	 */
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(getApplicationContext(), MaxImageActivityForPhotos.class);

		ArrayList<HashMap<String, String>> uList = new ArrayList<HashMap<String,String>>();
		
		for (int i = 0; i < messageAdapter.getCount(); i++) {
			
			io.rong.imlib.RongIMClient.MessageContent messageContent = ((RongIMClient.Message) messageAdapter.getItem(i)).getContent();
			
			if (messageContent instanceof ImageMessage) {
				ImageMessage item = (ImageMessage) messageContent;
				Uri thumUri = item.getThumUri();
				Uri uri= thumUri;
				
				// Unlike the long-press path, the remote URI wins, then the local one, then the
				// thumbnail.
				if (item.getRemoteUri() != null) {
					uri = item.getRemoteUri();
				} else if (item.getLocalUri() != null) {
					uri = item.getLocalUri();
				} else if (item.getThumUri() != null) {
					uri = item.getThumUri();
				}

				HashMap<String, String> uMap = new HashMap<String, String>();
				uMap.put("url", uri.toString());
				uMap.put("value","");
				uList.add(uMap);
				if (position == i) {
					intent.putExtra("INTENT_KEY_IMG_URL", uri.toString());
				}
			}
		}
		
		intent.putExtra("uList",uList);
		startActivity(intent);
	}
	
	/**
	 * Downloads the server image to AudioDirUtil.getAudioFile(fileName) and points pendingImageUri
	 * at it. Success posts what=2 so the worker compresses and uploads it; failure hides the
	 * loading dialog, shows an upload-failed toast and clears pendingImageUri.
	 */
	private void downloadImage(String url,String fileName){
		 pendingImageUri = Uri.fromFile(AudioDirUtil.getAudioFile(fileName));
		HttpUtils http = new HttpUtils();
		http.download(url, pendingImageUri.getPath(), new RequestCallBack<File>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogHelper.hideLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
				pendingImageUri = null;
			
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				messageHandler.sendEmptyMessage(2);
			}
		});
	}
	
	/**
	 * Sends only after both checks pass. Text containing any forbidden word as a substring is
	 * refused; for example, the entry "ab" blocks "cab". Image messages skip the word check, but
	 * while the doctor is not accepting consults, every message type is refused with rejectReason.
	 */
	@Override
	public void sendMessage(RongIMClient.MessageContent messageContent){
		
		if(forbiddenWords != null && (messageContent instanceof TextMessage)){
			String textMessageString = ((TextMessage)messageContent).getContent();
			for (int i = 0; i < forbiddenWords.length(); i++){
				try {
					if (textMessageString.contains(forbiddenWords.getString(i))){
						ToastUtils.showToast(getApplicationContext(), "您的输入包含非法字符");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (!acceptingConsult) {
			ToastUtils.showToast(getApplicationContext(), rejectReason);
			return;
		}
		// The refresh is asynchronous, so its answer affects only later sends, not this one.
		stopRecording();
		super.sendMessage(messageContent);
		
	}

	/**
	 * Posts the Base64 image to v2/medicalrecord/add for the logged-in patient with an empty
	 * remark. Both callbacks hide the loading dialog opened earlier in the chain; a 200 code shows
	 * a success toast, and any other code shows the server's message.
	 */
	public void uploadImage(String imageBase64){
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		String patientUID = null;
		if ( loginInfo != null) {
			// Without a login the field is null; with one, the "" concatenation turns the UID into
			// text.
			patientUID = ""+loginInfo.getLoginPatientInfoRes().getPatientUid();
		}
		uploadUrl = ApiClient.staticUrl + "v2/medicalrecord/add";
		JSONObject postJsonObject = new JSONObject();
		try {
			postJsonObject.put("imageData", imageBase64);
			postJsonObject.put("dstPatientUID", patientUID);
			postJsonObject.put("remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeDefault(this, postJsonObject, uploadUrl, 0, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogHelper.hideLoading();
				int code;
				try {
					code = ApiClient.getCode(getApplicationContext(), response);
					if (code == 200) {

						ToastUtils.showToast(getApplicationContext(), "上传成功");

					} else {
						String errorMessage = ApiClient.getMessage(getApplicationContext(), response);
						ToastUtils.showToast(getApplicationContext(), errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}, new Response.ErrorListener() {		
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.hideLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
			}
		});
	}
	
	/**
	 * Opens the loading dialog and asks v2/medicalrecord/check/upload/limit whether the patient
	 * may upload. Only when neither limit flag is 1 does it continue to downloadImage, which
	 * leaves the dialog open.
	 */
	public void checkUploadLimit(final String url,final String fileName){
		
		DialogHelper.showLoading(this, "正在上传...");
		
		String remarkQueryUrl = ApiClient.staticUrl + "v2/medicalrecord/check/upload/limit";
		JSONObject postJsonObject = new JSONObject();
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		String patientUID = null;
		if (loginInfo != null) {
			patientUID = ""+loginInfo.getLoginPatientInfoRes().getPatientUid();
		}
		try {
			postJsonObject.put("dstPatientUID", patientUID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeDefault(this, postJsonObject, remarkQueryUrl, 0, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				int code;
				try {
					code = ApiClient.getCode(getApplicationContext(), response);
					if (code == 200) {
						JSONObject dataJsonObject = (JSONObject) response.getJSONObject("data");
				
						int totalUploadFlag = dataJsonObject.getInt("isTotalUploadLimit");
						int todayUpload = dataJsonObject.getInt("isTodayUploadLimit");

						// The daily limit is checked first, so with both flags set to 1 the user
						// sees the daily-limit message.
						if (todayUpload == 1) {
							DialogHelper.hideLoading();
							ToastUtils.showToast(getApplicationContext(),"您今日上传的病案数量已达上限");
							return;
						} else if(totalUploadFlag == 1){
							DialogHelper.hideLoading();
							ToastUtils.showToast(getApplicationContext(),"您上传的病案总数已达上限");
							return;
						} else {
							downloadImage(url, fileName);
							return;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-200 code or any exception while reading data, ending the chain
				// with an upload-failed toast.
				DialogHelper.hideLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
			}	
		}, new Response.ErrorListener() {		
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.hideLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
			}
		});
	}

	
}
