/*
 * Shows the cancer encyclopedia categories as a grid inside a fragment, fetched from the
 * news/category endpoint. createContentView inflates and injects the layout, sets up the adapter,
 * then asks the base class to post the request. onRequestSuccess parses the reply into Information
 * items and hands them to the adapter. A tap converts the chosen Information into a Category and
 * opens EncyclopediaCatalogActivity with it.
 */
package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseAbstractFragment;
import com.fendavik.patientclient.entity.Information;
import com.fendavik.patientclient.util.EntityParser;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class EncyclopediaIndexFragment extends BaseAbstractFragment {

    @ViewInject(R.id.grid_encyclopedia)
    private GridView gridView;
    private InformationAdapter adapter;

    public void initGridView() {
        adapter = new InformationAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Gson's round trip copies only fields whose JSON names match in both classes;
                    // any exception here is caught and the tap is ignored.
                    Intent intent = new Intent(getActivity(), EncyclopediaCatalogActivity.class);
                    // The catalog reads a Category, so the Information is copied into one.
                    intent.putExtra("key_category", new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(adapter.getInformations().get(position)), com.fendavik.patientclient.entity.Category.class));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encyclopedia_index, null);
        ViewUtils.inject(this, view);
        // initGridView runs before the request so the adapter exists when onRequestSuccess fires.
        initGridView();
        JSONObject jsonParam = new JSONObject();
        try {
            // The category type is sent as the request's only parameter.
            jsonParam.put("type", "cancerwikicatalog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestData(0L, "news/category", jsonParam);
        return view;
    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        // A null parse result leaves the grid unchanged; an empty list clears it.
        List<Information> list = EntityParser.parseInformationList(response);
        //更新UI
        if (list != null) {
            adapter.setInformations(list);
            adapter.notifyDataSetChanged();
        }
    }

    private class InformationAdapter extends BaseAdapter {

        /**
         * Null until the first successful response, which getCount and getItem treat as an empty
         * grid.
         */
        private List<Information> informations;

        public List<Information> getInformations() {
            return informations;
        }

        @Override
        public int getCount() {
            return informations == null ? 0 : informations.size();
        }

        @Override
        public Object getItem(int position) {
            return informations == null ? null : informations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InformationViewHolder holder;
            // Inflates a cell only when there is none to recycle; the holder on its tag keeps the
            // injected icon and name views.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_encyclopedia_item, null);
                holder = new InformationViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (InformationViewHolder) convertView.getTag();
            }
            // Glide.with(this fragment) ties the image load to the fragment's lifecycle, and the
            // placeholder shows until the icon arrives.
            Information information = informations.get(position);
            //加载图片
            Glide.with(EncyclopediaIndexFragment.this).load(information.getIcon()).placeholder(R.drawable.information_default_icon).centerCrop().dontAnimate().into(holder.icon);
            holder.name.setText(information.getName());
            return convertView;
        }

        public void setInformations(List<Information> informations) {
            this.informations = informations;
        }

        class InformationViewHolder {
            @ViewInject(R.id.img)
            ImageView icon;
            @ViewInject(R.id.text)
            TextView name;
        }
    }

}
