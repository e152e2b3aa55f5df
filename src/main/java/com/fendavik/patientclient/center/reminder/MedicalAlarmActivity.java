/*
 * Shows an alert for one dose time that lists each medicine due, with per-row and bulk "taken" and
 * "not taking" actions. loadReminders decrypts the "data" extra, an object with medicineTime and
 * medicineList, and fills the adapter with TodayReminder items. Every button calls markStatus,
 * which posts the affected plan uids with status 2 or 3 and allows only one request at a time. A
 * successful mark either removes the single row or closes the screen. onCreate injects the views
 * before binding listeners and loading data, because both use the injected views.
 */
package com.fendavik.patientclient.center.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.TodayReminder;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalAlarmActivity extends Activity { 
	@ViewInject(R.id.list)
	private ListView reminderList;

	@ViewInject(R.id.text_time)
	private TextView timeText;
	
	@ViewInject(R.id.btn_not_use)
	private Button notUseButton;
	
	@ViewInject(R.id.btn_all_use)
	private Button useAllButton;
	
	@ViewInject(R.id.img_cancel)
	private ImageView cancelButton;

	private AlarmAdapter alarmAdapter;
	
	/**
	 * Used only to display the scheduled time, for example "2024-03-05  08:30"; parsing uses
	 * ApiClient.timeFormat.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	/**
	 * True while a mark request is in flight; set and cleared only in markStatus and its
	 * callbacks.
	 */
	private boolean marking;
	
	public void loadReminders() {
		try
		{
			String dataString = getIntent().getStringExtra("data");
			
			// The extra is the encrypted payload that MedicalReminderActivity.loadCurrentTime
			// passes through unchanged.
			JSONObject jo = new JSONObject(AesUtil.decrypt(dataString));
			String timeStr = jo.getString("medicineTime");
			
			timeText.setText("原定服药时间:  ");
			timeText.append(timeFormat.format(ApiClient.timeFormat.parseObject(timeStr)));
			
			JSONArray ja = jo.getJSONArray("medicineList");
			for (int i = 0; i < ja.length(); i++)
			{
				TodayReminder remind = JsonUtils.fromJson(ja.getJSONObject(i).toString(), TodayReminder.class);
				// Items are appended without clearing the list; loadReminders is only called once,
				// from initView.
				alarmAdapter.reminders.add(remind);
			}
			alarmAdapter.notifyDataSetChanged();
			if (ja.length() > 0)
				DialogHelper2.hideEmptyView(getWindow().getDecorView());
			
			// The bulk-action row is made visible only when there is more than one medicine.
			if (ja.length() > 1)
				((View)useAllButton.getParent()).setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			// A missing extra, a decrypt failure or malformed JSON is only logged, and the list
			// stays as it was.
			e.printStackTrace();
		}
	}
	
	public void initView()
	{
		alarmAdapter = new AlarmAdapter();
		reminderList.setAdapter(alarmAdapter);
		loadReminders();
	}
	
	
	public void bindListeners()
	{
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		useAllButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Collects the uids of every listed reminder. Position -1 tells markStatus that no
				// single row is involved.
				JSONArray uidArray = new JSONArray();
				for (int i = 0; i < alarmAdapter.reminders.size(); i++) {
					uidArray.put(alarmAdapter.reminders.get(i).getMedicalRemindPlansUid());
				}
				// Status 3 means taken, matching the per-row use button.
				markStatus(uidArray, 3, -1);
			}
		});
		
		notUseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				JSONArray uidArray = new JSONArray();
				for (int i = 0; i < alarmAdapter.reminders.size(); i++) {
					uidArray.put(alarmAdapter.reminders.get(i).getMedicalRemindPlansUid());
				}
				// Status 2 means not taking, matching the per-row not-use button.
				markStatus(uidArray, 2, -1);
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_alarm);
		ViewUtils.inject(this);
		bindListeners();
		initView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Suppresses the exit animation only when the activity is actually finishing.
		if (isFinishing())
			overridePendingTransition(0, 0);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * @ClassName: AlarmAdapter 
	 * @Description: 自定义适配器
	 */
	private class AlarmAdapter extends BaseAdapter {
		List<TodayReminder> reminders = new ArrayList<TodayReminder>();
		
		@Override
		public int getCount() {
			return reminders.size();
		}

		@Override
		public Object getItem(int position) {
			return reminders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DrugViewHolder holder;
			if(convertView == null) {
				holder = new DrugViewHolder();
				convertView = MedicalAlarmActivity.this.getLayoutInflater().inflate(R.layout.medical_alarm_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder = (DrugViewHolder) convertView.getTag();
			}
			
			// Captured by the click listeners. The listeners are set again on each bind, so a
			// recycled row acts on its current item.
			final TodayReminder remind = (TodayReminder) this.getItem(position);
			
			holder.drugNameText.setText(remind.getMedicalName());
			
			// A grey label is set first; the plain values are then appended, for example dosage
			// "1" followed by unit "片".
			holder.dosageText.setText(Html.fromHtml("<font color='#707073'>【单位剂量】</font> "));
			holder.dosageText.append(remind.getDosage() + remind.getUnitName());
			
			holder.introduceText.setText(Html.fromHtml("<font color='#707073'>【服药说明】</font> "));
			holder.introduceText.append(remind.getMedicineIntroduce());
			holder.notUseText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					JSONArray uidArray = new JSONArray();
					uidArray.put(remind.getMedicalRemindPlansUid());
					// Passes the row position so that a successful mark can remove this row.
					markStatus(uidArray, 2, position);
				}
			});
			
			holder.useText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					JSONArray uidArray = new JSONArray();
					uidArray.put(remind.getMedicalRemindPlansUid());
					markStatus(uidArray, 3, position);
				}
			});
			return convertView;
		}
	}
	

	class DrugViewHolder {
		@ViewInject(R.id.text_drug_name)
		TextView drugNameText;
		
		@ViewInject(R.id.text_dosage)
		TextView dosageText;
		
		@ViewInject(R.id.text_introduce)
		TextView introduceText;
		
		@ViewInject(R.id.text_not_use)
		TextView notUseText;
		
		@ViewInject(R.id.text_use)
		TextView useText;
	}
	
	public void closeActivity()
	{
		MedicalAlarmActivity.this.finish();
	}
	
	public void markStatus(final JSONArray uidArray,  final int markStatus,  final int position)
	{
		// Allows only one mark request at a time. The flag is cleared when a response arrives or
		// the request fails.
		if (marking) {
			ToastUtils.showToast(getApplicationContext(), "正在标记，请稍后...");
			return;
		}
		// Set before the request is sent, so a second tap during the round trip only shows a
		// toast.
		marking = true;
		JSONObject params = new JSONObject();
		try
		{
			params.put("remindPlanUids", uidArray);
			params.put("markStatus", markStatus);
		}
		catch (JSONException e1)
		{
			// A failure to build the params is only logged; the request is still sent.
			e1.printStackTrace();
		}
		
		Log.i("params", "mark/status--"+params.toString());
		ApiClient.postWithModeDefault(this, params, "medicalremind/mark/status", 1, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response) {
				Log.i("response", "mark/status--"+response.toString());
				
				// Cleared before the code check so that a failed mark can be retried.
				marking = false;
				HttpResponse httpResponse =JsonUtils.fromJson(response.toString(), HttpResponse.class);
				if (httpResponse.getCode() != 200) {
					ToastUtils.showToast(getApplicationContext(), "标记失败");
					return;
				
				}
				ToastUtils.showToast(getApplicationContext(), "标记成功");
				// A single-uid mark while more than one row remains removes that row: with 3 rows,
				// marking row 1 leaves 2. Marking the last row, or any bulk mark with more than
				// one uid, closes the screen. A single-uid call with position -1 changes nothing.
				if (uidArray.length() <= 1 && alarmAdapter.reminders.size() != 1) {
					if (position >= 0) {
						alarmAdapter.reminders.remove(position);
						alarmAdapter.notifyDataSetChanged();
					}
				} else {
					closeActivity();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only the flag is cleared; no message is shown.
				marking = false;
			}
		});
	}
	
}
