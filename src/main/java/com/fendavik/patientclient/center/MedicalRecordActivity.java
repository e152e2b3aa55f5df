/*
 * Shows the patient's medical-record photos grouped by upload day, and lets the user add, delete
 * and annotate them through the medicalrecord server endpoints. loadRecords fills records, which
 * holds one group per day with that day's photos, and the flat imageList used by the full-screen
 * viewer; MAdapter draws one row per group and each row's GrideAdapter draws that group's photos.
 * Adding a photo goes through the album or camera, then a preview activity, then background
 * compression, then handler message 0, then uploadImage, which inserts the new photo locally.
 * Delete mode, selectedUids, the title and the upload-limit flags are shared state that the
 * adapters read and the server callbacks update, and local lists are changed only after a 200
 * response.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.MedicalRecord;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.ImageUtil;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecordActivity extends BaseActivity {
	
	/**
	 * The picked or captured image. It is saved in onSaveInstanceState so that a camera or preview
	 * result arriving after the activity was recreated still finds it.
	 */
	private Uri imageUri;
	private PullListView listView;
	private MAdapter adapter;
	private List<MedicalRecord> records;
	private ImageView deleteImage;
    /**
     * When true, each grid cell shows a checkbox, and tapping a photo toggles its selection
     * instead of opening the viewer.
     */
    private boolean deleteMode;
    /**
     * Used as a set: key and value are both the photo's uid. deleteSelected sends the values and
     * the title shows the size.
     */
    private HashMap<String,String> selectedUids;
    /**
     * Written by the upload worker thread before it posts message 0; the handler then passes it to
     * uploadImage on the main thread.
     */
    private String encodedImage;
    private RelativeLayout guideLayout;
    private Button addButton;
    /**
     * Sent as dstPatientUID by the list and upload requests; this class never reassigns it.
     */
    private String patientUid = "0";
    /**
     * Flags filled from server responses; a value of 1 means that limit is reached, and the add
     * button then only shows a toast.
     */
    private int totalUploadLimit,todayUploadLimit;
    /**
     * Text of the remark being edited: seeded from the tapped photo, overwritten by the dialog's
     * save button, then read by the callback that calls updateRemark.
     */
    private String remark;
    /**
     * Flat list of maps with "url" (decoded original photo URL) and "value" (remark), handed whole
     * to the photo viewer. Load, upload, delete and remark updates keep it in step with records,
     * matching entries by URL.
     */
    private ArrayList<HashMap<String,String>> imageList = new ArrayList<HashMap<String,String>>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before the views are built so a pending camera or preview result can still
            // use the uri.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_medical_record);
        // initView must run before initData, because initData attaches the adapter to the listView
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }
    
    public void initView(){
    	listView = (PullListView) findViewById(R.id.lisView);
    	guideLayout = (RelativeLayout) findViewById(R.id.showAddMedicalGuide);
    	this.setTopTitle("病案夹");
    	btn_top_right.setText("删除");
    	deleteImage = (ImageView) findViewById(R.id.img_delete);
    	// Toggles delete mode. Leaving it does not clear selectedUids, so the count shown on
    	// re-entry includes earlier picks. notifyDataSetChanged rebinds every group row, which
    	// refreshes its grid so the checkboxes appear or hide.
    	btn_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteMode) {
					deleteMode = false;
					btn_top_right.setText("删除");
					setTopTitle("病案夹");
					deleteImage.setVisibility(View.GONE);
				} else {
					deleteMode = true;
					btn_top_right.setText("取消");
					setTopTitle("已选择" + selectedUids.size() + "张图片");
					deleteImage.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		});
    	deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, no confirmation or request is made.
				if(selectedUids.size()==0){
					ToastUtils.showToast(getApplicationContext(), "请选择需要删除的病案");
					return;
				}
				// Only the confirm button gets a listener; the cancel button is passed null.
				DialogHelper.showDoubleDialog(MedicalRecordActivity.this, "是否删除已选的"+selectedUids.size()+"张图片?", new String[]{"取消","确定"}, null, new View.OnClickListener() {
					//删除
					@Override
					public void onClick(View v) {
						deleteSelected();
					}
				});
			}
		});
    	addButton = (Button) findViewById(R.id.btn_add);
    	addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The total limit is checked first, so when both flags are 1 the total-limit toast
				// is the one shown.
				if (totalUploadLimit == 1) {
					ToastUtils.showToast(getApplicationContext(),"您上传的病案总数已达上限");
				} else if (todayUploadLimit == 1) {
					ToastUtils.showToast(getApplicationContext(),"您今日上传的病案数量已达上限");
				} else {
					View.OnClickListener albumListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Request code 101: onActivityResult takes the picked uri from the
							// returned intent.
							DisplayOptions.pickFromAlbum(MedicalRecordActivity.this, 101);
						}
					};
					View.OnClickListener cameraListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// takePhoto returns the target uri up front; it is kept in imageUri so
							// the preview can use it when result 102 arrives.
							imageUri = DisplayOptions.takePhoto(
									MedicalRecordActivity.this, 102);
						}
					};
					int bgColor = getResources().getColor(R.color.green);
					DialogHelper.showOptionsMenu(MedicalRecordActivity.this,
							new String[] { "相册", "拍照" }, new int[] { bgColor,
									bgColor }, new View.OnClickListener[] {
									albumListener, cameraListener });
				}
			}
		});
    }

    
    public void initData() {
    	// The lists and map are created before loadRecords, whose callback adds to records and
    	// imageList.
    	records = new ArrayList<MedicalRecord>();
    	selectedUids = new HashMap<String, String>();
    	adapter = new MAdapter();
		listView.setAdapter(adapter);
		loadRecords();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("msg", "resultCode-->"+resultCode);
    	// Result code 0 is RESULT_CANCELED, so cancelling the album, camera or preview ends the
    	// flow without uploading.
    	if(resultCode == 0){
	    	return;
	    }
    	// Code 101 takes the uri from the intent, then falls through to the preview below; 102 has
    	// no case and goes straight to the preview with the uri set by takePhoto; 103 means the
    	// preview was confirmed and starts the upload.
    	switch (requestCode) {
		case 101:
			if(data != null && !data.equals("")){
				imageUri = data.getData();
			}
			break;
		case 103:
			Log.i("病案夹", "上传图片-->"+imageUri);
			if(imageUri == null){
				return;
			}
			DialogHelper2.showLoadingMessage(MedicalRecordActivity.this, "正在上传...");
			// Compression and Base64 encoding run off the main thread; results go back through the
			// handler, since uploadImage and the dialogs touch views.
			new Thread() {
				public void run() {
					try {
						if(imageUri == null){
							return;
						}
						// If compression yields null, the handler is told to close the dialog, and
						// uploadImage is never called.
						byte[] bytes = ImageUtil.compressImage(getApplicationContext(), imageUri, 720, 1080, 200);
						if(bytes == null){
							handler.sendEmptyMessage(3);
							return;
						}
						Log.i("msg", "bytes-->"+bytes.length/1024);
						// NO_WRAP keeps the encoded image on one line for the JSON imageData
						// field.
						encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
						
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				};
			}.start();
			// Returning here keeps a 103 result from reopening the preview below.
			return;
		}
    	// With no uri from the album intent or the camera, no preview is opened.
    	if(imageUri == null){
			return;
		}
    	Log.i("病案夹", "查看大图-->"+imageUri);
		Intent intent = new Intent(getApplicationContext(),MaxImageActivity.class);
		intent.putExtra("INTENT_KEY_IMG_URL", imageUri.toString());
		intent.putExtra("INTENT_KEY_TYPE", 1);
		// The preview is started for a result so that confirming it comes back as request 103 and
		// triggers the upload.
		startActivityForResult(intent, 103);
	}
    
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread. Codes: 0 uploads encodedImage, 1 shows the list layout, 2 shows the empty guide
     * layout, 3 reports a failed upload.
     */
    private Handler handler = new Handler( ){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
	    		uploadImage(encodedImage);
				break;
    		case 1:
    			// List layout: add icon on the left with no text, list and button bar visible,
    			// guide hidden.
    			btn_top_right.setVisibility(View.VISIBLE);
    			addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_round, 0, 0, 0);
    	    	addButton.setPadding(0, 20, 0, 20);
    			addButton.setText("");
    			listView.setVisibility(View.VISIBLE);
    			((View) addButton.getParent()).setVisibility(View.VISIBLE);
    			guideLayout.setVisibility(View.GONE);
    			DialogHelper2.hideEmptyView(getWindow().getDecorView());
        	    break;
    		case 2:
    			// Empty layout: icon above the text "添加病案" and the guide shown; the list's
    			// visibility is not changed here.
    			addButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_round, 0, 0);
    			addButton.setText("添加病案");
    	    	addButton.setPadding(0, 30, 0, 20);
    			((View) addButton.getParent()).setVisibility(View.VISIBLE);
    			guideLayout.setVisibility(View.VISIBLE);
    			DialogHelper2.hideEmptyView(getWindow().getDecorView());
    			break;
    		case 3:
    			// Closes the loading dialog that onActivityResult opened before compressing.
    			DialogHelper2.dismissLoading();
    			ToastUtils.showToast(getApplicationContext(), "上传失败");
    			break;
    		default:
    			break;
    		}
    	};
    };

	/**
	 * Requests the record list for patientUid. On a 200 response the "data" field is AES-decrypted
	 * into an object holding both limit flags and an optional "photos" array of arrays.
	 */
	public void loadRecords() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("dstPatientUID", patientUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper2.showLoading(this);
		RequestSender.request(this, obj, "medicalrecord/list", 1, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					DialogHelper2.dismissLoading();
					if(ApiClient.getCode(getApplicationContext(),response) == 200){
						// Checks whether the response text contains "data" anywhere before reading
						// the field.
						if(response.toString().contains("data")){
							String jsonStr = response.getString("data");
							jsonStr = AesUtil.decrypt(jsonStr);
							Log.i("response", jsonStr);
							JSONObject extraInfo = new JSONObject(jsonStr);
							// getInt throws if a flag is missing; the catch below then sends no
							// layout message, and refreshTopBar still runs.
							totalUploadLimit = extraInfo.getInt("isTotalUploadLimit");
							todayUploadLimit = extraInfo.getInt("isTodayUploadLimit");
							JSONArray array = null;
							// Without "photos", array stays null and the code falls through to the
							// empty layout.
							if(extraInfo.has("photos")){
								array = extraInfo.getJSONArray("photos");
							}
							if (array != null) {
								// Each inner array becomes one group. Example: photos
								// [[p1,p2],[p3]] gives two groups, timed from p1 and from p3, and
								// imageList gains p1, p2, p3 in that order.
								for (int i = 0; i < array.length(); i++) {
									MedicalRecord record = new MedicalRecord();
									List<MedicalRecord> recordList = new ArrayList<MedicalRecord>();
									JSONArray a = array.getJSONArray(i);
									for (int j = 0; j < a.length(); j++) {
										String json = a.getJSONObject(j).toString();
										MedicalRecord r = JsonUtils.fromJson2(json, MedicalRecord.class);
										recordList.add(r);
										if(j == 0){
											// A group takes its time from its first photo.
											record.setUploadTime(r.getUploadTime());
										}
										try {
											// Photo URLs arrive Base64-encoded; they are decoded
											// as UTF-8 so imageList holds plain URLs, the form the
											// other methods compare against.
											String url = new String(Base64.decode(r.getOriginalPhotoUrl(), Base64.NO_WRAP),"UTF-8");
											HashMap<String,String> map = new HashMap<String,String>();
											map.put("url", url);
											map.put("value", r.getRemark());
											imageList.add(map);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										
									}
									record.setRecordList(recordList);
									records.add(record);
								}
								adapter.notifyDataSetChanged();
								// This return skips refreshTopBar; message 1 makes the top-right
								// button visible instead. An empty photos array also takes this
								// path.
								handler.sendEmptyMessage(1);
								listView.setVisibility(View.VISIBLE);
								return;
							}
						}
						// Reached when "data" or "photos" is absent, and shows the empty guide
						// layout.
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshTopBar();
			}
		}, new Response.ErrorListener() {
			// On a network error a failure view is shown whose click calls loadRecords again.
			public void onErrorResponse(VolleyError error) {
				DialogHelper2.dismissLoading();
				addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_round, 0, 0, 0);
				guideLayout.setVisibility(View.GONE);
				DialogHelper2.showLoadFailView(getWindow().getDecorView(),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadRecords();
					}
				});
			}
		});
	}
	
	//刷新标题栏内容
	public void refreshTopBar(){
		// With no groups left, delete mode is forced off and the delete button hidden; INVISIBLE
		// keeps its space in the bar.
		if(records.size()>0){
			btn_top_right.setVisibility(View.VISIBLE);
		} else {
			deleteMode = false;
			btn_top_right.setText("删除");
			setTopTitle("病案夹");
			deleteImage.setVisibility(View.GONE);
			btn_top_right.setVisibility(View.INVISIBLE);
		}
	}
	
	//删除已选择的病案
	public void deleteSelected(){
		// Sends every selected uid in one imageUID array.
		JSONArray array = new JSONArray();
		Iterator<String> iterator = selectedUids.keySet().iterator();
		while(iterator.hasNext()){
			array.put(selectedUids.get(iterator.next()));
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("imageUID", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper2.showLoadingMessage(this, "正在删除...");
		ApiClient.postWithModeNoError(this,obj, "medicalrecord/del", 1, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					DialogHelper2.dismissLoading();
					if(ApiClient.getCode(getApplicationContext(),response) == 200){
						ToastUtils.showToast(getApplicationContext(), "删除成功");
						// The response may carry refreshed limit flags, so a delete can re-enable
						// adding.
						if(response.has("data")){
							String jsonStr = response.getString("data");
							jsonStr = AesUtil.decrypt(jsonStr);
							JSONObject extraInfo = new JSONObject(jsonStr);
							totalUploadLimit = extraInfo.getInt("isTotalUploadLimit");
							todayUploadLimit = extraInfo.getInt("isTodayUploadLimit");
						}
						// Mirrors the server removal locally: j is stepped back after each removal
						// so the shifted item is checked, and an emptied group is removed with i
						// stepped back. Example: groups [[a,b],[c]] with {b,c} selected become
						// [[a]].
						for(int i=0;i<records.size();i++){
							MedicalRecord r = records.get(i);
							List<MedicalRecord> recordList = r.getRecordList();
							for(int j=0;j<recordList.size();j++){
								MedicalRecord record = recordList.get(j);
								if(selectedUids.containsKey(record.getMedicalPhotoUid())){
									recordList.remove(j);
									j = j-1;
									try {
										// Viewer entries are dropped by matching the decoded
										// original URL.
										String url = new String(Base64.decode(record.getOriginalPhotoUrl(), Base64.NO_WRAP),"UTF-8");
										for(int k=0;k<imageList.size();k++){
											if(url.equals(imageList.get(k).get("url"))){
												imageList.remove(k);
											}
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
							if(recordList.size()>0){
								r.setRecordList(recordList);
								records.set(i, r);
							}else{
								records.remove(i);
								i = i-1;
							}
						}
						adapter.notifyDataSetChanged();
						// The selection is cleared only on success, so after a failure it stays
						// for another try.
						selectedUids.clear();
						setTopTitle("已选择"+selectedUids.size()+"张图片");
						// When no groups remain the empty layout is shown, and refreshTopBar below
						// leaves delete mode.
						if(records.size()<=0){
							handler.sendEmptyMessage(2);
						}
					} else {
						// On failure the local lists stay unchanged.
						ToastUtils.showToast(getApplicationContext(), "删除失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				refreshTopBar();
			}
		});
	}
	
	//更改备注
	public void updateRemark(final String newRemark,final String uid){
		// Sends the new remark first; local data changes only after a 200 response.
		JSONObject obj = new JSONObject();
		try {
			obj.put("medicalPhotoUid", uid);
			obj.put("remark", newRemark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeNoError(this, obj, "medicalrecord/update", 1, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					if(ApiClient.getCode(getApplicationContext(),response) == 200){
						// Every photo with this uid gets the new remark, and so do imageList
						// entries with its URL, so the viewer captions match.
						for(int i=0;i<records.size();i++){
							MedicalRecord r = records.get(i);
							List<MedicalRecord> recordList = r.getRecordList();
							for(int j=0;j<recordList.size();j++){
								MedicalRecord record = recordList.get(j);
								if(uid.equals(record.getMedicalPhotoUid())){
									record.setRemark(newRemark);
									try {
										String url = new String(Base64.decode(record.getOriginalPhotoUrl(), Base64.NO_WRAP),"UTF-8");
										for(int k=0;k<imageList.size();k++){
											if(imageList.get(k).get("url").equals(url)){
												imageList.get(k).put("value", newRemark);
											}
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
							r.setRecordList(recordList);
							records.set(i, r);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.showToast(getApplicationContext(), "修改失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void uploadImage(String base64){
		// Posts to a full URL rather than a relative path, with an empty remark. It is called only
		// from handler message 0, after compression.
		String url = ApiClient.staticUrl+"v2/medicalrecord/add";
		JSONObject obj = new JSONObject();
		try {
			obj.put("imageData", base64);
			obj.put("dstPatientUID", patientUid);
			obj.put("remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.postWithModeDefault(this,obj, url, 0, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				DialogHelper2.dismissLoading();
				try {
					if(ApiClient.getCode(getApplicationContext(),response) == 200){
						// The response data is a single record that also carries the updated limit
						// flags.
						MedicalRecord r = JsonUtils.fromJson2(response.getJSONObject("data").toString(),MedicalRecord.class);
						totalUploadLimit = r.getIsTotalUploadLimit();
						todayUploadLimit = r.getIsTodayUploadLimit();
						List<MedicalRecord> recordList = null;
						for(int i=0;i<records.size();i++){
							MedicalRecord record = records.get(i);
							// Groups match on the first eight characters of uploadTime, the part
							// getView shows as the date. A match puts the photo at the front of
							// that group; with no match a new group is added at the top, so the
							// newest photo comes first either way.
							if(record.getUploadTime().substring(0, 8).equals(r.getUploadTime().substring(0, 8))){
								recordList = record.getRecordList();
								recordList.add(0,r);
								record.setRecordList(recordList);
								records.set(i, record);
							}
						}
						if(recordList == null){
							recordList = new ArrayList<MedicalRecord>();
							recordList.add(r);
							MedicalRecord record = new MedicalRecord();
							record.setUploadTime(r.getUploadTime());
							record.setRecordList(recordList);
							records.add(0, record);
						}
						try {
							String url = new String(Base64.decode(r.getOriginalPhotoUrl(), Base64.NO_WRAP),"UTF-8");
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("url", url);
							map.put("value", "");
							// Added at the front of imageList as well, with an empty remark,
							// matching its new place at the top.
							imageList.add(0, map);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						// Message 1 switches from the empty guide to the list layout after a first
						// upload.
						handler.sendEmptyMessage(1);
						ToastUtils.showToast(getApplicationContext(), "病案上传成功，请在病案夹查看！");
					} else {
						// A non-200 reply shows the server's message in a popup and leaves the
						// lists unchanged.
						String msg = ApiClient.getMessage(getApplicationContext(),response);
						DialogHelper2.showSingleButtonPopup(MedicalRecordActivity.this, msg,"确定", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshTopBar();
			}
		},new Response.ErrorListener(){
			public void onErrorResponse(VolleyError error) {
				refreshTopBar();
				// A network error only hides the loading dialog and shows a toast; nothing local
				// changes.
				DialogHelper2.dismissLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
			}
		});
	}
	
	/** 编辑备注视图*/
    public void showRemarkDialog(final View.OnClickListener onClickListener) {
		View rootView = this.getLayoutInflater().inflate(R.layout.input_dialog,null);
		final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button saveButton = (Button) rootView.findViewById(R.id.btn_ok);// 保存
		Button backButton = (Button) rootView.findViewById(R.id.btn_cancel);// 返回
		final EditText editText = (EditText) rootView.findViewById(R.id.edit_content);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// This listener only shows a toast at 15 or more characters; it does not change
				// the text.
				if (s.length() >= 15) {
					ToastUtils.showToast(getApplicationContext(), "最多输入15个字");
				}
			}
		});
		// Prefilled with the remark that the edit button copied into the field.
		editText.setText(remark + "");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				remark = editText.getText().toString();
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Focusable so the EditText can take the keyboard; the background drawable lets touches
		// outside the popup dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Draws one row per day group: a date label over a grid of that day's photos.
	 */
	public class MAdapter extends BaseAdapter {
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		public Object getItem(int position) {
			return records.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			GroupHolder gHolder;
			if (convertView == null) {
				gHolder = new GroupHolder();
				convertView = getLayoutInflater().inflate(R.layout.medical_record_group, null);
				gHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
				gHolder.gridView = (GridView) convertView.findViewById(R.id.grid_image);
				// Each row view keeps its own GrideAdapter, created once and given a new list each
				// time the row is bound.
				gHolder.gridView.setAdapter(new GrideAdapter());
				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupHolder) convertView.getTag();
			}
			MedicalRecord record = records.get(position);
			GrideAdapter adapter = (GrideAdapter) gHolder.gridView.getAdapter();
			// The adapter shares the group's list object, so removals and insertions made
			// elsewhere show on the next notify.
			adapter.recordList = record.getRecordList();
			adapter.notifyDataSetChanged();
			String time = record.getUploadTime();
			StringBuffer sb = new StringBuffer();
			// Formats the first eight characters of YYYYMMDD… as YYYY.MM.DD; an empty time gives a
			// blank label.
			if(!TextUtils.isEmpty(time)){
				sb.append(time.substring(0, 4));sb.append(".");
				sb.append(time.substring(4, 6));sb.append(".");
				sb.append(time.substring(6, 8));
			}
			gHolder.timeText.setText(sb.toString());
			
			return convertView;
		}

		public class GroupHolder {
			TextView timeText;
			GridView gridView;
		}
	}

	/**
	 * Draws one group's photos as thumbnails with an optional delete checkbox and a remark edit
	 * button.
	 */
	public class GrideAdapter extends BaseAdapter {
		protected List<MedicalRecord> recordList;

		public GrideAdapter(List<MedicalRecord> recordList) {
			this.recordList = recordList;
		}

		public GrideAdapter() {}

		public int getCount() {
			return recordList == null ? 0 : recordList.size();
		}

		public Object getItem(int position) {
			return recordList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			final MedicalRecord record = recordList.get(position);
			GrideItemHolder gridItemHolder;
			if (convertView == null) {
				gridItemHolder = new GrideItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.medical_record_item, null);
				gridItemHolder.instruct = (TextView) convertView.findViewById(R.id.text_instruct);
				gridItemHolder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
				gridItemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_delete);
				gridItemHolder.image = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(gridItemHolder);
			} else {
				gridItemHolder = (GrideItemHolder) convertView.getTag();
			}
			gridItemHolder.instruct.setText(record.getRemark());
			// The thumbnail URL is Base64-decoded first; if decoding throws, the raw string is
			// passed on, and a null URL skips loading.
			String url = record.getBreviaryPhotoUrl();
			if(url != null){
				try {
					url = new String(Base64.decode(url, Base64.NO_WRAP),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				PatientBinder.loadPatientImage(MedicalRecordActivity.this,url,gridItemHolder.image, 5);
			}
			// The checkbox state is set from selectedUids on every bind, since recycled views keep
			// their old state.
			if (deleteMode) {
				gridItemHolder.checkBox.setVisibility(View.VISIBLE);
				if (selectedUids.containsKey(record.getMedicalPhotoUid())) {
					gridItemHolder.checkBox.setChecked(true);
				} else {
					gridItemHolder.checkBox.setChecked(false);
				}
			} else {
				// INVISIBLE rather than GONE keeps the cell layout the same in both modes.
				gridItemHolder.checkBox.setVisibility(View.INVISIBLE);
			}
			gridItemHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In normal mode the viewer gets the tapped photo's decoded URL plus the whole
					// imageList.
					if (!deleteMode) {
						Intent intent = new Intent(getApplicationContext(),MaxImageActivityForPhotos.class);
						String imageUrl = record.getOriginalPhotoUrl();
						if(imageUrl != null){
							try {
								intent.putExtra("INTENT_KEY_IMG_URL", new String(Base64.decode(imageUrl, Base64.NO_WRAP),"UTF-8"));
								intent.putExtra("uList",imageList);
								startActivity(intent);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					} else {
						// In delete mode a tap toggles this uid, updates the count in the title
						// and refreshes only this grid.
						String removeUid = record.getMedicalPhotoUid();
						if (selectedUids.containsKey(record.getMedicalPhotoUid())) {
							selectedUids.remove(removeUid);
						} else {
							selectedUids.put(removeUid,removeUid);
						}
						setTopTitle("已选择" + selectedUids.size() + "张图片");
						GrideAdapter.this.notifyDataSetChanged();
					}
				}
			});
			gridItemHolder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current remark is copied into the shared field so the dialog opens
					// prefilled; the callback then sends whatever save left there.
					remark = record.getRemark();
					showRemarkDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateRemark(remark,record.getMedicalPhotoUid());
						}
					});
				}
			});
			return convertView;
		}

		public class GrideItemHolder {
			ImageView image;
			CheckBox checkBox;
			Button editButton;
			TextView instruct;
		}
	}
}
