/*
 * Shows a payment result screen from the activity_wxpay_result layout, and tapping the result text
 * closes it.
 */
package com.fendavik.patientclient.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.R;

public class AliPayResultActivity extends Activity{

	private TextView payResultView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_result);
		payResultView = (TextView) findViewById(R.id.tv_pay_result);
		// Any tap on the result text ends this screen and returns to whatever started it.
		payResultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
