/*
 * Builds a shop screen: a list whose header holds a notice, a grid of top ads and a list of ad
 * floors, with goods shown two per row below it. Loading runs as a chain. loadAds fetches the grid
 * ads, then loadFloors fetches the floors, then loadHotGoods fetches one page of goods, and each
 * step moves on even when its request fails. Pull-to-refresh resets pageNo to 1 and reruns the
 * chain, while reaching the list end asks for the next page. The callbacks share isLoading,
 * isRefreshing, pageNo and rowCount to keep one goods request pending at a time and to decide
 * whether new goods replace or extend the old ones.
 */
package com.fendavik.patientclient.service;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.SkuShop;
import com.fendavik.patientclient.entity.SkuShopEntity;
import com.fendavik.patientclient.view.MGridView;
import com.fendavik.patientclient.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【抗癌商城fragment】
 */
public class AnticancerShopFragment extends BaseFragment {

    /**
     * Shows the goods rows with headerView above them; its footer tells whether more pages can
     * load.
     */
    private PullListView pullListView;

    // header
    private View headerView;
    private TextView tipTextView;
    private MGridView topGridView;
    private ListView floorListView;

    private SwipeRefreshLayout refreshLayout;

    private CommonAdapter<Ads> topAdapter;
    private CommonAdapter<List<Ads>> floorAdapter;
    private CommonAdapter<List<SkuShop>> skuAdapter;

    /**
     * Backing list for topAdapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<Ads> topAdsList = new ArrayList<Ads>();
    /**
     * Each inner list is one floor's ads, placed by their position values 1 to 4.
     */
    private List<List<Ads>> floorList = new ArrayList<>();
    /**
     * Goods grouped into rows of one or two by fillSkuRows; this is the list skuAdapter shows.
     */
    private List<List<SkuShop>> skuRowList = new ArrayList<>();

    /**
     * Next goods page to request; starts at 1, is reset by pull-to-refresh and goes up by one
     * after each parsed response.
     */
    private Integer pageNo = 1;
    /**
     * Page limit taken from the server and compared with pageNo to decide whether more can load;
     * starting at 1 lets the first page through.
     */
    private Integer rowCount = 1;
    /**
     * True when no goods request is pending; loadHotGoods returns at once while it is false.
     */
    private boolean isLoading = true;
    /**
     * Set by pull-to-refresh so the next goods response replaces skuShopList instead of adding to
     * it.
     */
    private boolean isRefreshing = false;

