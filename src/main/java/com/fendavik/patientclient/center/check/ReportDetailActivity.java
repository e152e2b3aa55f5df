/*
 * Shows one laboratory report that arrives in the launching intent under "data". onCreate inflates
 * the layout, binds the annotated views, fills the header from the report and then requests the
 * report's items. The server reply is decoded into a list of items, and each item is inflated as
 * its own row and appended to the item container in list order. init must run before
 * loadReportItems because it stores the report that the request reads.
 */
package com.fendavik.patientclient.center.check;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.PatientCheckReport;
import com.fendavik.patientclient.entity.PatientCheckReportItem;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验报告详情
 */
public class ReportDetailActivity extends BaseActivity {

	@ViewInject(R.id.text_name)
	private TextView nameText;

	@ViewInject(R.id.text_time)
	private TextView timeText;

	//条目容器
	@ViewInject(R.id.ll_report)
	private LinearLayout listContainer;

	private PatientCheckReport report;

	private List<PatientCheckReportItem> items;

	/**
	 * Display pattern for the report time; the incoming string is parsed with ApiClient.timeFormat
	 * and reformatted with this pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public void init() {
		setTopTitle("检验报告详情");
		report = (PatientCheckReport)getIntent().getSerializableExtra("data");
		nameText.setText(report.getSampleName());
		try {
			// A null report time is passed as an empty string; when parsing throws ParseException,
			// the time view keeps whatever the layout shows.
			Date date = ApiClient.timeFormat.parse(report.getReportTime() == null ? "" : report.getReportTime());
			timeText.setText(dateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		ViewUtils.inject(this);
		init();
		loadReportItems();
	}

	/**
	 * 加载条目
	 */
	public void loadReportItems() {
		// Without a report there is no id to send, so neither the request nor the loading dialog
		// is started.
		if(report == null) {
			return;
		}
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("reportId", report.getReportId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		DialogHelper.showLoading(ReportDetailActivity.this);
		RequestSender.request(this, requestJson, "patient/laboratory/detail/info", Request.Method.POST,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The loading dialog is hidden before decoding, so it closes even when
						// decoding fails below.
						DialogHelper.hideLoading();
						try {
							HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
							// Rows are added only for a 200 code with decrypted data present; any
							// other reply, or an exception while decoding or adding rows, leaves
							// the container as it was.
							if (httpResponse.getCode() == 200 && httpResponse.getDecryptDataStr() != null) {
								items = new Gson().fromJson(httpResponse.getDecryptDataStr(), new TypeToken<List<PatientCheckReportItem>>(){}.getType());
								for(int i=0;i<items.size();i++) {
									addItemView(items.get(i));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 5*60000L);
	}

	/**
	 * 添加条目
	 */
	public void addItemView(PatientCheckReportItem item) {
		// Only non-null item fields are written, so a missing value keeps the row layout's default
		// text.
		View itemView = getLayoutInflater().inflate(R.layout.report_detail_item, null);
		TextView nameText = (TextView)itemView.findViewById(R.id.text_name);
		TextView statusText = (TextView)itemView.findViewById(R.id.text_status);
		TextView referenceText = (TextView)itemView.findViewById(R.id.text_reference);
		TextView unitText = (TextView)itemView.findViewById(R.id.text_unit);
		TextView valueText = (TextView)itemView.findViewById(R.id.text_value);
		if(item.getItemName() != null) {
			nameText.setText(item.getItemName());
		}
		if(item.getStatus() != null) {
			statusText.setText(item.getStatus());
		}
		if(item.getReferenceRange() != null) {
			referenceText.setText(item.getReferenceRange());
		}
		if(item.getUnits() != null) {
			unitText.setText(item.getUnits());
		}
		if(item.getResultValue() != null) {
			valueText.setText(item.getResultValue());
		}
		listContainer.addView(itemView);
	}

}
