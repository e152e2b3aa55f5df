/*
 * Lists the child categories under the keyword passed in by the home grid and opens
 * InformationIndex3Activity for the tapped one. onCreate sets the title and list click handler,
 * then loadCategories requests the categories for that keyword, converts each child into an
 * Information and attaches a new adapter once results exist. Request headers are saved and
 * restored with the instance state so a recreated activity can still make requests.
 */
package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Category;
import com.fendavik.patientclient.entity.Information;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *资讯二级分类
 */
public class InformationIndex2Activity extends BaseActivity  implements AdapterView.OnItemClickListener {
    private ShowInformationKindsAdapter adapter;
    /**
     * Filled only by loadCategories; onItemClick reads it with an offset of one.
     */
    private List<Information> informations = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_information_kinds2);
        initView();
        initData();
    }

    public void initData() {
        loadCategories();
    }

    public void initView() {
        // The title and keyword extras both come from the home grid's click handler.
        setTopTitle(getIntent().getStringExtra("title"));
        listView=(ListView)findViewById(R.id.list);
        //条目点击事件
        listView.setOnItemClickListener(this);
    }

    /**
     * 资讯跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (informations.size() > 0) {
                //资讯跳转
                Intent intent=new Intent(InformationIndex2Activity.this,InformationIndex3Activity.class);
                // The clicked position is reduced by one before indexing; a tap at position 0
                // would give index -1, and the resulting exception is caught and printed.
                intent.putExtra("tid",informations.get(position-1).getCategoryUid());
                intent.putExtra("title",informations.get(position-1).getName());
                startActivity(intent);
            }
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the request headers written in onSaveInstanceState.
        PatientBinder.restoreRequestHeaders(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Headers are written before the superclass saves its own state.
        PatientBinder.saveRequestHeaders(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取子分类
     */
    public void loadCategories() {
        JSONArray keywordsArray = new JSONArray();
        //根据keyword获取子分类
        keywordsArray.put(getIntent().getStringExtra("keyword"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keywords", keywordsArray);
            jsonObject.put("loadChildDataGrade", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //显示loading框
        DialogHelper2.showLoading(InformationIndex2Activity.this);
        RequestSender.request(InformationIndex2Activity.this, jsonObject, "v2/keywords/categorys/get", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                //销毁loading框
                DialogHelper2.dismissLoading();
                try {
                    // On a code other than 200, the loading dialog is dismissed but neither the
                    // list nor the empty view is changed.
                    if (ApiClient.getCode(getApplicationContext(),responseObject) == 200) {
                        JSONArray array = responseObject.getJSONArray("data");
                        Category item = JsonUtils.fromJson2(array.getJSONObject(0).toString(), Category.class);
                        if (item.getChildCategorys() != null) {
                            for (int i = 0; i < item.getChildCategorys().size(); i++) {
                                Information information = new Information();
                                // Only uid, icon and name are copied; the uid is what the next
                                // screen receives as its tid.
                                Category childCategorysBean = (Category) item.getChildCategorys().get(i);
                                information.setCategoryUid(childCategorysBean.getCategoryUid());
                                information.setIcon(childCategorysBean.getIcon());
                                information.setName(childCategorysBean.getName());
                                //数据数组
                                informations.add(information);
                            }
                        }
                        if(informations!=null&&informations.size()>0) {
                            // A fresh adapter in mode 2 with no item height is built on each
                            // successful response over the same list.
                            adapter = new ShowInformationKindsAdapter(InformationIndex2Activity.this, 2, informations,null);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //有数据
                            DialogHelper2.hideEmptyView(InformationIndex2Activity.this.getWindow().getDecorView());
                        }else{
                            //未获取到资讯数据
                            DialogHelper2.showNoData(InformationIndex2Activity.this.getWindow().getDecorView());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network failure the dialog is dismissed and the screen stays blank.
            @Override
            public void onErrorResponse(VolleyError error) {
                //销毁loading框
                DialogHelper2.dismissLoading();
            }
        },AppConstants.lastRefreshTime);
    }

}
