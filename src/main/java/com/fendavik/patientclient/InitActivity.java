/*
 * Starts the app by trying an automatic login and then handing over to MainActivity, whatever the
 * outcome. autoLogin reports whether it started a request. If it did not, MainActivity opens at
 * once; otherwise one of the three callbacks opens it. Only the 200 callback also fetches the
 * medication reminders and starts MessageService. The version check runs at the same time and only
 * stores its answer.
 */
package com.fendavik.patientclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.android.volley.Response;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.im.MessageService;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.manager.ApiClient;

import org.json.JSONObject;

/**
 * The launcher. A user who is logged in is logged in again (the session key is not kept across
 * starts) and gets the message service and the medication reminders' alarms, as after a login;
 * then MainActivity opens with this screen's extras, which a tapped notification carries.
 */
public class InitActivity extends BaseActivity {

	@Override
	protected boolean canScroll() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When autoLogin returns false, none of these callbacks runs, so the check below must open
		// MainActivity itself.
		boolean loggingIn = AccountManager.getInstance().autoLogin(this, new MessageHandler() {
			@Override
			public void onReceive200(Message msg) {
				AccountManager.getInstance().fetchMedicalReminders(getApplicationContext());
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
		// Runs whether or not a login started and does not wait for it; it uses the application
		// context, so its reply is still handled after this screen has finished.
		checkUpdate(getApplicationContext());
	}

	/** Keeps what the version check answers for the settings screen and the personal center. */
	private static void checkUpdate(final Context context) {
		ApiClient.postWithModeNoError(context, null, "version/check", 3, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// A reply without a data object leaves all three saved values unchanged.
				if (data == null)
					return;
				AccountManager.getInstance().saveCheckUpdateState(context, data.optInt("checkUpdateState"));
				AccountManager.getInstance().saveUpdateDescription(context, data.optString("updateDescription"));
				AccountManager.getInstance().saveDownloadUrl(context, data.optString("downloadUrl"));
			}
		});
	}

	private void openMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// The extras are copied so that a tapped notification's PAGE_FLAG or page still reaches
		// MainActivity's routing.
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		// Finishing takes this screen off the back stack, so Back from MainActivity never returns
		// here.
		finish();
	}
}
