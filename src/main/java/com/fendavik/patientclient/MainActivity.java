package com.fendavik.patientclient;

import android.os.Bundle;

import com.fendavik.patientclient.base.BaseActivity;

/**
 * The main screen: it hosts the tab pages.
 */
public class MainActivity extends BaseActivity {

	@Override
	public boolean hasDefaultTitleBar() {
		return false;
	}

	@Override
	protected boolean canScroll() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
