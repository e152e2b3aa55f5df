/*
 * Shows all shop categories in a grid and opens the one the user taps. onCreate sets the title and
 * builds the grid adapter over the shopSorts list. It then sends the category request through
 * BaseRequestActivity.request. The reply reaches onRequestSuccess, which refills that same list
 * and notifies the adapter. A tap passes the category's skip type and link URL to
 * AppUtils.openServiceByKey.
 */
package com.fendavik.patientclient.service;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.entity.ShopSort;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城全部分类
 *
 */
public class ShopSortActivity extends BaseRequestActivity {

    private CommonAdapter<ShopSort> adapter;
    private GridView shopGridView;
    /**
     * Read by the adapter's convert and by the click listener, and updated in place by
     * onRequestSuccess; the field is never reassigned.
     */
    private List<ShopSort> shopSorts = new ArrayList<ShopSort>();

    private void initView() {
        text_top_title.setText("全部分类");
        shopGridView = (GridView) findViewById(R.id.mgv_shop_top);
    }

    public void setupGrid() {

        adapter = new CommonAdapter<ShopSort>(this, R.layout.item_shop_sort, this.shopSorts) {

            @Override
            public void convert(ViewHolder helper, int position,
                                List<ShopSort> datas) {
                ImageView ivLogo = (ImageView) helper.findView(R.id.img);
                TextView tvText = (TextView) helper.findView(R.id.text_type);

                ShopSort item = shopSorts.get(position);
                // The placeholder drawable shows until the category picture loads.
                Glide.with(ShopSortActivity.this).load(item.getPictureUrl()).placeholder(R.drawable.information_default_icon).into(ivLogo);
                tvText.setText(item.getName());
            }
        };

        shopGridView.setAdapter(adapter);
        shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ShopSort shopSort = shopSorts.get(position);
                AppUtils.openServiceByKey(ShopSortActivity.this, shopSort.getSkipType(), shopSort.getLinkUrl());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupGrid();
        JSONObject requestData = new JSONObject();
        // Flag 0L and mode 3 go to the base request with an empty body; onRequestSuccess receives
        // the flag back.
        request(0L, "v4.2/goods/categroy/list", 3, requestData);
        // Records an analytics page-view event once the request has been sent.
        MobclickAgent.onEvent(getApplicationContext(), "PV_UV_MARKET_AllClassify");
    }

    @Override
    public void onRequestSuccess(JSONObject responseJson, int flag) {
        List<ShopSort> data = EntityParser.parseShopSortList(responseJson);
        // Cleared before the null check, so a null or empty parse result leaves the grid with zero
        // cells.
        shopSorts.clear();
        if (data != null && data.size() > 0) {
            shopSorts.addAll(data);
        }

        Log.d("response", shopSorts.toString());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_sort;
    }

}
