/*
 * Lists the patient-education documents that doctors have sent, paged through a pull-to-refresh
 * list. loadList builds a startNo/rowCount request from pageIndex. Pull-down resets pageIndex to 0
 * so the reply replaces the list, and get-more appends the next page and advances pageIndex.
 * Tapping a row that has a download URL records its position and opens MaterialDetialActivity.
 * When the patient returns, onResume calls loadList, which sees pendingPosition and refetches only
 * that row, replacing it in place so its new rating shows without reloading the whole list.
 */
package com.fendavik.patientclient.inquiry.material;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.Material;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者资料Ac
 */
public class MaterialListActivity extends BaseActivity {
	
	@ViewInject(R.id.list)
	private PullListView listView;
	
	private List<Material> items=new ArrayList<Material>();
	
	/**
	 * Index of the next page to fetch; while it is 0, a reply clears the list before adding its
	 * rows.
	 */
	private int pageIndex;
	
	/**
	 * Position of the row opened in the detail screen, or -1 when none; set on tap and consumed by
	 * the next loadList.
	 */
	private int pendingPosition=-1;
	
	private CommonAdapter<Material> adapter=new CommonAdapter<Material>(this, R.layout.material_list_item, items) {
		
		// Reduces the send time to a date only; if parsing fails, the failure is only logged and
		// the date text is not changed.
		private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		
		@Override
		public void convert(ViewHolder helper, final int position,List<Material> datas) {
			
			final Material data=datas.get(position);
			
			TextView textTitle=(TextView) helper.findView(R.id.text_title);
			TextView textSender=(TextView) helper.findView(R.id.text_sender);
			TextView textDate=(TextView) helper.findView(R.id.text_date);
			
			if(data.getTitle()!=null){
				textTitle.setText(data.getTitle());
			}
			
			if(data.getSenderDoctorName()!=null){
				textSender.setText(data.getSenderDoctorName());
				textSender.append("医生向您推送");
			}
			
			if(data.getSendTime()!=null){
				try {
					textDate.setText(dateFormat.format(ApiClient.timeFormat.parse(data.getSendTime())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Rows without a download URL are not given a click listener here, so they cannot open
			// the detail screen.
			if(!TextUtils.isEmpty(data.getDownloadUrl())){
				
				((View)textTitle.getParent()).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Remembered so that the loadList run by onResume after returning can
						// refetch exactly this row.
						pendingPosition=position;
						//进入详情界面
						Intent intent=new Intent(getApplicationContext(), MaterialDetialActivity.class);
						intent.putExtra("data", data);
						startActivity(intent);
						
					}
				});
			}
		}
	};

	public void init(){
		setTopTitle("患教资料");
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				pageIndex=0;
				loadList();
			}
		});
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				
				loadList();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_list);
		ViewUtils.inject(this);
		init();
		// The loading dialog is shown here, but the first fetch comes from onResume, which always
		// follows onCreate.
		DialogHelper2.showLoading(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadList();
	}
	
	public void loadList(){
		
		//当pageSize=1 根据位置获取当前doc ,根据startNo 确定位置
		int startNo=pageIndex*AppConstants.pageSize,pageSize=AppConstants.pageSize;
		// Example: tapping row 7 sets pendingPosition to 7, so the next call asks for startNo 7
		// and rowCount 1, which is just that document. The marker is cleared so that later calls
		// page normally.
		if(pendingPosition>=0){
			startNo=pendingPosition;
			pageSize=1;
			pendingPosition=-1;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("startNo", startNo);
			json.put("rowCount", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copies for the callback, since startNo and pageSize are reassigned above and so can't be
		// captured directly.
		final int pageSize_f=pageSize,startNo_f=startNo;
		RequestSender.request(this, json, "v3.8/patient/edu/doc/list", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				DebugLog.logLong(arg0.toString());
				DialogHelper2.dismissLoading();
				try {
					HttpResponse hr=JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
					if (hr.getCode()==200) {
						List<Material> datas=JsonUtils.parseList(hr.getDecryptDataStr(), new TypeToken<ArrayList<Material>>(){});
											
						if(pageIndex==0){
							items.clear();
						}
						//重置数据
						if(pageSize_f==1){
							// The single fetched row replaces the item at the same index and
							// pageIndex stays put. A page reply instead appends and advances
							// pageIndex, so if pageSize were 20, the third page would request
							// startNo 40.
							items.remove(startNo_f);
							items.add(startNo_f, datas.get(0));
						}else{
							items.addAll(datas);
							pageIndex++;
						}
						adapter.notifyDataSetChanged();
					}
					/*****************更新UI*********************/
					//当没有列表数据时显示没有数据的View
					if(hr.getPage().getRecordCount()==0){
						// The empty view and the footer follow the server's page counts: a record
						// count of 0 shows the no-data view, and a rest count above 0 keeps the
						// load-more footer.
						DialogHelper2.showNoData(getWindow().getDecorView());
					}else{
						DialogHelper2.hideEmptyView(getWindow().getDecorView());
					}
					
					//是否有更多数据
					if (hr.getPage().getRestCount() > 0) {
						listView.restoreFooter();// 显示正常的底部
					} else {
						listView.hideFooter();// 隐藏底部
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both completions run after every reply, including when parsing throws, so the
				// pull header and footer always stop.
				listView.finishRefresh();// 刷新头部完成
				listView.getMoreComplete();// 刷新底部完成
				
			}
		});
	}
}
