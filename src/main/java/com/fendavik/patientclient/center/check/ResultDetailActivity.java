/*
 * Shows one examination result passed in the intent under "data", with the patient name taken from
 * the stored login info rather than from the result. onCreate binds the annotated views after
 * super.onCreate and then calls init, which writes each non-null field into its view.
 */
package com.fendavik.patientclient.center.check;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.PatientCheckResukt;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 检查结果详情
 */
public class ResultDetailActivity extends BaseRequestActivity {

	@ViewInject(R.id.text_name)
	private TextView nameText;

	@ViewInject(R.id.text_code)
	private TextView codeText;

	@ViewInject(R.id.text_type)
	private TextView typeText;

	@ViewInject(R.id.text_program)
	private TextView programText;

	@ViewInject(R.id.text_time)
	private TextView timeText;

	@ViewInject(R.id.text_impression)
	private TextView impressionText;

	@ViewInject(R.id.text_conclusion)
	private TextView conclusionText;

	/**
	 * Date-only display pattern, so the time part of the exam date is not shown.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public void init() {
		setTopTitle("检查结果详情");
		PatientCheckResukt result = (PatientCheckResukt)getIntent().getSerializableExtra("data");
		// Without a result, the empty view is shown in the content view and no field is filled.
		if(result == null) {
			DialogHelper2.showEmptyViewWithIcon(getContentView(), "没有检查结果", R.drawable.empty_result);
			return;
		}
		LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getApplicationContext());
		// The name row keeps its layout text when there is no login info, no hospital patient info
		// or no name.
		if(loginInfo!=null && loginInfo.getHospitalPatientInfo() != null) {
			String name = loginInfo.getHospitalPatientInfo().getPatientName();
			if(name != null) {
				nameText.setText(name);
			}
		}
		if(result.getExamCode() != null) {
			codeText.setText(result.getExamCode());
		}
		if(result.getExamType() != null) {
			typeText.setText(result.getExamType());
		}
		if(result.getExamContent() != null) {
			programText.setText(result.getExamContent());
		}
		if(result.getReportImpression() != null) {
			impressionText.setText(result.getReportImpression());
		}
		if(result.getReportConclusion() != null) {
			conclusionText.setText(result.getReportConclusion());
		}
		try {
			// A null exam date is passed as an empty string; when parsing throws ParseException,
			// the time view keeps its layout text.
			Date date = ApiClient.timeFormat.parse(result.getExamDate() == null ? "" : result.getExamDate());
			timeText.setText(dateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding happens before init because init writes to the injected fields.
		ViewUtils.inject(this);
		init();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_result_detail;
	}

	@Override
	public void onRequestSuccess(JSONObject response, int requestCode) {
		
	}

}
