/*
 * Lets the user pick a province and city from a two-level expandable list and returns the choice
 * as an Area extra named data. The list comes from a preferences cache when that parses, otherwise
 * from a request whose decrypted data is parsed and then cached. In area mode (key_isarea true) a
 * picked city opens AreaActivity, and its successful result becomes this screen's result. The
 * adapter constructor creates areaList, so initView must run before loadAreaList fills it.
 */
package com.fendavik.patientclient.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.anticancerhelper.AreaActivity;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.Unit;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加地址
public class ChoseAreaActivity extends BaseActivity {

	private AreaAdapter adapter;
    private ExpandableListView listView;

    //是否添加有效服务地区
	private boolean isAreaMode=false;

    /**
     * Provinces, each with an optional child list of cities; it is only filled by
     * loadAreasFromJson, which appends.
     */
    private ArrayList<Unit> areaList;

    public void initView() {
		setTopTitle("添加地址");
        listView= (ExpandableListView) findViewById(R.id.list);
        adapter=new AreaAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    	listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Builds an Area from the tapped province's and city's ids and texts; returning
                // true marks the click as handled.
                Unit province=areaList.get(groupPosition);
                Unit city=province.getChildList().get(childPosition);
                Area area=new Area();
                area.setProvinceUid(province.getId());
                area.setProvinceName(province.getText());
                area.setCityUid(city.getId());
                area.setCityName(city.getText());

                // Area mode hands the pick on to AreaActivity and waits for request 272; otherwise
                // the Area is returned directly and the screen closes.
                if(isAreaMode){
					Intent intent = new Intent(ChoseAreaActivity.this,AreaActivity.class);
					intent.putExtra("data", area);
					startActivityForResult(intent, 272);

				}else{
					Intent intent=new Intent();
					intent.putExtra("data", area);
					setResult(RESULT_OK, intent);
					finish();

				}

                return true;
            }
        });
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return under request code 272 is passed back as RESULT_OK with the
		// received data, and this screen closes.
		if(requestCode==272 && resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_area);

        // Read before initView, since the child click listener checks it.
        isAreaMode = getIntent().getBooleanExtra("key_isarea",false);

        initView();
        loadAreaList();
    }

	//加载省数据
    public void loadAreaList(){

		//先检查缓存
        String json = getSharedPreferences("area_list", Context.MODE_PRIVATE).getString("area_list", null);
        // A cached array that parses is shown with no request; a JSONException falls through to
        // the network load.
        if (json != null) {
            try {
                listView.setVisibility(View.VISIBLE);
				loadAreasFromJson(new JSONArray(json));
				return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		//缓存读取失败，加载请求数据
		JSONObject param = new JSONObject();
		DialogHelper2.showLoading(ChoseAreaActivity.this);
		ApiClient.postWithModeNoError(getApplicationContext(), param, "area/list", 1,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						// Dismissed before anything else so every outcome closes the loading
						// dialog.
						DialogHelper2.dismissLoading();
						try {
							int code = ApiClient.getCode(getApplicationContext(), result);
							if(code == 200){
								DialogHelper2.hideEmptyView(getWindow().getDecorView());
								// The data field is decrypted into a JSON array string; a null
								// result leaves the list as it was and caches nothing.
								String json = AesUtil.decrypt(result.getString("data"));
								if(json != null){
									JSONArray array = new JSONArray(json);
									loadAreasFromJson(array);
									//缓存请求数据
									getSharedPreferences("area_list", Context.MODE_PRIVATE).edit().putString("area_list", array.toString()).commit();
								}
							}else{
								// Non-200 codes, and any exception while decrypting or parsing,
								// show the no-data view.
								DialogHelper2.showNoData(getWindow().getDecorView());
							}
						} catch (Exception e) {
							DialogHelper2.showNoData(getWindow().getDecorView());
							e.printStackTrace();
						}
					}
				});
    }

	//json解析为内容数据
    public void loadAreasFromJson(JSONArray array) throws JSONException{
		// Appends each parsed unit to areaList without clearing it, then has the adapter redraw.
		for (int i = 0; i < array.length(); i++) {
			Unit e = JsonUtils.fromJson2(array.getJSONObject(i).toString(), Unit.class);
			areaList.add(e);
		}
		adapter.notifyDataSetChanged();
	}

	//省级列表
    public class AreaAdapter extends BaseExpandableListAdapter {
        /**
         * Creates the shared list only when absent, so the activity's code can add to it
         * afterwards.
         */
        public AreaAdapter(){
            if(areaList==null){
                areaList=new ArrayList<Unit>();
            }
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
        	// Returns null for a province whose child list is null.
        	ArrayList<Unit> list = areaList.get(groupPosition).getChildList();
			return list == null ? null : list.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            final Unit e=areaList.get(groupPosition).getChildList().get(childPosition);
            // A fresh row is inflated on every call and convertView is not reused.
            convertView=getLayoutInflater().inflate(R.layout.area_list_item, null);
            TextView textview=(TextView) convertView.findViewById(R.id.text_item);
            textview.setText(e.getText());

            return convertView;
        }

        //二级列表的项目数
        @Override
        public int getChildrenCount(int groupPosition) {
			ArrayList<Unit> list = areaList.get(groupPosition).getChildList();
			return list == null ? 0 : list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return areaList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return areaList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            final Unit e=areaList.get(groupPosition);
            convertView=getLayoutInflater().inflate(R.layout.area_list_group, null);;
            TextView textview=(TextView) convertView.findViewById(R.id.text_group);
            textview.setText(e.getText());
            // Expanded provinces get the white_bg colour and collapsed ones plain white.
            if(isExpanded){
                textview.setBackgroundColor(getResources().getColor(R.color.white_bg));
            }else{
                textview.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // A province with no cities cannot expand, so its header returns a province-only Area
            // with no city set. Headers with cities are disabled and get no listener, and because
            // each row is newly inflated no listener carries over from another group.
            if(e.getChildList()==null || e.getChildList().size()==0){
                textview.setEnabled(true);
                textview.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Unit province=areaList.get(groupPosition);
                        Area area=new Area();
                        area.setProvinceUid(province.getId());
                        area.setProvinceName(province.getText());

                        Intent intent=new Intent();
                        intent.putExtra("data", area);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }else{
                textview.setEnabled(false);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the onChildClick listener set in initView.
            return true;
        }

    }

}
