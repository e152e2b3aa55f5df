package com.fendavik.patientclient.center.check;

import android.os.Bundle;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;

/**
 * Cost page for patients of 南通 hospitals, opened from TreatmentFragment with no extras.
 * No cost data is served, so it shows the empty view.
 */
public class PayInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_no_data);
		setTopTitle("费用查询");
	}
}
