/*
 * Shows one patient-education document in a web view and lets the patient rate it useful or
 * useless once. The Material passed in the intent under "data" supplies the page URL and the
 * current flag. onCreate binds the web view before init reads that extra, wires the two rating
 * views and loads the page. A rating tap sends the flag through setMaterialState. Only a reply
 * with code 200 lights the chosen icon and switches both views to the shared listener, which just
 * shows a toast. Back, from the key or the top-left button, steps back in web history before
 * closing the screen.
 */
package com.fendavik.patientclient.inquiry.material;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseHtmlActivity;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.Material;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDetialActivity extends BaseHtmlActivity {

	@ViewInject(R.id.text_useful)
	private TextView text_useful;

	@ViewInject(R.id.text_useless)
	private TextView text_useless;

	private String service_url;

	private Material data;
	
	/**
	 * Shared by both rating views once a flag exists, so any later tap only shows the
	 * already-rated toast and sends nothing.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			ToastUtils.showToast(getApplicationContext(), "您已反馈过了");
		}
	};

	public void init() {
		data = (Material) getIntent().getSerializableExtra("data");
		// Without the extra, init returns before any listener is set or any page is loaded.
		if (data == null) {
			return;
		}
		service_url = data.getDownloadUrl();
		// docFlag 1 means already rated useful and 2 already rated useless, the same values
		// setMaterialState sends. Any other value leaves both views live for rating.
		if (data.getDocFlag() == 1) {
			text_useful.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.material__useful_light, 0, 0);
			text_useful.setOnClickListener(onClickListener);
			text_useless.setOnClickListener(onClickListener);
		} else if(data.getDocFlag() ==2){
			text_useless.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.material__useless_light, 0, 0);
			text_useless.setOnClickListener(onClickListener);
			text_useful.setOnClickListener(onClickListener);
		}else {
			text_useful.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setMaterialState(1);
					MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Treatment_PatientEduArticleUseful");
				}
			});
			text_useless.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					setMaterialState(2);
					MobclickAgent.onEvent(getApplicationContext(),
							"PV_UV_Treatment_PatientEduArticleUseless");
				}
			});
		}
		
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		loadUrl(service_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detial);
		ViewUtils.inject(this);
		
		// Must run before init, because init's back handler and loadUrl use the bound web view.
		bindWebView((R.id.web));
		init();
		
		
		
		MobclickAgent.onEvent(getApplicationContext(), "PV_UV_Treatment_SendPatientEduData");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadFinished(WebView view, String title) {

	}

	/**
	 * Posts the document's send uid with state 1 (useful) or 2 (useless). The icons and listeners
	 * change only inside the success callback, so a reply without code 200 leaves both views
	 * clickable for another try.
	 */
	public void setMaterialState(final int state) {
		JSONObject json = new JSONObject();
		try {
			json.put("patientEduDocSendUid", data.getPatientEduDocSendUid());
			json.put("docFlag", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestSender.request(this, json, "v3.8/patient/edu/doc/flag",
				1,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						if (arg0.optInt("code") == 200) {
							if (state == 1) {
								text_useful
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.material__useful_light,
												0, 0);
							} else {
								text_useless
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.material__useless_light,
												0, 0);
							}
							// Both views get the toast listener whichever state was sent, so the
							// patient can rate only once per screen.
							text_useless.setOnClickListener(onClickListener);
							text_useful.setOnClickListener(onClickListener);
						}
					}
				});
	}
}
