package com.fendavik.patientclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.support.handler.MessageHandler;

/**
 * The launcher. A user who is logged in is logged in again (the session key is not kept across
 * starts) and gets the message service; then MainActivity opens with this screen's extras, which
 * a tapped notification carries.
 */
public class InitActivity extends BaseActivity {

	@Override
	protected boolean canScroll() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loggingIn = AccountManager.getInstance().autoLogin(this, new MessageHandler() {
			@Override
			public void onReceive200(Message msg) {
				startService(new Intent(getApplicationContext(), MessageService.class));
				openMain();
			}

			@Override
			public void onReceive300(Message msg) {
				openMain();
			}

			@Override
			public void onReceive400(Message msg) {
				openMain();
			}
		});
		if (!loggingIn)
			openMain();
	}

	private void openMain() {
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
	}
}
