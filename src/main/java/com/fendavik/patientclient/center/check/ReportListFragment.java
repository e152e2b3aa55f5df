/*
 * Lists the patient's laboratory reports and tells the host CheckReportActivity, with index 1,
 * whether search should be on. createContentView binds views, loads login data and builds the
 * adapter. onDataReady then either reuses the cached reports field or calls loadReports, which
 * posts the patient identifiers and fills the adapter from the decrypted reply. filterReports
 * builds a date-bounded subset of the cached list and hands it to the handler after 300 ms, and
 * the handler swaps that subset into the adapter. Tapping a row opens ReportDetailActivity with
 * that report as the "data" extra.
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
import com.fendavik.patientclient.entity.PatientCheckReport;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 检验报告
 * 
 */
public class ReportListFragment extends BaseFragment {

	@ViewInject(R.id.list)
	private PullListView listView;

	/**
	 * Last full list from the server: null means not loaded yet, and an empty list means the
	 * server returned none; onDataReady and filterReports both branch on this.
	 */
	private List<PatientCheckReport> reports;

	private MAdapter adapter;

	/**
	 * Receives the filtered list from filterReports: an empty list shows the no-search-results
	 * view, otherwise the list replaces the adapter content and the adapter is reattached. The
	 * loading dialog is dismissed either way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<PatientCheckReport> reports = (ArrayList<PatientCheckReport>)msg.obj;
			if(reports==null || reports.size()<=0) {
				DialogHelper2.showEmptyViewWithIcon(getRootView(), "暂无搜索结果", R.drawable.empty_result);
			} else {
				adapter.list.clear();
				adapter.list.addAll(reports);
				listView.setAdapter(adapter);
				DialogHelper2.hideEmptyView(getRootView());
			}
			DialogHelper2.dismissLoading();
		}
	};

	/**
	 * 加载检验报告
	 */
	public void loadReports() {
		JSONObject jsonObject = new JSONObject();
		// Both login objects are checked first, so a missing one ends in a toast and no request is
		// sent.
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
				jsonObject, "patient/laboratory/info", Request.Method.POST, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responseJson) {
						DialogHelper2.dismissLoading();
						HttpResponse response = (HttpResponse) JsonUtils.fromJson2(responseJson.toString(), HttpResponse.class);
						if (response.getCode() == 200) {
							// On a 200 reply the reports field is overwritten even when the list
							// is empty, so later filters work on this reply.
							reports = new Gson().fromJson(response.getDecryptDataStr(), new TypeToken<List<PatientCheckReport>>() {}.getType());
							if (reports != null && reports.size() > 0) {
								adapter.list.clear();
								adapter.list.addAll(reports);
								adapter.notifyDataSetChanged();
								((CheckReportActivity) getActivity()).enableSearch(1);
								DialogHelper2.hideEmptyView(getRootView());
							} else {
								// Replacing a null or empty reply with an empty list marks the
								// data as loaded, so the next onDataReady shows the empty view
								// instead of requesting again.
								reports = new ArrayList<>();
								((CheckReportActivity) getActivity()).disableSearch(1);
								DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查报告", R.drawable.empty_result);
							}
						} else {
							((CheckReportActivity) getActivity()).disableSearch(1);
							// On a non-200 code the reports field is left unchanged, so if it is
							// still null the next onDataReady requests again.
							DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查报告", R.drawable.empty_result);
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
				// The clicked position is reduced by one before indexing, so position 3 opens the
				// report at index 2.
				PatientCheckReport report = adapter.list.get(position-1);
				Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
				intent.putExtra("data", report);
				startActivity(intent);
			}
		});
	}

	@Override
	public View createContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
		View view = mInflater.inflate(R.layout.fragment_report_list, null);
		ViewUtils.inject(this, view);
		loadLoginInfo();
		initListView();
		return view;
	}

	@Override
	public void onDataReady(Object data) {
		if(reports!=null && reports.size()>0) {
			adapter.list.clear();
			adapter.list.addAll(reports);
			adapter.notifyDataSetChanged();
			DialogHelper2.hideEmptyView(getRootView());
			((CheckReportActivity) getActivity()).enableSearch(1);
		} else if(reports!=null) {
			((CheckReportActivity) getActivity()).disableSearch(1);
			DialogHelper2.showEmptyViewWithIcon(getRootView(), "没有检查报告", R.drawable.empty_result);
		} else {
			// Only a null field triggers a network load; an empty list from an earlier reply does
			// not.
			loadReports();
		}
	}

	/**
	 * 过滤符合时间段的报告
	 */
	public void filterReports(Date beginTime, Date endTime) {
		// Nothing has been loaded yet, so there is nothing to filter.
		if(reports == null) {
			return;
		}
		DialogHelper2.showLoading(getActivity());
		ArrayList<PatientCheckReport> newReports = new ArrayList<>();
		try {
			for(int i=0;i<reports.size();i++) {
				PatientCheckReport report = reports.get(i);
				Date date = ApiClient.timeFormat.parse(report.getReportTime());
				// Both bounds are exclusive: with beginTime 10:00 and endTime 18:00, a report at
				// exactly 10:00 is dropped and one at 10:01 is kept.
				if(date.compareTo(beginTime) > 0 && date.compareTo(endTime) < 0) {
					newReports.add(report);
				}
			}
			Message msg = new Message();
			msg.obj = newReports;
			// The filtered list reaches the handler after 300 ms, and the handler then dismisses
			// the loading dialog shown above.
			handler.sendMessageDelayed(msg, 300);
		} catch(Exception e) {
			// A parse failure on any report abandons the whole filter; no message is sent, so the
			// dialog is dismissed here.
			e.printStackTrace();
			DialogHelper2.dismissLoading();
		}
	}

	public class MAdapter extends BaseAdapter {

		private List<PatientCheckReport> list = new ArrayList<>();

		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
			ReportItemHolder holder = null;
			// A recycled row already carries its holder in its tag, so views are bound once per
			// inflated row.
			if(convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.report_list_item, null);
				holder = new ReportItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ReportItemHolder)convertView.getTag();
			}
			try {
				PatientCheckReport report = list.get(position);
				if(report.getSampleName() != null) {
					holder.nameText.setText(report.getSampleName());
				}
				// A null time leaves whatever text the row view already had; a parse failure is
				// caught and the row is still returned.
				if(report.getReportTime() != null) {
					Date date = ApiClient.timeFormat.parse(report.getReportTime());
					holder.timeText.setText(format.format(date));
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ReportItemHolder {

			@ViewInject(R.id.text_name)
			TextView nameText;

			@ViewInject(R.id.text_time)
			TextView timeText;

		}
	}
}
