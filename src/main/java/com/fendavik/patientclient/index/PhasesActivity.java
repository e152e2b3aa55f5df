/*
 * Shows the treatment process for one stage: loadPhases posts the stage to the server, and the
 * events in the reply become a row of image tiles. Picking an event (or the first one by default)
 * lists its nodes, and picking a node (or the first one) posts its nodeUid to fetch that node's
 * matters and recommended goods. Matters become ViewPager pages with custom tabs and a popup
 * index, and goods are paired into grid rows. The fields stageUid, nodeUid, matters, skuGroups,
 * currentPage and stageChanged are shared by these steps. Each reply overwrites the state of the
 * previous one.
 */
package com.fendavik.patientclient.index;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.PhasesDetail;
import com.fendavik.patientclient.entity.PhasesEvent;
import com.fendavik.patientclient.entity.PhasesGood;
import com.fendavik.patientclient.entity.PhasesInfo;
import com.fendavik.patientclient.entity.PhasesMatter;
import com.fendavik.patientclient.entity.PhasesNode;
import com.fendavik.patientclient.entity.Stage;
import com.fendavik.patientclient.view.MGridView;
import com.fendavik.patientclient.view.VpSwipeRefreshLayout;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request level replaces the level below it: a new stage rebuilds events and nodes, and a new
 * node rebuilds matters, tabs and goods.
 */
