/*
 * Hosts six tab fragments in one container. Each is created the first time its tab is shown and
 * afterwards only hidden and shown, so a tab keeps its state. current holds the shown tab, and
 * showTab relies on it to skip repeats and to know what to hide. The start extras are read twice:
 * "page" picks the tab, and route opens a further screen from PAGE_FLAG or key_skip. Results from
 * the login, settings, service and bind screens lead to reloadPages, which rebuilds the fragments
 * and fetches the bound patient again.
 */
package com.fendavik.patientclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.fendavik.patientclient.account.BindPatientFirstResultMoreActivity;
import com.fendavik.patientclient.account.BindPatientSecondActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.anticancerhelper.ThirdPartConsultationActivity;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.center.CenterIndexFragment;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.entity.BindPatientInfo;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.index.IndexFragment;
import com.fendavik.patientclient.inquiry.InquiryIndexFragment;
import com.fendavik.patientclient.message.MessageIndexActivity;
import com.fendavik.patientclient.service.AnticancerShopFragment;
import com.fendavik.patientclient.service.ServiceIndexFragment;
import com.fendavik.patientclient.treatment.TreatmentFragment;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.manager.ApiClient;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The main screen: the tab pages (0 home, 1 treatment, 2 service, 3 personal center, 4 inquiry, 5 shop)
 * under a bottom bar, each tab with a bubble. It routes the extras it is started with (a tapped
 * notification's page, the "page" to show) and reloads the pages when login or binding changed.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Indexed by tab number and filled lazily by showTab; a null slot means the page was never
	 * built or was dropped by reloadPages.
	 */
	private final Fragment[] pages = new Fragment[6];
	private ViewGroup tabs;
	/**
	 * -1 means no page is shown, so the first showTab hides nothing.
	 */
	private int current = -1;
	/**
	 * Stays null when the account is not bound, and until a patient-info reply with code 200
	 * arrives.
	 */
	private BindPatientInfo bindPatientInfo;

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
		tabs = (ViewGroup) findViewById(R.id.tabs);
		// Child i of the tab bar opens page i, so the bar's children must follow the order of
		// newPage's cases.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int tab = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		// Without a page extra the home tab opens; a value outside 0 to 5 is ignored by showTab.
		showTab(getIntent().getIntExtra("page", 0));
		fetchPatientInfo();
		route(getIntent());
		// Registered for the screen's whole life and unregistered in onDestroy.
		registerReceiver(bindReceiver, new IntentFilter(MessageTypes.bindMessage));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bindReceiver);
		super.onDestroy();
	}

	/** BindService found the hospital's patients of a new account's phone: offer them for binding. */
	private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<PatientInfo> patients = AccountManager.getInstance().getBindPatients(context);
			// A missing or empty list means there is nothing to offer, and no screen opens.
			if (patients == null || patients.isEmpty())
				return;
			// The list screen is the default. With exactly one patient the intent is switched to
			// the second step, which still carries the list extra along with that single patient.
			Intent next = new Intent(context, BindPatientFirstResultMoreActivity.class).putExtra("patientInfos", (Serializable) patients);
			if (patients.size() == 1)
				next.setClass(context, BindPatientSecondActivity.class).putExtra("patientInfo", patients.get(0));
			// Request code 544; a result of 545 from this flow makes onActivityResult rebuild the
			// pages.
			startActivityForResult(next.putExtra("token", MApplication.token).putExtra("key_find_binding", true), 544);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras.
		setIntent(intent);
		// Unlike onCreate, the tab changes only when page is present, so a notification without it
		// keeps the current tab.
		if (intent.hasExtra("page"))
			showTab(intent.getIntExtra("page", 0));
		route(intent);
	}

	/** Opens the screen that a tapped notification names. */
	private void route(Intent intent) {
		// PAGE_FLAG is checked before key_skip, so an intent that has both opens only the
		// PAGE_FLAG screen.
		String page = intent.getStringExtra("PAGE_FLAG");
		String skip = intent.getStringExtra("key_skip");
		Intent next = new Intent();
		if ("page_medical_reminder".equals(page)) {
			next.setClass(this, MedicalReminderActivity.class).putExtra("PAGE_FLAG", page);
		} else if ("page_message".equals(page)) {
			next.setClass(this, MessageIndexActivity.class);
		} else if ("kfjh".equals(skip)) {
			// openServiceByKey opens its screen itself, so these branches return before the shared
			// startActivity.
			AppUtils.openServiceByKey(this, "serve_key_health_plan", null);
			return;
		} else if ("yyfa".equals(skip)) {
			AppUtils.openServiceByKey(this, "serve_key_nutrition_programme", null);
			return;
		} else if ("zx".equals(skip)) {
			next.setClass(this, ThirdPartConsultationActivity.class).putExtra("key_targetId", "system_kazs")
					.putExtra("key_target_name", "在线医生");
		} else {
			// "rtis": the queue-call status shows on the home tab.
			return;
		}
		// Reached only by the branches that set a class on next.
		startActivity(next);
	}

	public void showTab(int tab) {
		// Tapping the tab already shown, or passing an index outside the array, changes nothing.
		if (tab == current || tab < 0 || tab >= pages.length)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The previous page is hidden, not removed, so its views and state survive.
		if (current >= 0 && pages[current] != null)
			transaction.hide(pages[current]);
		if (pages[tab] == null) {
			pages[tab] = newPage(tab);
			transaction.add(R.id.main_content, pages[tab]);
		} else {
			transaction.show(pages[tab]);
		}
		// Committed at once so the page is attached before the guide dialog opens; the state-loss
		// variant avoids an exception when this runs after the activity has saved its state.
		transaction.commitNowAllowingStateLoss();
		for (int i = 0; i < tabs.getChildCount(); i++)
			tabs.getChildAt(i).setSelected(i == tab);
		current = tab;
		// Tabs 1 to 3 show guide pages 102 to 104; for example, tab 2 gives 101 + 2 = 103. Other
		// tabs show no guide.
		if (tab >= 1 && tab <= 3)
			DialogHelper2.showGuidePages(this, 101 + tab);
	}

	/**
	 * Any index without a case, including 0, gives the home page.
	 */
	private static Fragment newPage(int tab) {
		switch (tab) {
		case 1:
			return new TreatmentFragment();
		case 2:
			return new ServiceIndexFragment();
		case 3:
			return new CenterIndexFragment();
		case 4:
			return new InquiryIndexFragment();
		case 5:
			return new AnticancerShopFragment();
		default:
			return new IndexFragment();
		}
	}

	/** Drops the pages, so that they are built again for the new login or binding. */
	private void reloadPages() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null)
				transaction.remove(pages[i]);
			// Every slot is nulled so that showTab builds fresh fragments.
			pages[i] = null;
		}
		transaction.commitNowAllowingStateLoss();
		int tab = current;
		// Resetting current first keeps showTab from returning early on the same tab and from
		// hiding a fragment that was just removed.
		current = -1;
		showTab(tab);
		// The patient record is loaded again because the binding may have changed.
		fetchPatientInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 768 and 560 reload the pages whatever the result; for the other screens
		// only the result codes 368, 513 and 545 do.
		super.onActivityResult(requestCode, resultCode, data);
		// 768 login, 369 settings (368 after logout), 560 a service, 512/544 the bind flow.
		if (requestCode == 768 || requestCode == 560 || resultCode == 368 || resultCode == 513
				|| resultCode == 545)
			reloadPages();
	}

	/** The bubble on a tab, such as tab 1's for unread doctor answers. */
	public void setBubbleVisibility(int tab, int visibility) {
		((ViewGroup) tabs.getChildAt(tab)).getChildAt(1).setVisibility(visibility);
	}

	public BindPatientInfo getBindPatientInfo() {
		return bindPatientInfo;
	}

	/** Loads the bound patient's hospital record, which the personal center passes on. */
	public void fetchPatientInfo() {
		initLoginInfo();
		// Any isbind other than 1 clears the record at once and sends no request.
		if (isbind != 1) {
			bindPatientInfo = null;
			return;
		}
		// The reply arrives later; until then getBindPatientInfo returns the previous record.
		ApiClient.postDefault(this, new JSONObject(), "v3.7/hospital/patient/info", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Any other code, or a parse error, which is only logged, keeps the previous
					// value.
					if (ApiClient.getCode(MainActivity.this, response) == 200)
						bindPatientInfo = EntityParser.parseBindPatientInfo(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
