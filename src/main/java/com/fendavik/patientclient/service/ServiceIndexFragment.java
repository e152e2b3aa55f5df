/*
 * Shows a grid of out-of-hospital services fetched from the server, with pull-to-refresh and
 * tap-to-open. createContentView inflates the layout, injects the annotated views and styles the
 * title bar. It then calls setupViews before loadServices, because the response callback writes
 * into the adapter that setupViews creates. The inner adapter's dataList is the one list behind
 * both the grid and item clicks. loadServices replaces its contents on a successful response, and
 * both of its callbacks stop the refresh spinner.
 */
package com.fendavik.patientclient.service;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.entity.ServiceOutside;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务
 */
public class ServiceIndexFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in createContentView; these fields are null until that call.
     */
    @ViewInject(R.id.btn_left)
    private Button leftButton;

    @ViewInject(R.id.gride_content)
    private GridView gridView;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeLayout;

    /**
     * Created in setupViews; loadServices and the click listener both use its dataList, so
     * setupViews must run before either.
     */
    private MAdapter adapter;

    /**
     * Posts an empty JSON body to the service list endpoint; the mode argument 3 is passed through
     * unchanged.
     */
    public void loadServices() {
        JSONObject request = new JSONObject();
        ApiClient.postWithModeDefault(getActivity().getApplicationContext(), request, "v3.7/patient/serve/list", 3, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    // The list is replaced only when the code is 200; any other code leaves the
                    // grid showing the previous items.
                    if (response.optInt("code") == 200) {
                        // Items are parsed into a temporary list first, so an exception partway
                        // through leaves the adapter's current data untouched.
                        List<ServiceOutside> datas = new ArrayList<ServiceOutside>();
                        JSONArray data1 = response.optJSONArray("data");
                        for (int i = 0; i < data1.length(); i++) {
                            ServiceOutside item = JsonUtils.fromJson2(data1.getJSONObject(i).toString(), ServiceOutside.class);
                            datas.add(item);
                        }
                        // The adapter's own list is cleared and refilled rather than replaced; for
                        // example, 5 old items and 3 new ones give getCount 3.
                        adapter.dataList.clear();
                        adapter.dataList.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the spinner stops whether parsing succeeds, throws,
                // or the code is not 200.
                swipeLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner stops; the grid keeps its last list.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    public void setupViews() {

        adapter = new MAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, the same list getView draws from.
                ServiceOutside item = adapter.dataList.get(position);
                AppUtils.openServiceByKey(getActivity(), item.getServeKey(), item.getResourceUrl());
            }
        });

        swipeLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reruns the same request as the initial load.
                loadServices();
            }
        });
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflate2(inflater, R.layout.fragment_service_index);
        ViewUtils.inject(this, rootView);

        // The title view is not injected, so it is looked up by id; its parent gets the title bar
        // background.
        TextView topTitle = (TextView) rootView.findViewById(R.id.text_title);
        ((View) topTitle.getParent()).setBackgroundColor(Color.parseColor("#F5F5FA"));
        topTitle.setTextColor(getResources().getColor(R.color.light_black));
        topTitle.setText("院外服务");

        // 隐藏左侧按钮
        leftButton.setVisibility(View.GONE);

        // setupViews must come first so the adapter exists when loadServices' response arrives.
        setupViews();
        loadServices();

        return rootView;
    }

    public class MAdapter extends BaseAdapter {

        List<ServiceOutside> dataList = new ArrayList<ServiceOutside>();

        @Override
        public int getCount() {
            // A null list counts as zero items.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A view is inflated only when no recycled view is given; reused cells still hold the
            // previous item's content until overwritten below.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.service_grid_item, null);
            }

            ServiceOutside item = dataList.get(i);

            TextView name = (TextView) convertView.findViewById(R.id.text_name);
            TextView hint = (TextView) convertView.findViewById(R.id.text_hint);
            ImageView tag = (ImageView) convertView.findViewById(R.id.img_tag);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);

            if (item.getServeName() != null) {
                name.setText(item.getServeName());
            }

            if (item.getServeAbstract() != null) {
                hint.setText(item.getServeAbstract());
            }

            if (item.getImgUrl() != null) {
                Glide.with(getActivity()).load(item.getImgUrl()).into(img);
            }

            // The tag image shows only when its URL is present and getScriptIsView is 1; otherwise
            // resource 0 clears it, so a recycled cell does not keep another item's tag.
            if (item.getScriptImgUrl() != null && item.getScriptIsView() == 1) {
                Glide.with(getActivity()).load(item.getScriptImgUrl()).into(tag);
            } else {
                // 不显示标签
                tag.setImageResource(0);
            }

            return convertView;
        }
    }
}