    /**
     * How long the notice stays visible after a refresh, in milliseconds.
     */
    private int tipDelayMillis = 5000;
    //刷新出来的提示
    private Handler handler = new Handler();
    /**
     * Hides the notice; showTip posts it, and onDestroy removes it so it does not run after the
     * fragment is gone.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipTextView.setVisibility(View.GONE);
        }
    };

    /**
     * Every goods item loaded so far across pages, in one flat list; fillSkuRows regroups it after
     * each response.
     */
    private List<SkuShop> skuShopList = new ArrayList<SkuShop>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Any exception here is swallowed so teardown carries on.
            if(headerView != null && pullListView != null)pullListView.removeFooterView(headerView);
        } catch (Exception e){
        }
        // Drops a pending hide so the runnable does not touch tipTextView after destruction.
        handler.removeCallbacks(hideTipTask);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Views must exist before adapters bind to them, and adapters must exist before the
        // loadAds callbacks call notifyDataSetChanged, hence this order.
        View v = inflate2(inflater, R.layout.fragment_anticancer_shop);
        initViews(v);
        bindAdapters();
        loadAds();
        return v;
    }

    private void initViews(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        pullListView = (PullListView) v.findViewById(R.id.pull_list);


        // Inflated with no parent so it can be attached to the list as a header.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_anticancer_shop_header, null);
        tipTextView = (TextView) headerView.findViewById(R.id.tv_title_tip);
        topGridView = (MGridView) headerView.findViewById(R.id.mgv_shop_top);
        floorListView = (ListView) headerView.findViewById(R.id.lv_shop_floor);

        // The header is added here, before bindAdapters calls pullListView.setAdapter.
        pullListView.addHeaderView(headerView);
    }


    public void bindAdapters() {
        // The markup is turned into styled text by Html.fromHtml before it is shown.
        String tip = "<font size=\"12\" color=\"#f29e3e\">*</font><font size=\"12\">【温馨提示】本站内提供的所有商品及服务均非医院行为，请根据实际需要选择。</font>";
        tipTextView.setText(Html.fromHtml(tip));

        topAdapter = new CommonAdapter<Ads>(getActivity(), R.layout.shop_top_item, topAdsList) {
            @Override
            public void convert(ViewHolder holder, int position, List<Ads> list) {
                ImageView img = (ImageView) holder.getView(R.id.img);
                TextView txtTitle = (TextView) holder.getView(R.id.text_type);
                // Each grid cell shows one ad's picture and title, and a click opens the ad's
                // target through AppUtils.openServiceByKey.
                final Ads ad = topAdsList.get(position);

                Glide.with(getActivity())
                        .load(ad.getPictureUrl())
                        .placeholder(R.drawable.information_default_icon).into(img);
                txtTitle.setText(ad.getTitle());

                // The listener goes on the image's parent so the whole cell responds, not just the
                // picture.
                View view = (View) img.getParent();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openServiceByKey(getActivity(), ad.getSkipType(), ad.getLinkUrl());
                    }
                });
            }
        };
        topGridView.setAdapter(topAdapter);

        floorAdapter = new CommonAdapter<List<Ads>>(getActivity(), R.layout.shop_floor_item, floorList) {
            @Override
            public void convert(ViewHolder holder, int position, List<List<Ads>> list) {
                TextView mTvTitle = (TextView) holder.getView(R.id.iv_floor_title);
                ImageView mIvFirst = (ImageView) holder.getView(R.id.iv_floor_first);
                ImageView mIvSecond = (ImageView) holder.getView(R.id.iv_floor_second);
                ImageView mIvThird = (ImageView) holder.getView(R.id.iv_floor_third);


                // Each floor is a fixed four-slot layout: position 1 is the title and positions 2
                // to 4 are the three images.
                List<Ads> ads = floorList.get(position);

                //循环如果少的话 加上缺少的数据 补足四个 防止数据异常
                for(int i = 0; i < 4; i++) {
                    // For slot i, the inner loop looks for an ad with position i+1; if none has
                    // it, a placeholder Ads(i+1) is added to the floor list itself. Example: a
                    // floor holding positions 1 and 3 gains placeholders 2 and 4 and ends with
                    // four entries. Because the list changes in place, later binds of the same row
                    // find all four slots and add nothing.
                    boolean isHave = false;
                    for(int j = 0; j < ads.size(); j++) {
                        int num = i+1;
                        if(ads.get(j).getPosition()!=null&&num == ads.get(j).getPosition()){
                            isHave = true;
                            break;
                        }
                    }
                    if(!isHave) {
                        ads.add(new Ads(i + 1));
                    }
                }
                if(ads.size() > 0){
                    for(int i = 0;i < ads.size();i++){
                        final Ads floor = ads.get(i);
                        // An entry with a null position, or one outside 1 to 4, sets nothing; if
                        // two ads share a position, the later one wins because each overwrites the
                        // same view.
                        if(floor.getPosition()!=null){

                            // The title's click listener goes on its parent so the whole title
                            // area responds.
                            if(1 == floor.getPosition()){
                                mTvTitle.setText(floor.getTitle());
                                ((View) mTvTitle.getParent()).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.openServiceByKey(getActivity(), floor.getSkipType(), floor.getLinkUrl());
                                    }
                                });
                            }else if(2 == floor.getPosition()){
                                Glide.with(getActivity())
                                        .load(floor.getPictureUrl())
                                        .placeholder(R.drawable.shop_default).into(mIvFirst);
                                mIvFirst.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.openServiceByKey(getActivity(), floor.getSkipType(), floor.getLinkUrl());
                                    }
                                });
                            }else if(3 == floor.getPosition()){
                                Glide.with(getActivity())
                                        .load(floor.getPictureUrl())
                                        .placeholder(R.drawable.shop_default).into(mIvSecond);
                                mIvSecond.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.openServiceByKey(getActivity(), floor.getSkipType(), floor.getLinkUrl());
                                    }
                                });
                            }else if(4 == floor.getPosition()){
                                Glide.with(getActivity())
                                        .load(floor.getPictureUrl())
                                        .placeholder(R.drawable.shop_default).into(mIvThird);
                                mIvThird.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.openServiceByKey(getActivity(), floor.getSkipType(), floor.getLinkUrl());
                                    }
                                });
                            }

                        }
                    }
                }

            }
        };

        floorListView.setAdapter(floorAdapter);

        skuAdapter = new CommonAdapter<List<SkuShop>>(getActivity(), R.layout.item_sku_shop, skuRowList) {
            @Override
            public void convert(ViewHolder holder, int position, List<List<SkuShop>> list) {

                ImageView mIvLeft = (ImageView) holder.getView(R.id.iv_sku_left);
                ImageView mIvRight = (ImageView) holder.getView(R.id.iv_sku_right);

                TextView mTvLeftDes = (TextView) holder.getView(R.id.tv_sku_left_describe);
                TextView mTvRightDes = (TextView) holder.getView(R.id.tv_sku_right_describe);

                TextView mTvLeftPrice= (TextView) holder.getView(R.id.tv_sku_left_price);
                TextView mTvLeftPriceTips = (TextView) holder.getView(R.id.tv_sku_left_price_tip);
                TextView mTvRightPriceTips = (TextView) holder.getView(R.id.tv_sku_right_price_tip);
                TextView mTvRightPrice = (TextView) holder.getView(R.id.tv_sku_right_price);



                // Each row holds one or two goods, and index 0 is there in every row because
                // fillSkuRows always adds it.
                final List<SkuShop> skuRow = skuRowList.get(position);
                final SkuShop left = skuRow.get(0);

                Glide.with(getActivity())
                        .load((left.getPictureUrl()))
                        .dontAnimate()
                        .placeholder(R.drawable.shop_default)
                        .into(mIvLeft);

                mTvLeftDes.setText(left.getSkuName());

                //判断价格是否有效
                boolean isPrice = (!TextUtils.isEmpty(left.getSkuPrice())&&AppUtils.toDouble(left.getSkuPrice())>=0);
                if(isPrice){
                    mTvLeftPriceTips.setVisibility(View.VISIBLE);
                    mTvLeftPrice.setText(left.getSkuPrice());

                }else{
                    mTvLeftPriceTips.setVisibility(View.GONE);
                    mTvLeftPrice.setText("");
                }


                mIvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read at click time from the row captured for this position.
                        SkuShop item = skuRow.get(0);
                        AppUtils.openServiceByKey(getActivity(), item.getSkipType(), item.getLinkUrl());
                    }
                });

                // A second item exists only in a full row, so an odd total leaves the last row
                // with one item; then the right cell is made INVISIBLE, which keeps its space in
                // the layout.
                if (skuRow.size() > 1) {
                    ((View) mIvRight.getParent()).setVisibility(View.VISIBLE);

                    final SkuShop right = skuRow.get(1);
                    Glide.with(getActivity())
                            .load(right.getPictureUrl())
                            .dontAnimate()
                            .placeholder(R.drawable.shop_default)
                            .into(mIvRight);
                    mTvRightDes.setText(right.getSkuName());


                    boolean isRightPrice = (!TextUtils.isEmpty(right.getSkuPrice())&&AppUtils.toDouble(right.getSkuPrice())>=0);
                    if(isRightPrice){
                        mTvRightPriceTips.setVisibility(View.VISIBLE);
                        mTvRightPrice.setText(right.getSkuPrice());

                    }else{
                        mTvRightPriceTips.setVisibility(View.GONE);
                        mTvRightPrice.setText("");
                    }


                    mIvRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SkuShop item = skuRow.get(1);
                            AppUtils.openServiceByKey(getActivity(), item.getSkipType(), item.getLinkUrl());
                        }
                    });
                }else {
                    ((View) mIvRight.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        };

        pullListView.setAdapter(skuAdapter);
        // Sets the floor list height; loadFloors calls it again after new floors arrive.
        AppUtils.fixListViewHeight(floorListView);

        refreshLayout.setColorSchemeResources(R.color.red,R.color.green,R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新的提示
                showTip();
                // Refresh starts over at page 1 and sets isRefreshing so the goods response clears
                // the old items before adding new ones.
                pageNo = 1;
                isRefreshing = true;
                loadAds();
            }
        });
        //设置加载更多
        pullListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // A new page is requested only while pageNo does not exceed rowCount. Example:
                // after the third page with rowCount 3, pageNo is 4 and the end footer shows
                // instead.
                if(pageNo <= rowCount){
                    pullListView.restoreFooter();
                    // Clears the refresh flag so the requested page is added to the loaded goods.
                    isRefreshing = false;
                    loadHotGoods();
                }else{
                    pullListView.showFooter();
                }
            }
        });

    }
    public void showTip(){
        // Restarts the hide timer, so repeated refreshes keep the notice up for a full
        // tipDelayMillis after the last one.
        tipTextView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTipTask);
        handler.postDelayed(hideTipTask, tipDelayMillis);
    }

    /**
     * 请求广告数据
     */
    public void loadAds() {
        JSONObject data = new JSONObject();
        try {
            // The request body asks for ads at location "6", sent as a string.
            data.put("location", "6");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestSender.request(getActivity(), data, "v4.2/ad/list",
                3, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            List<Ads> ads = com.fendavik.patientclient.util.EntityParser.parseAdsList(data);
                            // The list is cleared before the result is checked, so a null or empty
                            // parse empties the grid.
                            topAdsList.clear();
                            if(ads != null && ads.size() > 0) {
                                topAdsList.addAll(ads);
                                // Four columns are set when there are eight ads or fewer; with
                                // more, the column count is left as it was.
                                if (ads.size() <= 8) {
                                    topGridView.setNumColumns(4);
                                }
                            }
                            topAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Floors load next whether or not parsing worked, so the chain keeps
                        // going.
                        loadFloors();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed ad request still goes on to the floors, so one error does not
                        // stop the rest of the screen from loading.
                        loadFloors();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }



    /**
     * 请求楼层数据
     */
    public void loadFloors() {
        JSONObject data = new JSONObject();
        RequestSender.request(getActivity(), data, "v4.2/goods/floor/list",
                3, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            // The same clear-then-fill pattern as the ads; the height is fixed
                            // after notifying so the header resizes to the new number of floors.
                            List<List<Ads>> floors = EntityParser.parseAdsListList(data);
                            floorList.clear();
                            if(floors != null && floors.size() > 0) {
                                floorList.addAll(floors);
                            }
                            floorAdapter.notifyDataSetChanged();
                            AppUtils.fixListViewHeight(floorListView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Goods load last; the swipe spinner is stopped here and again in
                        // loadHotGoods' callbacks.
                        loadHotGoods();
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadHotGoods();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载热门商品
     */
    public void loadHotGoods(){
        // Stops overlapping requests: isLoading is false while one is pending, and both callbacks
        // set it back to true.
        if(!isLoading)return;
        isLoading = false;
        JSONObject data = new JSONObject();
        try {
            // The page number is sent as startNo.
            data.put("startNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), data, "v4.2/hot/goods/list", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                try {
                    // On refresh, the loaded goods are emptied before the new first page is added.
                    SkuShopEntity skuShopEntity = com.fendavik.patientclient.util.EntityParser.parseSkuShopEntity(data);

                    // 下拉刷新，清空原有数据
                    if(isRefreshing)skuShopList.clear();

                    // pageNo and rowCount change only when the response parses to an entity; a
                    // null entity leaves both as they were, so the same page is asked for next
                    // time.
                    if(skuShopEntity != null) {

                        List<SkuShop> hotGoodsArray = skuShopEntity.getGoodsList();
                        if (hotGoodsArray != null && hotGoodsArray.size()>0) {
                            skuShopList.addAll(hotGoodsArray);
                        }
                        // 处理当前页码
                        pageNo++;
                        // 更新总行数
                        rowCount = skuShopEntity.getRowCount();
                    }



                    // The footer is restored while more pages remain, for example pageNo 2 with
                    // rowCount 5; a null rowCount or a pageNo past it shows the end footer.
                    if (rowCount != null && pageNo <= rowCount) {
                        pullListView.restoreFooter();
                    } else {
                        //数据已经加载完毕
                        pullListView.showFooter();
                    }

                    // The whole row list is rebuilt from the flat list each time instead of adding
                    // rows.
                    fillSkuRows(skuShopList);
                    skuAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reset after the try block so a parsing failure still lets the next request
                // through.
                isLoading = true;
                isRefreshing = false;
                pullListView.finishRefresh();
                pullListView.getMoreComplete();
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Releases the guard and stops both loading indicators; pageNo and the lists stay
                // as they were, so the same page can be asked for again.
                isLoading = true;
                pullListView.finishRefresh();
                pullListView.getMoreComplete();
                refreshLayout.setRefreshing(false);
            }
        });
    }



    /**
     * Pairs goods into rows of two, in order. Example: five items give rows [0,1], [2,3] and [4].
     * The row list is cleared first; a null input returns at once and leaves it unchanged.
     */
    public void fillSkuRows(List<SkuShop> skuShopList) {
        if (skuShopList == null) return;
        skuRowList.clear();
        for (int i = 0; i < skuShopList.size(); i += 2) {
            List<SkuShop> list = new ArrayList<>();
            list.add(skuShopList.get(i));
            if (i + 1 < skuShopList.size()) {
                list.add(skuShopList.get(i + 1));
            }
            skuRowList.add(list);
        }
    }
}
