/*
 * Contact screen: shows the feedback phone number, which can be dialled after a confirm dialog,
 * and opens a support chat for logged-in users. The chat is given the bind info and health record
 * that arrive as optional extras. Listeners are attached once in onCreate; login info is reloaded
 * on every resume.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.BindPatientInfo;
import com.fendavik.patientclient.entity.HealthRecord;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.InputUtils;

//联系我们
public class ContactMeActivity extends BaseActivity {

	private TextView tvFeedbackPhone;
	private ImageView callPhoneButton;
	private ImageView callMeButton;
	
	private void initView(){
		tvFeedbackPhone= (TextView) findViewById(R.id.feedbackPhone);
		callPhoneButton=(ImageView) findViewById(R.id.feedbackCallPhone);
		callMeButton=(ImageView) findViewById(R.id.iv_callme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_me);
		initView();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the chat handler's loginInfo check follows the state loaded
		// here.
		initLoginInfo();
	}

	public void initListeners() {
		setTopTitle("联系我们");

		// The whole parent row of each icon takes the click, not just the image.
		final String phone = getResources().getString(R.string.feedback_phone);
		tvFeedbackPhone.setText(phone);
		((View) callPhoneButton.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					DialogHelper.showDoubleDialogWithTip(ContactMeActivity.this, phone, new String[]{"拨号", "取消"}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(Intent.ACTION_CALL);
							// Hyphens are removed for the tel: uri, e.g. 12-34 becomes 1234.
							// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
							intent.setData(Uri.parse("tel:"+phone.replaceAll("-","")));
							startActivity(intent);
						}

					}, null, true);
			}
		});
		((View) callMeButton.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come before the click interval has passed are dropped.
				if (!InputUtils.isClickIntervalPassed()) {
					return;
				}

				if (loginInfo == null) {
					gotoLogin();
				} else {
					// Both extras are optional; when one is absent, null is passed to the chat
					// info builder.
					BindPatientInfo patientInfo = null;
					if (getIntent().hasExtra("bindPatientInfo")) {
						patientInfo = (BindPatientInfo) getIntent().getSerializableExtra("bindPatientInfo");
					}

					HealthRecord healthRecord = null;
					if (getIntent().hasExtra("healthRecord")) {
						healthRecord = (HealthRecord) getIntent().getSerializableExtra("healthRecord");
					}


					// 使用SDK内置自定义资讯
					Information sobotInformation = AppUtils.buildSobotInformation(getApplication(), loginInfo, patientInfo, healthRecord, "联系我们");
					// Uses the application context both to build the chat info and to start the
					// chat.
					AppUtils.startSobotChat(getApplication(), sobotInformation);
				}
			}
		});
	}


}
