/*
 * Shows one hospital's home page: a list header filled from the HospitalInfo in the "data" extra,
 * a grid of area-1 advertisements inside that header, and a paged list of area-2 advertisements
 * below it. init builds both adapters over the shared gridAdvertises and listAdvertises lists, and
 * then makes the first load. loadAdvertises fills those lists from the server and notifies the
 * matching adapter. Pull-to-refresh resets pageIndex to 0 and reloads both areas, while loading
 * more fetches only the next list page. Tapping an advertisement or the instruction row opens a
 * download URL in HospitalDetailActivity.
 */
package com.fendavik.patientclient.hospital;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.HospitalAdvertise;
import com.fendavik.patientclient.entity.HospitalInfo;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.view.MGridView;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HospitalHomeActivity extends BaseActivity{

	@ViewInject(R.id.list)
	private PullListView listView;
	
	/**
	 * Read from the intent in bindHeadView. loadAdvertises sends its propaganda uid, so
	 * bindHeadView has to run before the first load.
	 */
	private HospitalInfo hospitalInfo;
	
	private View headView;
	
	/**
	 * Zero-based page of area-2 advertisements to request next. It grows only when an area-2
	 * response reports restCount above 0, and pull-to-refresh sets it back to 0.
	 */
	private int pageIndex;
	
	/**
	 * Each adapter renders its backing list in place, so loadAdvertises changes these lists
	 * directly and must call notifyDataSetChanged afterwards.
	 */
	private CommonAdapter<HospitalAdvertise> listAdapter,gridAdapter;
	private List<HospitalAdvertise> gridAdvertises = new ArrayList<HospitalAdvertise>(),
			listAdvertises = new ArrayList<HospitalAdvertise>();
	/**
	 * Header sections whose visibility follows whether area 1 and area 2 return any
	 * advertisements.
	 */
	private LinearLayout partOneLayout;
	private LinearLayout partTwoLayout;
	
	public void init(){
		setTopTitle("医院主页 ");
		
		// Inflated without a parent so it can be added as the list header. bindHeadView looks up
		// every header view from it, so this must come first.
		headView = getLayoutInflater().inflate(R.layout.hospital_home_head, null);
		
		bindHeadView();
		
		listView.addHeaderView(headView);
		
		listAdapter = new CommonAdapter<HospitalAdvertise>(getApplicationContext(), R.layout.hospital_home_list_item, listAdvertises) {
			
			@Override
			public void convert(ViewHolder holder, int pos, List<HospitalAdvertise> data) {
				ImageView imageView = (ImageView) holder.findView(R.id.img);
				TextView textView_name = (TextView) holder.findView(R.id.text_name);
				TextView textView_content = (TextView) holder.findView(R.id.text_content);
				final HospitalAdvertise advertise = getItem(pos);
				
				Glide.with(HospitalHomeActivity.this).load(advertise.getImageUrl()).placeholder(R.drawable.kayp_default).into(imageView);
				
				// Empty titles and descriptions are skipped rather than written, so the text view
				// keeps its current text.
				if(!TextUtils.isEmpty(advertise.getContentTitle())){
					textView_name.setText(advertise.getContentTitle());
				}
				if(!TextUtils.isEmpty(advertise.getAbstractDesc())){
					textView_content.setText(advertise.getAbstractDesc());
				}
				
				((View)imageView.getParent()).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The row, which is the image's parent view, opens this advertisement's
						// download URL with both sharing flags passed as false.
						Intent intent = new Intent(getApplicationContext(),HospitalDetailActivity.class);
						intent.putExtra("url", advertise.getDownloadUrl());
						intent.putExtra("is_can_share",false); 
						intent.putExtra("text_edit_share",false);
						startActivity(intent);
					}
				});
			}
		};
		
		listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0 and reloads both areas. The area-2 response then
				// clears the old list, because pageIndex is still 0 when it arrives.
				pageIndex = 0;
				loadAdvertises(1);
				loadAdvertises(2);
			}
		});
		
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				// Loading more requests only the next list page at the current pageIndex; the grid
				// is not paged.
				loadAdvertises(2);
			}
		});
		
		listView.setAdapter(listAdapter); 
		
		loadAdvertises(1);
		loadAdvertises(2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hospital_home);
		ViewUtils.inject(this);
		
		init();
	}
	
	public void bindHeadView(){
		hospitalInfo = (HospitalInfo) getIntent().getSerializableExtra("data");
		
		partOneLayout = (LinearLayout) headView.findViewById(R.id.ll_part_one);
		partTwoLayout = (LinearLayout) headView.findViewById(R.id.ll_part_two);
		
		ImageView imageView_logo = (ImageView) headView.findViewById(R.id.img_logo);
		ImageView imageView_phone = (ImageView) headView.findViewById(R.id.img_phone);
		
		TextView textView_name = (TextView) headView.findViewById(R.id.text_name);
		TextView textView_type = (TextView) headView.findViewById(R.id.text_hos_type);
		TextView textView_insurance = (TextView) headView.findViewById(R.id.text_insurance);
		TextView textView_instruction = (TextView) headView.findViewById(R.id.text_instruction);
		TextView textView_smart = (TextView) headView.findViewById(R.id.text_hos_smart);
		TextView textView_address = (TextView) headView.findViewById(R.id.text_address);
		TextView textView_part_one = (TextView) headView.findViewById(R.id.text_part_one);
		TextView textView_part_two = (TextView) headView.findViewById(R.id.text_part_two);
		
		MGridView gridView = (MGridView) headView.findViewById(R.id.grid);
		
		gridAdapter = new CommonAdapter<HospitalAdvertise>(getApplicationContext(), R.layout.hospital_home_grid_item, gridAdvertises) {
			
			@Override
			public void convert(ViewHolder holder, int pos, List<HospitalAdvertise> data) {
				ImageView imageView = (ImageView) holder.findView(R.id.img);
				TextView textView = (TextView) holder.findView(R.id.text_name);
				
				final HospitalAdvertise advertise = getItem(pos);
				
				Glide.with(HospitalHomeActivity.this).load(advertise.getImageUrl()).placeholder(R.drawable.kayp_default).into(imageView);
				
				// The title is always written, even when it is empty, so a recycled cell never
				// keeps an earlier title.
				if(!TextUtils.isEmpty(advertise.getContentTitle())){
					textView.setText(advertise.getContentTitle());
				}else{
					textView.setText("");
				}
				
				// A cell with neither an image URL nor a title, such as the padding entry added in
				// loadAdvertises, has its image hidden and gets no click listener.
				if(TextUtils.isEmpty(advertise.getImageUrl()) && TextUtils.isEmpty(advertise.getContentTitle())){
					imageView.setVisibility(View.GONE);
				}else{ 
					imageView.setVisibility(View.VISIBLE);
				
					((View)imageView.getParent()).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),HospitalDetailActivity.class);
							intent.putExtra("url", advertise.getDownloadUrl());
							intent.putExtra("is_can_share",false); 
							intent.putExtra("text_edit_share",false);
							startActivity(intent);
						}
					});
				}
			}
		};
		gridView.setAdapter(gridAdapter);
		
		// Without hospital data only the grid adapter is set up, and every header text and click
		// handler below is skipped.
		if(hospitalInfo == null){
			return;
		}
		
		if(!TextUtils.isEmpty(hospitalInfo.getLogoUrl())){
			Glide.with(this).load(hospitalInfo.getLogoUrl()).placeholder(R.drawable.kayp_default).into(imageView_logo);
		}
		if(!TextUtils.isEmpty(hospitalInfo.getHospitalTel())){
			imageView_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String msg = "是否拨打"+hospitalInfo.getHospitalTel();
					
					// The first button places the call; the second has a null listener.
					DialogHelper.showDoubleDialog(HospitalHomeActivity.this, msg, new String[]{"拨打","取消"}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String phoneNumber = hospitalInfo.getHospitalTel();
							
							// ACTION_CALL dials at once rather than opening the dialer, and
							// Android requires the CALL_PHONE permission for it.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+phoneNumber));
							startActivity(intent);
						}
					}, null);
				}
			});
		}
		if(!TextUtils.isEmpty(hospitalInfo.getAddress())){
			textView_address.setText(hospitalInfo.getAddress());
		}
		if(!TextUtils.isEmpty(hospitalInfo.getHospitalName())){
			textView_name.setText(hospitalInfo.getHospitalName());
		}
		if(!TextUtils.isEmpty(hospitalInfo.getHospitalLevel())){
			textView_type.setText(hospitalInfo.getHospitalLevel());
		}
		if(!TextUtils.isEmpty(hospitalInfo.getDownloadUrl())){
			((View)textView_instruction.getParent()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),HospitalDetailActivity.class);
					intent.putExtra("url", hospitalInfo.getDownloadUrl());
					intent.putExtra("is_can_share",false); 
					intent.putExtra("text_edit_share",false);
					startActivity(intent);
				}
			});
		}
		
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
		
		// Only the value 1 shows the insurance label; any other value hides it.
		if(hospitalInfo.getIsInsurance() == 1){
			textView_insurance.setVisibility(View.VISIBLE);
		}else{
			textView_insurance.setVisibility(View.GONE);
		}
		
		// Only null is skipped here, so an empty string clears the text.
		if(hospitalInfo.getContentOne() != null){
			textView_part_one.setText(hospitalInfo.getContentOne());
		}
		
		if(hospitalInfo.getContentTwo() != null){
			textView_part_two.setText(hospitalInfo.getContentTwo());
		}
	}
	
	/**
	 * 加载广告
	 * @param area 1表格广告 2列表广告
	 */
	public void loadAdvertises(final int area){
		// Captured when the request is sent, so an area-1 response decides whether to clear the
		// grid by the page the request was made for, even if an area-2 response changes pageIndex
		// first.
		final int requestPageIndex = pageIndex;
		JSONObject request = new JSONObject();
		
		try {
			// Only the list area is paged. For example, with pageIndex 2, startNo is 2 ×
			// AppConstants.pageSize and rowCount is one page.
			if(area == 2){
				request.put("startNo", pageIndex * AppConstants.pageSize);
				request.put("rowCount",AppConstants.pageSize);
			}
			
			request.put("propagandaArea", area);
			
			request.put("hospitalPropagandaUid", hospitalInfo.getHospitalPropagandaUid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ApiClient.postWithModeNoError(getApplicationContext(), request, "v4.2/hospital/propaganda/content/list", 3, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response.optInt("code") == 200){
					List<HospitalAdvertise> data = JsonUtils.parseList(response.optString("data"),new TypeToken<ArrayList<HospitalAdvertise>>(){});
					
					if(area == 1){
						// The grid is cleared only when pageIndex was 0 when this request was
						// sent.
						if(requestPageIndex == 0){
							gridAdvertises.clear();
						}
						
						if(data != null && data.size() > 0){
							partOneLayout.setVisibility(View.VISIBLE);
							gridAdvertises.addAll(data);
							// Pads the grid to an even count. For example, 3 advertisements become
							// 4 entries, and the last is an empty HospitalAdvertise that the grid
							// adapter draws with its image hidden.
							if(gridAdvertises.size() % 2 != 0){
								gridAdvertises.add(new HospitalAdvertise());
							}
							gridAdapter.notifyDataSetChanged();
						}else{
							partOneLayout.setVisibility(View.GONE);
						}
					}else{
						// This checks pageIndex when the response arrives, not when the request
						// was sent.
						if(pageIndex == 0){
							listAdvertises.clear();
						}
						
						if(data != null && data.size() > 0){
							partTwoLayout.setVisibility(View.VISIBLE);
							
							listAdvertises.addAll(data);
							listAdapter.notifyDataSetChanged();
							
							JSONObject pageJson = response.optJSONObject("page");
							// A restCount above 0 advances pageIndex and restores the footer;
							// otherwise the footer is hidden.
							if(pageJson.optInt("restCount") > 0){
								pageIndex ++;
								listView.restoreFooter();
							}else{
								listView.hideFooter();
							}
						}else{
							partTwoLayout.setVisibility(View.GONE);
							// An empty page hides the list section. Notifying still redraws the
							// list, which is empty after a page-0 clear.
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				
				// Both calls run after every response from either area, including responses whose
				// code is not 200.
				listView.getMoreComplete();
				listView.finishRefresh();
			}
		});
	}
}
