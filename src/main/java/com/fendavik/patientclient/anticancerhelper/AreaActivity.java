/*
 * Lets the user pick a district within a city. The caller passes an Area under "data"; its cityUid
 * drives a district/list request, and the results fill a list showing district names. Tapping a
 * row copies the province and city fields from the incoming Area into the chosen district and
 * returns it under "data" with RESULT_OK. If the server returns no districts, the incoming Area
 * itself is listed with its city name as the district name, so a city without districts can still
 * be chosen.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.util.EntityParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseRequestActivity {

    private ListView listView;
    private CommonAdapter<Area> districtAdapter;
    private List<Area> districts = new ArrayList<Area>();
    private String cityUid;
    /**
     * The Area received from the caller; it supplies the city uid for the request and the province
     * and city fields for the returned result.
     */
    private Area area;

    private void setUpAdapter() {
        districtAdapter = new CommonAdapter<Area>(this, R.layout.activity_area_item, districts) {
            @Override
            public void convert(ViewHolder viewHolder, int position, List<Area> items) {
                Area area = items.get(position);
                TextView tvArea = (TextView) viewHolder.findView(R.id.tv_area);
                tvArea.setText(area.getDistrictName());
            }
        };
        listView.setAdapter(districtAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province and city fields are copied onto the chosen row so the returned Area
                // carries the whole province, city and district chain.
                Area dis = districts.get(position);
                dis.setProvinceName(area.getProvinceName());
                dis.setProvinceUid(area.getProvinceUid());
                dis.setCityName(area.getCityName());
                dis.setCityUid(area.getCityUid());

                Intent it = new Intent();
                it.putExtra("data", dis);
                setResult(RESULT_OK, it);
                finish();
            }
        });

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
    }

    public void requestDistricts() {
        JSONObject param = new JSONObject();
        try {
            param.put("cityUid", cityUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 0 is the only request this screen sends; onRequestSuccess does not check
        // the code.
        request(0, "district/list", param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller must supply an Area under "data"; its city uid is read right away.
        area = (Area) intent.getSerializableExtra("data");
        cityUid = area.getCityUid();
        setTopTitle("添加地址");
        initView();
        setUpAdapter();
        requestDistricts();
    }

    @Override
    public void onRequestSuccess(JSONObject response, int requestCode) {
        List<Area> list = EntityParser.parseAreaList(response);
        // The list is cleared first, so each response replaces the previous entries.
        districts.clear();
        if (list != null && list.size() > 0) {
            districts.addAll(list);
        } else {
            // With no districts, the city name is used as the district name and the incoming Area
            // becomes the only row.
            area.setDistrictName(area.getCityName());
            districts.add(area);
        }
        districtAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_area;
    }
}
