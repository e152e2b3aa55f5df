/*
 * Lists the patient's examination results and tells the host CheckReportActivity, with index 0,
 * whether search should be on. createContentView binds views and login data. initListView then
 * builds the adapter and immediately calls loadResults, which posts the patient identifiers and
 * fills the adapter from the decrypted reply. onDataReady only redisplays the cached results field
 * and never requests. filterResults builds a date-bounded subset of that field and hands it to the
 * handler after 300 ms, and the handler swaps the subset into the adapter.
 */
package com.fendavik.patientclient.center.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.PatientCheckResukt;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 检查结果
 * 
 */
public class ResultListFragment extends BaseFragment {

	@ViewInject(R.id.list)
	private ListView listView;

	/**
	 * Set at the start of loadResults and cleared only in the response listener; while it is true,
	 * further calls return immediately.
	 */
	private boolean requesting;

	/**
	 * Last list decoded from a 200 reply; it stays null until such a reply arrives and is not
	 * changed by other codes.
	 */
	private List<PatientCheckResukt> results;

	private MAdapter adapter;

	/**
	 * Receives the list built by filterResults: an empty list shows the no-search-results view,
	 * otherwise the list replaces the adapter content and the adapter is reset on the list view.
	 * The loading dialog from filterResults is hidden either way, through the same DialogHelper
	 * class that showed it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<PatientCheckResukt> results = (ArrayList<PatientCheckResukt>)msg.obj;
			if(results==null || results.size()<=0) {
				DialogHelper2.showEmptyViewWithIcon(getRootView(), "暂无搜索结果", R.drawable.empty_result);
			} else {
				adapter.list.clear();
				adapter.list.addAll(results);
				listView.setAdapter(adapter);
				DialogHelper2.hideEmptyView(getRootView());
			}
			DialogHelper.hideLoading();
		}
	};

	/**
	 * 加载检查结果
	 */
	public void loadResults() {
		if(requesting) {
			return;
		}
		requesting = true;
		JSONObject jsonObject = new JSONObject();
		if (loginInfo == null) {
			ToastUtils.showToast(getActivity(), "用户信息不能为空");
			return;
		}

		if (loginPatientInfoRes == null) {
			ToastUtils.showToast(getActivity(), "患者信息不能为空");
			return;
		}

		try {
			jsonObject.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
			jsonObject.put("systemType", hospitalPatientInfo.getSystemType());
			jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper2.showLoading(getActivity());
		ApiClient.postWithModeNoError(getActivity(),
				jsonObject, "patient/check/result/info", Request.Method.POST, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responseJson) {
						DialogHelper2.dismissLoading();
						try {
							// The flag is cleared before decoding, so a decoding failure still
							// allows the next load.
							requesting = false;
							HttpResponse response = (HttpResponse) JsonUtils.fromJson2(responseJson.toString(), HttpResponse.class);
							if (response.getCode() == 200) {
								// results is overwritten on every 200 reply, so a later filter or
								// onDataReady sees this reply, including an empty or null list.
								results = new Gson().fromJson(response.getDecryptDataStr(), new TypeToken<List<PatientCheckResukt>>() {
								}.getType());
								if (results != null && results.size() > 0) {
									adapter.list.clear();
									adapter.list.addAll(results);
									adapter.notifyDataSetChanged();
									((CheckReportActivity) getActivity()).enableSearch(0);
									DialogHelper2.hideEmptyView(getRootView());
								} else {
									((CheckReportActivity) getActivity()).disableSearch(0);
									DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查结果", R.drawable.empty_result);
								}
							} else {
								((CheckReportActivity) getActivity()).disableSearch(0);
								DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查结果", R.drawable.empty_result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化列表
	 */
	public void initListView() {
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatientCheckResukt resukt = adapter.list.get(position-1);
				Intent intent = new Intent(getActivity(), ResultDetailActivity.class);
				intent.putExtra("data", resukt);
				// The hosting activity's "name" extra is forwarded alongside the selected result.
				intent.putExtra("name", getActivity().getIntent().getStringExtra("name"));
				startActivity(intent);
			}
		});
		// The first load starts here, once the adapter exists, so the response listener has an
		// adapter to fill.
		loadResults();
	}

	@Override
	public View createContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View view = mInflater.inflate(R.layout.fragment_result_list, null);
		setContentView(view);
		ViewUtils.inject(this, view);
		loadLoginInfo();
		initListView();
		return view;
	}

	@Override
	public void onDataReady(Object data) {
		// Unlike the report list, a null results field falls to the empty branch instead of
		// triggering a load.
		if(results!=null && results.size()>0) {
			adapter.list.clear();
			adapter.list.addAll(results);
			adapter.notifyDataSetChanged();
			((CheckReportActivity) getActivity()).enableSearch(0);
			DialogHelper2.hideEmptyView(getRootView());
		} else {
			((CheckReportActivity) getActivity()).disableSearch(0);
			DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查结果", R.drawable.empty_result);
		}
	}

	/**
	 * 过滤符合时间段的检查结果
	 */
	public void filterResults(Date beginTime, Date endTime) {
		// If results is still null, the size call throws, and the catch below hides this dialog.
		DialogHelper.showLoading(getActivity());
		try {
			ArrayList<PatientCheckResukt> newResults = new ArrayList<>();
			for(int i=0;i<results.size();i++) {
				PatientCheckResukt result = results.get(i);
				Date date = ApiClient.timeFormat.parse(result.getExamDate());
				// Both bounds are exclusive: an exam dated exactly at beginTime is dropped, while
				// one a second later is kept.
				if(date.compareTo(beginTime) > 0 && date.compareTo(endTime) < 0) {
					newResults.add(result);
				}
			}
			Message msg = new Message();
			msg.obj = newResults;
			handler.sendMessageDelayed(msg, 300);
		} catch(Exception e) {
			e.printStackTrace();
			DialogHelper.hideLoading();
		}
	}

	public class MAdapter extends BaseAdapter {

		private List<PatientCheckResukt> list = new ArrayList<>();

		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public int getCount() {
			return list==null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultItemHolder holder = null;
			// Rows are inflated only when no recycled view is given; after that, the holder stored
			// in the tag is reused.
			if(convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.result_list_item, null);
				holder = new ResultItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ResultItemHolder)convertView.getTag();
			}
			try {
				PatientCheckResukt result = list.get(position);
				// Each field is written only when non-null, so a recycled row can keep text from
				// the row it showed before.
				if(result.getExamCode() != null) {
					holder.codeText.setText(result.getExamCode());
				}
				if(result.getReportDoctor() != null) {
					holder.doctorText.setText(result.getReportDoctor());
				}
				if(result.getExamType() != null) {
					holder.nameText.setText(result.getExamType());
				}
				if(result.getExamContent() != null) {
					holder.programText.setText(result.getExamContent());
				}
				// A parse failure skips only the time field; the earlier fields are already set
				// and the row is still returned.
				if(result.getExamDate() != null) {
					Date date = ApiClient.timeFormat.parse(result.getExamDate());
					holder.timeText.setText(format.format(date));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ResultItemHolder {

			@ViewInject(R.id.text_code)
			TextView codeText;

			@ViewInject(R.id.text_worker)
			TextView doctorText;

			@ViewInject(R.id.text_name)
			TextView nameText;

			@ViewInject(R.id.text_program)
			TextView programText;

			@ViewInject(R.id.text_time)
			TextView timeText;

		}
	}
}