public class PhasesActivity extends AppCompatActivity {
    //事项
    private List<PhasesMatter> matters = new ArrayList<>();
    //每三个组成一组
    private List<List<PhasesMatter>> matterGroups = new ArrayList<>();
    private TabLayout tabLayout;
    private TextView titleView;
    private ImageView selectStateIcon;
    private LinearLayout matterContainer;
    private LinearLayout nodeContainer;
    private Button backButton;
    private FrameLayout selectLayout;
    private ListView selectListView;
    // "stages" is an List of "Stage",contain the stageUid,stageName informations
    private List<Stage> stages;
    private MGridView skuGridView;
    private CommonAdapter<List<PhasesGood>> skuAdapter;
    /**
     * Stage sent by loadPhases. It starts as the stage at stagePosition and changes when a row in
     * the stage list is tapped.
     */
    private String stageUid;
    /**
     * Node sent by loadMattersAndGoods. It must be set before every call to that method because
     * the request reads this field.
     */
    private String nodeUid;
    private ImageView eventSelectIcon;
    private VpSwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private PhasesPagerAdapter pagerAdapter;
    private int stagePosition = 0;
    /**
     * Index of the last page reported by onPageSelected. The popup uses it to highlight the
     * matching matter.
     */
    private int currentPage = 0;
    /**
     * Goods in rows of up to two, used as the data list of skuAdapter. groupGoods clears and
     * refills this same list before the adapter is notified.
     */
    private List<List<PhasesGood>> skuGroups = new ArrayList<>();
    //第一次加载viewPager监听
    private boolean firstLoad = true;
    //阶段出生了变化
    private boolean stageChanged = false;
    /**
     * Optional intent extras that stay null when absent. A null value makes JSONObject.put drop
     * the key, so the request then carries no such field.
     */
    private String diseaseKey = null;
    private String hospitalUid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setupListeners and the click handlers below touch them.
        // setupListeners also needs the stages loaded by initData, because the stage list adapter
        // is built from that list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phases);
        initView();
        initData();
        setupListeners();
        // add click listener to view titleView
        View viewTextTitle = (View) titleView.getParent();
        viewTextTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    selectLayout.setVisibility(View.GONE);
                    selectStateIcon.setImageResource(R.drawable.index_phases_dowm);
                } else {
                    if (stages != null && stages.size() > 1) {
                        selectLayout.setVisibility(View.VISIBLE);
                        selectStateIcon.setImageResource(R.drawable.index_phases_up);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 801 is reported only after a stage change. Otherwise no result is set
                // before finishing.
                if (stageChanged) {
                    setResult(801);
                }
                finish();
            }
        });
        // The frame around the list acts as a backdrop, so a tap on it closes the selector and
        // resets the arrow icon.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLayout.setVisibility(View.GONE);
                selectStateIcon.setImageResource(R.drawable.index_phases_dowm);
            }
        });
        // The loading dialog shown here is dismissed by either the success or the error listener
        // of loadPhases.
        DialogHelper2.showLoading(this);
        loadPhases();
        MobclickAgent.onEvent(getApplicationContext(), "PV_UV_TreatmentProcess_IndexPage");

    }

    /**
     * Reads the screen's input. stages must be non-null and contain stagePosition, otherwise
     * reading the first stageUid throws.
     */
    private void initData() {
        stages = (List<Stage>) getIntent().getSerializableExtra("key_stages");
        // Extra key as used by the caller. It defaults to 0, the first stage.
        stagePosition = getIntent().getIntExtra("key_possition", 0);
        stageUid = stages.get(stagePosition).getStageUid();
        diseaseKey = (getIntent().hasExtra("key_myDiseaseKey")) ? getIntent().getStringExtra("key_myDiseaseKey") : null;
        hospitalUid = (getIntent().hasExtra("key_hospitalUid")) ? getIntent().getStringExtra("key_hospitalUid") : null;
    }

    /**
     * Binds every view field used later. Several handlers work on the parents of these views, so
     * the layout's nesting matters as much as the ids.
     */
    private void initView() {
        refreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.srfl_refresh_layout);
        matterContainer = (LinearLayout) findViewById(R.id.ll_matter);
        nodeContainer = (LinearLayout) findViewById(R.id.ll_node);
        viewPager = (ViewPager) findViewById(R.id.vp_treatment);
        tabLayout = (TabLayout) findViewById(R.id.tl_treatment);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectStateIcon = (ImageView) findViewById(R.id.iv_select_state);
        backButton = (Button) findViewById(R.id.btn_left);
        selectLayout = (FrameLayout) findViewById(R.id.fl_phases_select);
        selectListView = (ListView) findViewById(R.id.lv_phases_select);
        skuGridView = (MGridView) findViewById(R.id.pull_list);
        //事项MoreIcon
        eventSelectIcon = (ImageView) findViewById(R.id.iv_select_event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gives the same result as the back button. The result is set here,
        // before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && stageChanged) {//返回
            setResult(801);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupListeners() {
        // Pull-to-refresh reloads the current stageUid. The spinner is stopped by both listeners
        // of loadPhases.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhases();
            }
        });
        //设置颜色
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
        //设置标题适配器
        selectListView.setAdapter(new CommonAdapter<Stage>(this, R.layout.item_phases_select, stages) {
            @Override
            public void convert(ViewHolder holder, final int position, List<Stage> list) {
                final TextView tvPhasesName = (TextView) holder.findView(R.id.tv_phases_name);
                tvPhasesName.setText(stages.get(position).getStageName());
                View viewLine = (View) holder.findView(R.id.view_line);
                if (position == stages.size() - 1) {
                    viewLine.setVisibility(View.INVISIBLE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
                //事件
                tvPhasesName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLayout.setVisibility(View.GONE);
                        selectStateIcon.setImageResource(R.drawable.index_phases_dowm);
                        DialogHelper2.showLoading(PhasesActivity.this);
                        // stageUid and the title are updated before loadPhases because the request
                        // reads the field. The reply sets the title again from the server's stage
                        // name.
                        stageUid = stages.get(position).getStageUid();
                        titleView.setText(stages.get(position).getStageName());
                        loadPhases();
                    }
                });
            }
        });
        //商品适配器
        skuGridView.setAdapter(skuAdapter = new CommonAdapter<List<PhasesGood>>(PhasesActivity.this, R.layout.item_sku_shop, skuGroups) {
            @Override
            public void convert(ViewHolder holder, final int position, List<List<PhasesGood>> Lists) {
                //左图片
                ImageView imageLeft = (ImageView) holder.findView(R.id.iv_sku_left);
                //右图片
                ImageView imageRight = (ImageView) holder.findView(R.id.iv_sku_right);
                //左描述
                TextView left_describe = (TextView) holder.findView(R.id.tv_sku_left_describe);
                //右描述
                TextView right_describe = (TextView) holder.findView(R.id.tv_sku_right_describe);
                TextView left_price = (TextView) holder.findView(R.id.tv_sku_left_price);
                TextView left_price_tip = (TextView) holder.findView(R.id.tv_sku_left_price_tip);
                TextView right_price_tip = (TextView) holder.findView(R.id.tv_sku_right_price_tip);
                TextView right_price = (TextView) holder.findView(R.id.tv_sku_right_price);
                // A final copy of the row's goods, so the click listeners below open the goods of
                // the row they were bound to.
                final List<PhasesGood> goods = skuGroups.get(position);
                //请求url,获取图片
                Glide.with(PhasesActivity.this).load(goods.get(0).getGoodsIcon()).dontAnimate()
                        .placeholder(R.drawable.shop_default)
                        .into(imageLeft);
                //商品描述
                left_describe.setText(goods.get(0).getGoodsName());
                //>=0,显示价格
                if (goods.get(0).getSaleprice() >= 0) {
                    left_price_tip.setVisibility(View.VISIBLE);
                    left_price.setText(goods.get(0).getSaleprice() + "");
                } else {
                    //隐藏价钱栏
                    left_price_tip.setVisibility(View.GONE);
                    left_price.setText("");
                }
                //左事件
                imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhasesGood goodLeft = goods.get(0);
                        MobclickAgent.onEvent(getApplicationContext(), "PV_UV_TreatmentProcess_HotGoods");
                        // Logs an analytics event, then opens the goods URL through
                        // AppUtils.openServiceByKey with the serve_key_H5URL key.
                        AppUtils.openServiceByKey(PhasesActivity.this, "serve_key_H5URL", goodLeft.getGoodsUrl());
                    }
                });
                // Number of goods in this row, 1 or 2. For example, with five goods the last row
                // has one.
                int relayout = goods.size();
                //relayout>1 ,显示右边
                if (relayout > 1) {
                    View parentLayout = (View) imageRight.getParent();
                    parentLayout.setVisibility(View.VISIBLE);
                    Glide.with(PhasesActivity.this).load(goods.get(1).getGoodsIcon()).dontAnimate()
                            .placeholder(R.drawable.shop_default)
                            .into(imageRight);
                    right_describe.setText(goods.get(1).getGoodsName());
                    if (goods.get(1).getSaleprice() >= 0) {
                        right_price_tip.setVisibility(View.VISIBLE);
                        right_price.setText(goods.get(1).getSaleprice() + "");
                    } else {
                        right_price_tip.setVisibility(View.GONE);
                        right_price.setText("");
                    }
                    //设置右侧点击
                    imageRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhasesGood goodsRight = goods.get(1);
                            MobclickAgent.onEvent(getApplicationContext(), "PV_UV_TreatmentProcess_HotGoods");
                            AppUtils.openServiceByKey(PhasesActivity.this, "serve_key_H5URL", goodsRight.getGoodsUrl());
                        }
                    });

                } else {
                    //隐藏右侧边
                    View parentLayout = (View) imageRight.getParent();
                    // INVISIBLE, not GONE, so the empty right cell still takes its space in the
                    // row.
                    parentLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Keeps tab text colours in step with selection. Tabs without a custom view are skipped.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                    tabChild.setTextColor(Color.parseColor("#a2a2a6"));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                    tabChild.setTextColor(Color.parseColor("#39bd5e"));
                    tab.select();
                }
            }
        });
        // Swiping changes the page without any tab click. This listener records currentPage,
        // resets every tab to the unselected colour, then highlights and selects the tab at the
        // new position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null && tab.getCustomView() != null) {
                        TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                        tabChild.setTextColor(Color.parseColor("#a2a2a6"));
                    }
                }
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                    tabChild.setTextColor(Color.parseColor("#39bd5e"));
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //事件点击
        eventSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMatterPopup(PhasesActivity.this, matters, eventSelectIcon);
            }
        });

    }

    /**
     * 获取阶段的节点以及事件("url": "v4.3/diagnosis/treatment/template/detail")
     */
    public void loadPhases() {
        // Builds the request body. hospitalUid and diseaseKey are left out when null, as noted at
        // the fields.
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("stageUid", stageUid);
            requestInfo.put("hospitalUid", hospitalUid);
            requestInfo.put("diseaseKey", diseaseKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success and error listeners both end the loading dialog. Only the success path rebuilds
        // the screen.
        ApiClient.postWithModeDefault(getApplicationContext(), requestInfo, "v4.3/diagnosis/treatment/template/detail", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("阶段", jsonObject.toString());
                DialogHelper2.dismissLoading();
                try {
                    int code = jsonObject.getInt("code");
                    // Only code 200 updates the screen. Any other code leaves the previous content
                    // and just stops the spinner at the end.
                    if (code == 200) {
                        PhasesInfo phasesInfo = EntityParser.parsePhasesInfo(jsonObject);
                        if (phasesInfo != null) {
                            List<PhasesEvent> eventLists = phasesInfo.getEventList();
                            // showEvents drives the rest: it shows the first event's nodes, and
                            // showNodes then requests the first node's matters and goods.
                            showEvents(eventLists);
                            View parentView = (View) titleView.getParent();
                            parentView.setVisibility(View.VISIBLE);
                            titleView.setText(phasesInfo.getStageName());
                            // The server may answer with a stage other than the one requested.
                            // When that happens the change is recorded so the caller receives
                            // result 801.
                            if (!phasesInfo.getStageUid().equals(stageUid)) {
                                //更改了阶段
                                stageChanged = true;
                            }
                            //设置图标
                            if (stages != null && stages.size() > 1) {
                                selectStateIcon.setVisibility(View.VISIBLE);
                            } else {
                                selectStateIcon.setVisibility(View.GONE);
                            }
                            DialogHelper2.hideEmptyView(getWindow().getDecorView());
                        } else {
                            //阶段数据为空
                            stageChanged = true;
                            //隐藏标头栏
                            View viewParent = (View) titleView.getParent();
                            // No stage detail: the header is hidden, an empty view with its icon
                            // is shown, and stageChanged is set. showEvents(null) then hides the
                            // event row without loading any nodes.
                            viewParent.setVisibility(View.GONE);
                            //显示空提示view
                            DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "暂无商品", R.drawable.phasease_good);
                            //隐藏事件栏
                            showEvents(null);
                        }
                    }

                } catch (Exception e) {

                }
                // Reached after success, after other codes and after a caught exception, so the
                // pull-to-refresh spinner is stopped in each of these cases.
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper2.dismissLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 根据当前事项刷新ViewPager和Tab
     */
    public void refreshTabs() {
        // With no matters the pager's parent is hidden and the method returns early. The adapter
        // and tabs built earlier are left as they were.
        if (matters == null || matters.size() == 0) {
            //当前节点下无事项,隐藏事件栏
            View viewParent = (View) viewPager.getParent();
            viewParent.setVisibility(View.GONE);
            return;
        }
        View viewParent = (View) viewPager.getParent();
        viewParent.setVisibility(View.VISIBLE);
        // A fresh fragment is made for every matter on each call, so pages never reuse fragments
        // from another node.
        List<PhasesPageFragment> fragments = new ArrayList<>();
        for (int i = 0; i < matters.size(); i++) {
            PhasesPageFragment phasesFragment = PhasesPageFragment.newInstance(matters.get(i));
            fragments.add(phasesFragment);
        }
        //第一次进来
        if (firstLoad) {
            // First non-empty call: the adapter is created and the tabs are bound to the pager.
            // Every tab created from the adapter then gets the custom title layout that the colour
            // code below looks up.
            firstLoad = false;
            pagerAdapter = new PhasesPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabsFromPagerAdapter(pagerAdapter);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.phases_tab_title);
            }
        } else {
            //第二次-， 需要更换数据适配器
            pagerAdapter.updateFragments(fragments);
            if (fragments.size() != tabLayout.getTabCount()) {
                tabLayout.removeAllTabs();
                //重新添加Tab
                for (int i = 0; i < fragments.size(); i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setCustomView(R.layout.phases_tab_title);
                    tabLayout.addTab(tab);
                }
            }
        }
        //重新更新文字
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView tabChildText = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                tabChildText.setText(matters.get(i).getMatterTitle());
                if (i == 0) {
                    tabChildText.setTextColor(Color.parseColor("#39bd5e"));
                    tab.select();
                } else {
                    tabChildText.setTextColor(Color.parseColor("#a2a2a6"));
                }
                final int tabPos = i;
                // The click listener goes on the container of each tab's custom view. It recolours
                // all tabs and selects the tab at its captured position.
                View tabParent = (View) tab.getCustomView().getParent();
                tabParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab != null && tab.getCustomView() != null) {
                                TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                                tabChild.setTextColor(Color.parseColor("#a2a2a6"));
                            }
                        }
                        TabLayout.Tab tab = tabLayout.getTabAt(tabPos);
                        if (tab != null) {
                            TextView tabChild = (TextView) tab.getCustomView().findViewById(R.id.tv_phases_event);
                            tabChild.setTextColor(Color.parseColor("#39bd5e"));
                            tab.select();
                        }
                    }
                });
            }
        }
        // 判断是否超过界限 显示MoreIcon
        checkTabOverflow(tabLayout, eventSelectIcon);
    }

    /**
     * 获取事项和推荐商品("url": "v4.3/diagnosis/treatment/template/matterandsku")
     */
    public void loadMattersAndGoods() {
        // The only request field is nodeUid, so it must be set before each call.
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("nodeUid", nodeUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWithModeDefault(getApplicationContext(), requestInfo, "v4.3/diagnosis/treatment/template/matterandsku", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("事项和推荐商品", jsonObject.toString());
                // The loading dialog is dismissed for every reply; the error listener dismisses it
                // when the request fails.
                DialogHelper2.dismissLoading();
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        PhasesDetail phasesDetail = EntityParser.parsePhasesDetail(jsonObject);
                        if (phasesDetail != null) {
                            Log.d("TAG", phasesDetail.toString());
                            List<PhasesMatter> matterLists = phasesDetail.getMatterList();
                            List<PhasesGood> goods = phasesDetail.getGoodsSkuList();
                            //清空数据
                            matters.clear();
                            skuGroups.clear();
                            if (matterLists != null && matterLists.size() > 0) {
                                matters.addAll(matterLists);
                            }
                            if (goods != null && goods.size() > 0) {
                                //将商品归诶
                                groupGoods(goods);
                                skuAdapter.notifyDataSetChanged();
                                //显示SkuGridView
                                View parentLayout = (View) skuGridView.getParent();
                                parentLayout.setVisibility(View.VISIBLE);
                            } else {
                                //隐藏SkuGridView
                                View parentLayout = (View) skuGridView.getParent();
                                parentLayout.setVisibility(View.GONE);
                            }
                            //更新Tabs
                            refreshTabs();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper2.dismissLoading();
            }
        });
    }

    /**
     * 显示所有事件
     */
    public void showEvents(final List<PhasesEvent> events) {
        // Rebuilds the event row from scratch. The row is shown only with more than one event: a
        // single event hides the row, but its nodes are still shown by the call at the end.
        DialogHelper2.dismissLoading();
        matterContainer.removeAllViews();
        if (events != null && events.size() > 1) {
            Log.d("TAG11", events.toString());
            int count = events.size();
            for (int i = 0; i < count; i++) {
                //事件请求url图片
                View view = getLayoutInflater().inflate(R.layout.item_phases_matter, null);
                Glide.with(getApplicationContext()).load(events.get(i).getEventImgUrl())
                        .placeholder(R.drawable.phasease_default_event)
                        .dontAnimate()
                        .centerCrop()
                        .into((ImageView) view);
                //第一个位置处于选中状态
                if (i == 0) {
                    // The first tile starts as selected (full opacity) and the others are dimmed
                    // to 0.3, matching the automatic display of the first event's nodes.
                    view.setAlpha(1f);
                } else {
                    view.setAlpha(0.3f);
                }
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper2.showLoading(PhasesActivity.this);
                        final List<PhasesNode> nodeList = events.get(index).getNodeList();
                        showNodes(nodeList);
                        //设置点击透明度变化
                        for (int j = 0; j < count; j++) {
                            if (index == j) {//选了那个位置,那个位置就为选中状态
                                matterContainer.getChildAt(j).setAlpha(1f);
                            } else {
                                matterContainer.getChildAt(j).setAlpha(0.3f);
                            }
                        }
                    }
                });
                matterContainer.addView(view);
            }
            //显示事件view
            View matterParent = (View) matterContainer.getParent();
            matterParent.setVisibility(View.VISIBLE);
        } else {
            //隐藏事件view
            View matterParent = (View) matterContainer.getParent();
            matterParent.setVisibility(View.GONE);
        }
        //若有节点 ，则显示就诊流程中的第一个事件的节点列表
        if (events != null && events.size() > 0) {
            // Any non-empty event list shows its first event's nodes. A null or empty list skips
            // showNodes, so no matter request is made.
            showNodes(events.get(0).getNodeList());
        }
    }

    /**
     * 展示所有节点列表
     */
    public void showNodes(final List<PhasesNode> nodes) {
        // Same pattern as showEvents: the node row is rebuilt and shown only for more than one
        // node. The last node hides its arrow, and the first starts as selected with the selected
        // arrow image and text colour.
        DialogHelper2.dismissLoading();
        nodeContainer.removeAllViews();
        if (nodes != null && nodes.size() > 1) {
            Log.d("TAG12", nodes.toString());
            //节点数量
            final int count = nodes.size();
            for (int i = 0; i < count; i++) {
                //添加图片view
                View view = getLayoutInflater().inflate(R.layout.item_phases_node, null);
                ImageView arrows = (ImageView) view.findViewById(R.id.iv_arrows);
                ImageView loadImage = (ImageView) view.findViewById(R.id.iv_node_icon);
                //节点名称
                TextView nodeName = (TextView) view.findViewById(R.id.tv_node_title);
                //获取节点图片
                Glide.with(getApplicationContext()).load(nodes.get(i).getNodeImgUrl())
                        .placeholder(R.drawable.phasease_default_node)
                        .dontAnimate()
                        .centerCrop()
                        .into(loadImage);
                nodeName.setText(nodes.get(i).getNodeName());
                if (i == count - 1) {//最后一个 箭头图片不显示
                    arrows.setVisibility(View.INVISIBLE);
                } else {
                    arrows.setVisibility(View.VISIBLE);
                }
                //第一个位置处于选中状态
                if (i == 0) {
                    // Opacity is set on the arrow's parent, so the item layout must keep the arrow
                    // inside the container that holds the node.
                    View parentLayout = (View) arrows.getParent();
                    parentLayout.setAlpha(1f);
                    //右拐箭头图片
                    arrows.setImageResource(R.drawable.node_arrows);
                    nodeName.setTextColor(Color.parseColor("#39bd5e"));
                } else {
                    View parentLayout = (View) arrows.getParent();
                    parentLayout.setAlpha(0.3f);
                    //非选中右拐箭头图片
                    arrows.setImageResource(R.drawable.node_arrows_noselect);
                    nodeName.setTextColor(Color.parseColor("#cdcece"));
                }
                final int index = i;
                //设置每个节点的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper2.showLoading(PhasesActivity.this);
                        // nodeUid is set before loadMattersAndGoods because the request reads that
                        // field. The loading dialog shown above is dismissed by either listener of
                        // that request.
                        nodeUid = nodes.get(index).getNodeUid();
                        //获取事件和商品
                        loadMattersAndGoods();
                        //设置选中时候透明度变化
                        for (int j = 0; j < count; j++) {
                            if (index == j) {
                                ImageView imageArrow = (ImageView) nodeContainer.getChildAt(j).findViewById(R.id.iv_arrows);
                                View parentLayout = (View) imageArrow.getParent();
                                parentLayout.setAlpha(1f);
                                imageArrow.setImageResource(R.drawable.node_arrows);
                                TextView textArrow = (TextView) nodeContainer.getChildAt(j).findViewById(R.id.tv_node_title);
                                textArrow.setTextColor(Color.parseColor("#39bd5e"));
                            } else {
                                ImageView imageArrow = (ImageView) nodeContainer.getChildAt(j).findViewById(R.id.iv_arrows);
                                View parentLayout = (View) imageArrow.getParent();
                                parentLayout.setAlpha(0.3f);
                                imageArrow.setImageResource(R.drawable.node_arrows_noselect);
                                TextView textArrow = (TextView) nodeContainer.getChildAt(j).findViewById(R.id.tv_node_title);
                                textArrow.setTextColor(Color.parseColor("#cdcece"));
                            }
                        }
                    }
                });
                nodeContainer.addView(view);
            }
            //显示节点view
            View nodeParent = (View) nodeContainer.getParent();
            nodeParent.setVisibility(View.VISIBLE);
        } else {
            //隐藏节点view
            View nodeParent = (View) nodeContainer.getParent();
            nodeParent.setVisibility(View.GONE);
        }
        //获取第一个节点的事项和商品
        if (nodes != null && nodes.size() > 0) {
            // The first node's matters and goods load automatically, even when a single node keeps
            // the row hidden. For example, one node still fills the pager and the grid.
            nodeUid = nodes.get(0).getNodeUid();
            loadMattersAndGoods();
        }
    }

    /**
     * Splits matterList into groups of up to three. A group starts at each index that is a
     * multiple of 3: 5 matters give [m0, m1, m2] and [m3, m4]. An empty or null list leaves
     * matterGroups empty.
     */
    public void groupMatters(List<PhasesMatter> matterList) {
        matterGroups.clear();
        //判断列表是否存在
        if (matterList == null || matterList.size() == 0) return;
        List<PhasesMatter> tempGroup = null;
        for (int i = 0; i < matterList.size(); i++) {
            if (i % 3 == 0) {
                tempGroup = new ArrayList<>();
                tempGroup.add(matterList.get(i));
                if (i + 1 < matterList.size()) {
                    tempGroup.add(matterList.get(i + 1));
                }
                if (i + 2 < matterList.size()) {
                    tempGroup.add(matterList.get(i + 2));
                }
                matterGroups.add(tempGroup);
            }
        }
    }

    /**
     * Returns null without showing anything when there is no window or no matter. Otherwise it
     * shows a full-screen popup whose grid row p holds the matters at pager positions 3p, 3p+1 and
     * 3p+2.
     */
    public PopupWindow showMatterPopup(final Activity mContext, List<PhasesMatter> matters, final ImageView view) {
        if (mContext == null || mContext.getWindow() == null || matters == null || matters.size() == 0)
            return null;
        PopupWindow popup = null;
        groupMatters(matters);
        View contentView = mContext.getLayoutInflater().inflate(R.layout.view_dialog_disease, null);
        popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GridView mGridView = (GridView) contentView.findViewById(R.id.mgv_dialog_disease);
        final PopupWindow finalPopup = popup;
        View viewLine = (View) mGridView.getParent();
        // The grid's parent fills the popup, so a tap beside the grid closes it.
        viewLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopup.dismiss();
            }
        });
        mGridView.setAdapter(new CommonAdapter<List<PhasesMatter>>(mContext, R.layout.item_phases_disease, matterGroups) {
            @Override
            public void convert(ViewHolder holder, final int position, List<List<PhasesMatter>> lists) {
                Log.d("TAGphasesMatterLists", matterGroups.toString());
                final List<PhasesMatter> group = matterGroups.get(position);
                TextView matterName = (TextView) holder.findView(R.id.tv_disases_name);
                TextView matterName2 = (TextView) holder.findView(R.id.tv_disases_name2);
                TextView matterName3 = (TextView) holder.findView(R.id.tv_disases_name3);
                holder.findView(R.id.view_line);
                View viewLine2 = (View) holder.findView(R.id.view_line2);
                View viewHorLine = (View) holder.findView(R.id.view_horline);
                // The horizontal divider is hidden under the last row only.
                if (position == matterGroups.size() - 1) {
                    viewHorLine.setVisibility(View.INVISIBLE);
                } else {
                    viewHorLine.setVisibility(View.VISIBLE);
                }
                matterName.setText(group.get(0).getMatterTitle());
                // All three names are reset to the default colour first because grid rows may be
                // recycled. Then at most one is highlighted: currentPage 4 lands in row 1 as the
                // second name (4 = 1*3 + 1).
                matterName.setTextColor(Color.parseColor("#252526"));
                matterName2.setTextColor(Color.parseColor("#252526"));
                matterName3.setTextColor(Color.parseColor("#252526"));
                //设置当前的tabPosition
                if (currentPage == position * 3) {
                    matterName.setTextColor(Color.parseColor("#39bd5e"));
                } else if (currentPage == position * 3 + 1) {
                    matterName2.setTextColor(Color.parseColor("#39bd5e"));
                } else if (currentPage == position * 3 + 2) {
                    matterName3.setTextColor(Color.parseColor("#39bd5e"));
                }
                matterName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalPopup.dismiss();
                        // A tap closes the popup and jumps the pager. onPageSelected then updates
                        // currentPage and the tab colours.
                        viewPager.setCurrentItem(position * 3);
                    }
                });
                // The second divider and name are filled only when the group has a second matter.
                if (group.size() > 1) {
                    viewLine2.setVisibility(View.VISIBLE);
                    matterName2.setText(group.get(1).getMatterTitle());
                    matterName2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalPopup.dismiss();
                            viewPager.setCurrentItem(position * 3 + 1);
                        }
                    });
                } else {
                    viewLine2.setVisibility(View.INVISIBLE);
                }

                if (group.size() > 2) {
                    matterName3.setText(group.get(2).getMatterTitle());
                    matterName3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalPopup.dismiss();
                            viewPager.setCurrentItem(position * 3 + 2);
                        }
                    });
                }
            }
        });
        // Focusable and outside-touchable together with a background drawable let the popup be
        // closed by a tap outside or by the back key.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.half_colorless_2)));
        //取消输入法
        KeyboardUtil.hideSoftInput(mContext);
        if (!popup.isShowing()) {
            popup.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return popup;
    }

    /**
     * 商品分组将两个做一组
     * @param goodsSKU
     */
    public void groupGoods(List<PhasesGood> goodsSKU) {
        skuGroups.clear();
        if (goodsSKU == null || goodsSKU.size() == 0) {
            //商品栏为空
            View parentLayout = (View) skuGridView.getParent();
            parentLayout.setVisibility(View.GONE);
            return;
        }
        View parentLayout = (View) skuGridView.getParent();
        parentLayout.setVisibility(View.VISIBLE);
        List<PhasesGood> groups = null;
        for (int i = 0; i < goodsSKU.size(); i++) {
            groups = new ArrayList<>();
            groups.add(goodsSKU.get(i));
            if ((i + 1) < goodsSKU.size())
                groups.add(goodsSKU.get(i + 1));
            skuGroups.add(groups);
            i++;
        }
    }

    /**
     * The check is deferred to the next global layout, when tab widths are known. The listener
     * removes itself on its first call, so each call measures once.
     */
    public void checkTabOverflow(final TabLayout tabLayout, final ImageView selectMoreIcon) {
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read when the method is called and captured by the listener below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int totalTabWidth = 0;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null && tab.getCustomView() != null) {
                        int width = tab.getCustomView().getWidth();
                        totalTabWidth += width;
                    }
                }
                // Overflow means the tabs are wider than the screen minus 15dp on each side. At
                // density 3 on a 1080px screen the limit is 1080 - 45 - 45 = 990px, so tabs
                // totalling 1000px show the more icon.
                if (totalTabWidth > dm.widthPixels - dpToPx(15) - dpToPx(15)) {
                    selectMoreIcon.setVisibility(View.VISIBLE);
                } else {
                    selectMoreIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
     * 2.625, 15dp is 39.375 + 0.5 = 39.875, which becomes 39.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * FragmentPagerAdapter reuses fragments already held by the FragmentManager under its tag, so
     * a plain data swap would show the old pages. updateFragments removes those fragments, and
     * getItemPosition forces every page to be rebuilt.
     */
    private class PhasesPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private List<PhasesPageFragment> fragments;

        public PhasesPagerAdapter(FragmentManager fm, List<PhasesPageFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
        }

        public void updateFragments(List<PhasesPageFragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments)
                    ft.remove(f);
                ft.commit();
                // Runs the removals at once, so they finish before notifyDataSetChanged makes the
                // pager look up and add fragments again.
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count and titles come from the outer matters list, while pages come from
            // fragments. refreshTabs rebuilds fragments from matters on each call, which keeps the
            // two the same size.
            return matters.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return matters.get(position).getMatterTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone, so after notifyDataSetChanged the
            // pager asks getItem for all pages again.
            return POSITION_NONE;
        }
    }
}
