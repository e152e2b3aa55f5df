/*
 * Builds the cost page's URL from the logged-in account's hospital patient record. It passes that
 * URL, with a title, to HtmlActivity through this screen's own intent.
 */
package com.fendavik.patientclient.center.check;

import android.os.Bundle;

import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.support.manager.ApiClient;

/**
 * Cost page for patients of 南通 hospitals, opened from TreatmentFragment with no extras: the
 * bound patient's cost page, from the source that TreatmentFragment opens for other hospitals.
 */
public class PayInfoActivity extends HtmlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Precondition: the login info holds a hospital patient record, because its four fields
		// are read directly to form the query.
		LoginInfo.HospitalPatientInfo patient = AccountManager.getInstance().getLoginInfo(this).getHospitalPatientInfo();
		getIntent().putExtra(KEY_TITLE, "费用查询");
		// replace removes every "v2/" from the base request URL, and the v4.4 path is appended to
		// what remains.
		getIntent().putExtra(KEY_URL, ApiClient.requestUrl.replace("v2/", "") + "v4.4/patient/hospital/query/patientInformation/cost/h5?"
				+ "inPatientNumber=" + patient.getInPatientNumber()
				+ "&hospitalUid=" + patient.getHospitalUid()
				+ "&hospitalPatientUid=" + patient.getHospitalPatientUid()
				+ "&systemType=" + patient.getSystemType());
		// The extras are put on the intent before super.onCreate, so they are already there when
		// HtmlActivity's onCreate runs.
		super.onCreate(savedInstanceState);
	}
}
