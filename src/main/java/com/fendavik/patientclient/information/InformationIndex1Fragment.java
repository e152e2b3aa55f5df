/*
 * Builds the information home screen: a slideshow of ads on top and a grid of information
 * categories below, each opening InformationIndex2Activity for its keyword. createContentView
 * binds the views, sizes the layout, then fires two network requests: loadAds fills the ads list
 * and refreshes the slideshow, and loadCategories fills the shared informations list and tells
 * uiHandler to refresh the grid. The grid adapter is created only after the header has been
 * measured, so category results may arrive before or after it exists. Both the adapter and
 * onItemClick read the same informations list that loadCategories appends to.
 */
package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.Category;
import com.fendavik.patientclient.entity.Information;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.GridViewWithHeaderAndFooter;
import com.fendavik.patientclient.view.SlideShowView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *资讯主页
 */
public class InformationIndex1Fragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private LinearLayout headerLayout;
    private View contentView;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Filled by loadCategories and shared by reference with kindsAdapter and onItemClick, so grid
     * positions map straight to indexes in this list.
     */
    private List<Information> informations = new ArrayList<>();
    private List<Ads> ads = new ArrayList<>();
    /**
     * Stays null until the header's first global layout pass; code that touches it must allow for
     * that.
     */
    private ShowInformationKindsAdapter kindsAdapter;
    private SlideShowView slideShowView;
    private int screenWidth;
    /**
     * Measured height of headerLayout, from which the grid item height is derived in setupLayout.
     */
    private int headerHeight;

    /**
     * 资讯跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // An empty list means no categories loaded yet, so clicks before data arrives do
            // nothing.
            if (informations.size() > 0) {
                Intent intent = new Intent(getActivity(), InformationIndex2Activity.class);
                // The keyword is what the next screen sends as its category lookup key, and the
                // name becomes its title.
                intent.putExtra("keyword", informations.get(position).getKeyword());
                intent.putExtra("title", informations.get(position).getName());
                startActivity(intent);
            }
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs on the thread that created the fragment, so the network callbacks can hand UI refreshes
     * to it by message code: 83 redraws the slideshow from ads and 84 redraws the category grid.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 83:
                    //广告、资讯适配器
                    slideShowView.setAdsAndRefresh(ads, true);
                    break;
                case 84:
                    //资讯列表适配器
                    if (kindsAdapter != null) {
                        kindsAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 首页广告请求
     */
    public void loadAds() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body asks for the ads at location 1.
            jsonObject.put("location", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //显示加载框
        DialogHelper2.showLoading(getActivity());
        RequestSender.request(getActivity(), jsonObject, "v4.2/ad/list", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("资讯广告", response.toString());
                //销毁加载框
                DialogHelper2.dismissLoading();
                // Cleared before parsing so a reload replaces the slides instead of appending to
                // them.
                ads.clear();
                try {
                    // On any code other than 200, or a parse failure, the slideshow is still
                    // refreshed, with an empty or partly filled list.
                    if (response.optInt("code") == 200) {
                        JSONArray adsArray = response.optJSONArray("data");
                        for (int i = 0; i < adsArray.length(); i++) {
                            Ads item = JsonUtils.fromJson2(adsArray.getJSONObject(i).toString(), Ads.class);
                            ads.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //广告、资讯适配器
                slideShowView.setAdsAndRefresh(ads, true);
            }
        }, null,0);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup collection, Bundle savedInstanceState) {
        // bindViews must run before setupLayout, which sizes slideShowView and observes
        // headerLayout that bindViews looks up.
        contentView = inflate2(inflater, R.layout.fragment_information_kinds1);
        bindViews();
        setupLayout();
        loadAds();
        //获取主页资讯分类
        loadCategories(0);
        return contentView;
    }

    /**
     * 获取主页资讯分类
     */
    public void loadCategories(long lastRefreshTime) {
        JSONArray keywordsArray = new JSONArray();
        //根据keyword获取分类
        keywordsArray.put("article_001");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keywords", keywordsArray);
            jsonObject.put("loadChildDataGrade", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v2/keywords/categorys/get", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                //获取主页资讯分类结果
                try {
                    // Only the first element of data is used; its child categories become the grid
                    // items.
                    if (ApiClient.getCode(getActivity(),responseObject) == 200) {
                        //获取返回的分类内容
                        JSONArray array = responseObject.getJSONArray("data");
                        //json转category
                        Category item = JsonUtils.fromJson2(array.getJSONObject(0).toString(), Category.class);
                        if (item.getChildCategorys() != null) {
                            for (int i = 0; i < item.getChildCategorys().size(); i++) {
                                Information information = new Information();
                                Category childCategorysBean = (Category) item.getChildCategorys().get(i);
                                information.setCategoryUid(childCategorysBean.getCategoryUid());
                                information.setIcon(childCategorysBean.getIcon());
                                information.setName(childCategorysBean.getName());
                                // The keyword is copied so onItemClick can pass it to the second
                                // level screen.
                                information.setKeyword(childCategorysBean.getKeyword());
                                //数据数组
                                informations.add(information);
                            }
                            //获取主页资讯列表
                            uiHandler.sendEmptyMessage(84);
                            //有数据
                            DialogHelper2.hideEmptyView(contentView);
                        } else {
                            //无数据
                            DialogHelper2.showEmptyView(contentView,"未获取到资讯数据");
                        }
                    } else {
                        //无数据
                        DialogHelper2.showEmptyView(contentView,"未获取到资讯数据");
                    }
                } catch (Exception e) {
                    //无数据
                    DialogHelper2.showEmptyView(contentView,"未获取到资讯数据");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A first failure sends the request again with -1 as the refresh time. If that
                // retry fails too, the empty view is shown instead.
                if (lastRefreshTime != -1) {
                    loadCategories(-1);
                } else {
                    DialogHelper2.showEmptyView(contentView,"未获取到资讯数据");
                }
            }
        },lastRefreshTime);
    }


    /**
     * Looks up the header, slideshow and grid from contentView, and routes grid clicks to this
     * fragment's onItemClick.
     */
    public void bindViews() {
        headerLayout = (LinearLayout) contentView.findViewById(R.id.showInformationsHeight);
        slideShowView = (SlideShowView) contentView.findViewById(R.id.showlinsli);
        gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.showDoctorMainGridView);
        //设置条目点击事件
        gridView.setOnItemClickListener(this);
    }

    public void setupLayout() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // The slideshow is full width and half as tall, e.g. a 1080 pixel wide screen gives a 540
        // pixel tall slideshow.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (outMetrics.widthPixels / 2));

        slideShowView.setLayoutParams(params);
        //手机屏幕宽度
        screenWidth = outMetrics.widthPixels;

        ViewTreeObserver viewTreeObserver = headerLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the adapter is created exactly
                // once.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //headerLayout高度
                headerHeight = headerLayout.getMeasuredHeight();
                // The slideshow height is subtracted from the header height and the rest split
                // into three rows, e.g. header 1500 and width 1080 give (1500 - 540) / 3 = 320
                // pixels per item.
                int itemViewHeight = (int) ((headerHeight - (screenWidth  / 2)) / 3);
                // Mode 1 with a fixed item height, where the second level screen uses mode 2 and
                // no height.
                kindsAdapter = new ShowInformationKindsAdapter(getActivity(), 1, informations, itemViewHeight);
                gridView.setAdapter(kindsAdapter);
            }
        });
    }
}
