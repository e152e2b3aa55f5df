/*
 * Shows the static activity_question_format layout, with no logic beyond what BaseActivity
 * supplies.
 */
package com.fendavik.patientclient.inquiry;

import android.os.Bundle;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;

public class QuestionFormatActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_format);
	}
}
