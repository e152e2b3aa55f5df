/*
 * Lists hospitals page by page and opens HospitalHomeActivity for the one tapped, passing its
 * HospitalInfo as the "data" extra. onCreate calls init, which builds the row adapter over the
 * hospitals list and wires the pull list's callbacks, and then makes the first load at page 0.
 * loadHospitals requests the page at pageIndex, replaces the list on page 0 or appends to it
 * otherwise, and advances pageIndex while the server reports rows remaining.
 */
package com.fendavik.patientclient.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.HospitalInfo;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 医院列表
 *
 */
public class HospitalListActivity extends BaseActivity{
	
	@ViewInject(R.id.list)
	PullListView listView;
	
	private CommonAdapter<HospitalInfo> hospitalAdapter;
	
	/**
	 * Zero-based page to request next. Pull-to-refresh resets it to 0, and loadHospitals advances
	 * it only while restCount is above 0.
	 */
	private int pageIndex;
	
	private List<HospitalInfo> hospitals = new ArrayList<HospitalInfo>();
	
	public void init(){
		setTopTitle("智慧医院");
		
		hospitalAdapter = new CommonAdapter<HospitalInfo>(getApplicationContext(), R.layout.hospital_list_item, hospitals) {
			
			@Override
			public void convert(ViewHolder holder, int pos, List<HospitalInfo> data) {
				TextView textView_name = (TextView) holder.findView(R.id.text_name);
				TextView textView_type = (TextView) holder.findView(R.id.text_hos_type);
				TextView textView_address = (TextView) holder.findView(R.id.text_address);
				TextView textView_smart = (TextView) holder.findView(R.id.text_hos_smart);
				TextView textView_insurance = (TextView) holder.findView(R.id.text_insurance);
				LinearLayout layout_tags = (LinearLayout) holder.findView(R.id.ll_tag);
				
				final HospitalInfo hospitalInfo = getItem(pos);
				
				// Name, level and address are written on every bind, so recycled rows never keep
				// stale text.
				textView_name.setText(hospitalInfo.getHospitalName());
				textView_type.setText(hospitalInfo.getHospitalLevel());
				textView_address.setText(hospitalInfo.getAddress());
				
				if(!TextUtils.isEmpty(hospitalInfo.getHospitalId())){
					textView_smart.setVisibility(View.VISIBLE);
				}else{
					textView_smart.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(hospitalInfo.getHospitalLevel())){
					textView_type.setText(hospitalInfo.getHospitalLevel());
					textView_type.setVisibility(View.VISIBLE);
				}else{
					textView_type.setVisibility(View.GONE);
				}
				
				if(hospitalInfo.getIsInsurance() == 1){
					textView_insurance.setVisibility(View.VISIBLE);
				}else{
					textView_insurance.setVisibility(View.GONE);
				}
				
				// Rows are recycled, so the old tag views are removed before this hospital's tags
				// are added.
				layout_tags.removeAllViews();
				
				// Feature tags are a comma-separated string: "a,b" yields two tag views, and "a"
				// yields one.
				if(!TextUtils.isEmpty(hospitalInfo.getFeatureTags())){
					String[] tags = null;
					if(hospitalInfo.getFeatureTags().contains(",")){
						tags = hospitalInfo.getFeatureTags().split(",");
					}else{
						tags = new String[]{hospitalInfo.getFeatureTags()};
					}
					
					for(int i = 0;i<tags.length;i++){
						String tag = tags[i];
						
						TextView tagView = new TextView(getApplicationContext());
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// The 4 dp right margin is converted to pixels for this screen. setPadding
						// takes raw pixels, and setTextSize(12) is in sp.
						layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
						
						tagView.setLayoutParams(layoutParams);
						tagView.setBackgroundResource(R.drawable.bg_stroke_green);
						tagView.setMaxLines(1);
						tagView.setEllipsize(TextUtils.TruncateAt.END);
						
						tagView.setText(tag);
						tagView.setTextColor(Color.parseColor("#39bd5e"));
						tagView.setTextSize(12);
						tagView.setPadding(12, 6, 12, 6);
						
						layout_tags.addView(tagView);
					}
				}
				
				// The tag row's parent is hidden when no tag views were added, for example when
				// featureTags is empty.
				if(layout_tags.getChildCount() > 0){
					((View)layout_tags.getParent()).setVisibility(View.VISIBLE);
				}else{
					((View)layout_tags.getParent()).setVisibility(View.GONE);
				}
				
				((View)textView_address.getParent()).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the address row's parent opens this hospital's home page.
						// HospitalHomeActivity reads the HospitalInfo back as a serializable extra
						// under "data".
						Intent intent = new Intent(getApplicationContext(),HospitalHomeActivity.class);
						intent.putExtra("data", hospitalInfo);
						startActivity(intent);
					}
				});
			}
		};
		
		listView.setAdapter(hospitalAdapter);
		
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				loadHospitals();
			}
		});
		
		listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Restarting at page 0 makes the next response replace the list instead of
				// appending to it.
				pageIndex = 0;
				loadHospitals();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hospital_list);
		ViewUtils.inject(this);
		
		init();
		
		loadHospitals();
	}
	
	public void loadHospitals(){
		JSONObject data = new JSONObject();
		
		try {
			// For example, with pageIndex 2, startNo is 2 × AppConstants.pageSize and rowCount is
			// one page.
			data.put("startNo", pageIndex * AppConstants.pageSize);
			data.put("rowCount", AppConstants.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ApiClient.postWithModeNoError(getApplicationContext(), data, "v4.2/hospital/propaganda/list", 3, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Only a 200 code changes the list, and page 0 clears it first so a refresh
				// replaces it.
				if(response.optInt("code") == 200){
					List<HospitalInfo> datas = JsonUtils.parseList(response.optString("data"),new TypeToken<ArrayList<HospitalInfo>>(){});
					
					if(pageIndex == 0){
						hospitals.clear();
					}
					
					hospitals.addAll(datas);
				}
				
				// Paging runs even when the code is not 200. A page object with restCount above 0
				// advances pageIndex and restores the footer, and a missing page object hides the
				// footer.
				JSONObject pageJson = response.optJSONObject("page");
				if(pageJson != null && pageJson.optInt("restCount") > 0){
					pageIndex ++;
					listView.restoreFooter();
				}else{
					listView.hideFooter();
				}
				
				// The adapter is notified and both pull indicators are stopped after every
				// response.
				hospitalAdapter.notifyDataSetChanged();
				
				listView.getMoreComplete();
				listView.finishRefresh();
			}
		});
	}
}
