/*
 * Hosts two tabs, the reminder list and the history, in a ViewPager kept in step with a
 * RadioGroup. Both the title-bar button and the empty-state add button open AddReminderActivity
 * for a result, and RESULT_OK reloads the list tab. When started with PAGE_FLAG, it asks the
 * server whether a dose is due now; if so, it switches to the history tab and opens
 * MedicalAlarmActivity with the returned data. Each tab reports whether it has content through
 * hideContentIfEmpty and showContent, and the pager is swapped for the empty layout only once both
 * tabs have reported empty.
 */
package com.fendavik.patientclient.center.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalReminderActivity extends BaseActivity
{
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;
	
	@ViewInject(R.id.radio_group)
    private RadioGroup radioGroup;
	
	@ViewInject(R.id.ll_no_data)
	private LinearLayout emptyLayout;
	
	@ViewInject(R.id.btn_add)
	private Button addButton;
	
	/**
	 * Filled by the ReminderPagerAdapter constructor: index 0 is the list tab and index 1 is the
	 * history tab. onActivityResult relies on index 0.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	/**
	 * Both flags start true, so one empty tab on its own never hides the pager.
	 */
	private boolean listVisible = true;
	private boolean historyVisible = true;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any RESULT_OK reloads the list tab.
		if (resultCode == RESULT_OK) {
			fragments.get(0).onDataReady(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_reminder);
		ViewUtils.inject(this);
		
		viewPager.setAdapter(new ReminderPagerAdapter(getSupportFragmentManager()));
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1){
                switch (arg1)
                {
					case R.id.rbt_left:
						viewPager.setCurrentItem(0);
						break;
					case R.id.rbt_right:
						viewPager.setCurrentItem(1);
					default:
						break;
                }
            }
        });
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}

			// The radio child index must match the page index. Checking the button triggers
			// onCheckedChanged, which selects the page that is already current.
			@Override
			public void onPageSelected(int arg0)
			{
				((RadioButton)radioGroup.getChildAt(arg0)).setChecked(true);
			}
		});
		
		setTopTitle("用药提醒");
		btn_top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_2, 0);
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AddReminderActivity.class);
				// Request code 101 is sent, but onActivityResult ignores it.
				startActivityForResult(intent, 101);
			}
		};
		btn_top_right.setOnClickListener(onClickListener);
		addButton.setOnClickListener(onClickListener);
		
		if (getIntent().hasExtra("PAGE_FLAG"))
			loadCurrentTime(getApplicationContext());
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public void loadCurrentTime(final Context context)
	{
		Calendar calendar = Calendar.getInstance();
		// The posted time is the current minute with the seconds set to 59, formatted with
		// ApiClient.timeFormat.
		calendar.set(Calendar.SECOND, 59);
		
		JSONObject params = new JSONObject();
		try
		{
			params.put("medicineTime", ApiClient.timeFormat.format(calendar.getTime()));
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		// No error listener is given, so a failure here has no visible effect.
		ApiClient.postWithModeNoError(context, params, "/medicalremind/currenttime", 1, new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						HttpResponse httpResponse = JsonUtils.fromJson(response.toString(), HttpResponse.class);
						// Both a 200 code and a non-null decrypted payload are required before the
						// alarm opens.
						if (httpResponse.getCode() == 200 && httpResponse.getDecryptDataStr() != null)
						{
							viewPager.setCurrentItem(1);
							try
							{
								Intent intent = new Intent();
								intent.setClass(context, MedicalAlarmActivity.class);
								// Passes the raw getData value; MedicalAlarmActivity decrypts it
								// itself.
								intent.putExtra("data", httpResponse.getData());
	
									startActivity(intent);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	private class ReminderPagerAdapter extends FragmentPagerAdapter{
		public ReminderPagerAdapter(FragmentManager fm) {
			super(fm);
			// The fragments are added here, so building a second adapter would append duplicate
			// tabs.
			fragments.add(new ReminderListFragment());
			fragments.add(new HistoryReminderFragment());
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
		
		/**
		 * destroyItem has an empty body, so pages scrolled out of view are not removed by this
		 * adapter.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {}
	}
	
	
	
	/**
	 * Marks only the reporting tab empty. The empty layout appears, and the add button in the
	 * title bar is hidden, only when both tabs are empty.
	 */
	public void hideContentIfEmpty(BaseFragment fragment) {
		if (fragment instanceof ReminderListFragment) listVisible = false;
		else if (fragment instanceof HistoryReminderFragment) historyVisible = false;
		
		if (!listVisible && !historyVisible) {
			viewPager.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			btn_top_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A single non-empty tab is enough to restore the pager, the tabs and the title-bar button.
	 */
	public void showContent(BaseFragment fragment) {
		if (fragment instanceof ReminderListFragment) listVisible = true;
		else if (fragment instanceof HistoryReminderFragment) historyVisible = true;
		
		viewPager.setVisibility(View.VISIBLE);
		radioGroup.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		btn_top_right.setVisibility(View.VISIBLE);
	}
	
	


	@Override
	protected boolean canScroll() {
		return false;
	}
}
