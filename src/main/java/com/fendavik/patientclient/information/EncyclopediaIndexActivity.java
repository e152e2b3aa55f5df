/*
 * Shows the top-level cancer encyclopedia categories in a grid and opens
 * EncyclopediaCatalogActivity for the one tapped. onCreate injects the views, sets up an empty
 * adapter and a click handler in initView, then loadCategories posts a keyword request. The
 * response handler fills the adapter with the children of the matching category and shows or hides
 * the empty view. The adapter and the click handler share one category list, so a tap's position
 * indexes the list the grid is showing.
 */
package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.entity.Category;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncyclopediaIndexActivity extends BaseActivity {

    @ViewInject(R.id.grid_encyclopedia)
    private GridView gridView;
    private CategoryAdapter adapter;


    /**
     * 请求癌症百科分类
     */
    public void loadCategories() {
        JSONArray categories = new JSONArray();
        categories.put("cancerwikicatalog");
        JSONObject j = new JSONObject();
        try {
            j.put("keywords", categories);
            j.put("loadChildDataGrade", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listener and error listener both run on the response; any exception while parsing is
        // swallowed, leaving the grid as it was.
        ApiClient.postWithModeDefault(getApplicationContext(), j, "v2/keywords/categorys/get", 3, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        JSONArray categories = response.getJSONArray("data");
                        // Each returned category with the keyword cancerwikicatalog replaces the
                        // adapter's list with its children, so if that keyword appears twice the
                        // last one wins.
                        for (int i = 0; i < categories.length(); i++) {
                            Category category = JsonUtils.fromJson2(categories.getJSONObject(i).toString(), Category.class);
                            if (category.getKeyword().equals("cancerwikicatalog")) {
                                adapter.setCategories(category.getChildCategorys());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The empty view depends on the top-level data array, not on the child
                        // list, so a matching entry with no children still hides it.
                        if (categories != null && categories.length() > 0) {
                            DialogHelper2.hideEmptyView(getWindow().getDecorView());
                        } else {
                            DialogHelper2.showNoData(getWindow().getDecorView());
                        }
                    } else {
                        // A code other than 200 shows the no-data view.
                        DialogHelper2.showNoData(getWindow().getDecorView());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure replaces the content with the failure icon and message.
                DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "网络不给力,加载不出来......", R.drawable.load_fail);
            }
        });
    }

    /**
     * Must run before loadCategories so the adapter exists by the time the response arrives.
     */
    public void initView() {
        setTopTitle("癌症百科");
        adapter = new CategoryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getApplicationContext(), EncyclopediaCatalogActivity.class);
                    // The category goes to the catalog as a Serializable extra; any exception here
                    // is caught and the tap is ignored.
                    intent.putExtra("key_category", (Serializable) adapter.getCategories().get(position));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建View并显示
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_index);
        ViewUtils.inject(this);
        initView();
        loadCategories();
    }

    /**
     * Holds no list until the first response; getCount then reports 0, so the grid draws nothing.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories == null ? null : categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            // Inflates a cell only when there is none to recycle, storing its injected views in a
            // holder on the tag for reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_encyclopedia_item, null);
                holder = new CategoryViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // Glide shows the placeholder until the icon arrives, with centre crop and no fade
            // animation.
            Category category = categories.get(position);
            //加载图片
            Glide.with(getApplicationContext()).load(category.getIcon()).placeholder(R.drawable.information_default_icon).centerCrop().dontAnimate().into(holder.icon);
            holder.title.setText(category.getName());
            return convertView;
        }

        public void setCategories(List<Category> cate) {
            this.categories = cate;
        }

        class CategoryViewHolder {
            @ViewInject(R.id.img)
            ImageView icon;
            @ViewInject(R.id.text)
            TextView title;
        }
    }

}
