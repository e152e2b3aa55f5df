/*
 * Screen where the user picks one of four ways to bind a patient and hands that choice to
 * BindPatientFirstActivity. Each bind button opens that activity with a different key_first_tab
 * value. A 529 result from it makes this screen close with result 513.
 */
package com.fendavik.patientclient.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.support.toast.InputUtils;

public class BindPatientActivity extends BaseActivity {

	@ViewInject(R.id.tv_addbold)
	private TextView addBoldText;

	/**
	 * Sets the paint's fake-bold flag on the tv_addbold label. It must run after ViewUtils.inject,
	 * because the field is null until injection.
	 */
	private void applyFakeBold(){
		addBoldText.getPaint().setFakeBoldText(true);
	}

	/**
	 * One handler for all five buttons, chosen by view id. Only the generic bind button and the
	 * ID-card button pass through the InputUtils click-interval guard.
	 */
	@OnClick({R.id.btn_left,R.id.btn_bind_patient,R.id.btn_bind_patient_idcard,R.id.btn_bind_patient_medical,R.id.btn_bind_patient_radiation})
	public void initOnClick(View view){
		Intent intent = new Intent(BindPatientActivity.this, BindPatientFirstActivity.class);
		switch (view.getId()){
			case R.id.btn_left :
				BindPatientActivity.this.onBackPressed();
				break;
			case R.id.btn_bind_patient_idcard :
				if(!InputUtils.isClickIntervalPassed()){
					return;
				}
				intent.putExtra("key_first_tab", 1);
				startActivityForResult(intent, 528);
				break;
			case R.id.btn_bind_patient_medical :
				intent.putExtra("key_first_tab", 2);
				startActivityForResult(intent, 528);
				break;
			case R.id.btn_bind_patient :
				if(!InputUtils.isClickIntervalPassed()){
					return;
				}
				intent.putExtra("key_first_tab", 0);
				startActivityForResult(intent, 528);
				break;
			case R.id.btn_bind_patient_radiation :
				intent.putExtra("key_first_tab", 3);
				startActivityForResult(intent, 528);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child that returns 529 closes this screen with 513.
		if (resultCode == 529){
			setResult(513);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_patient_type);
		setTopTitle("绑定用户");
		// Injection looks up ids in the inflated layout, so it has to follow setContentView.
		ViewUtils.inject(this);
		applyFakeBold();
	}
}
