package com.fendavik.patientclient.treatment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.center.AgreementIndexActivity;
import com.fendavik.patientclient.center.check.CheckReportActivity;
import com.fendavik.patientclient.center.check.PayInfoActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.HospitalInfo;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.Material;
import com.fendavik.patientclient.entity.TreatmentAll;
import com.fendavik.patientclient.hospital.HospitalHomeActivity;
import com.fendavik.patientclient.hospital.HospitalListActivity;
import com.fendavik.patientclient.inquiry.ConsultationActivity;
import com.fendavik.patientclient.inquiry.material.MaterialDetialActivity;
import com.fendavik.patientclient.inquiry.material.MaterialListActivity;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;
import com.fendavik.patientclient.view.CanSrollViewpager;
import com.fendavik.patientclient.view.SlideShowView;
import com.fendavik.patientclient.view.TreatmentTabLayout;
import com.fendavik.patientclient.view.VpSwipeRefreshLayout;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.InputUtils;
import com.fendavik.support.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 治疗
 */
public class TreatmentFragment extends BaseFragment {

    private VpSwipeRefreshLayout refreshLayout;
    private TextView typeNameText;
    private TextView backCurrentText;
    private TreatmentTabLayout treatmentTabLayout;
    private CanSrollViewpager treatmentViewPager;
    private TreatmentPagerAdapter pagerAdapter;
    private int currentTabIndex;
    private SlideShowView slideShow;
    private LinearLayout bindLayout;

    private TextView consent1Text, consent2Text, consent3Text, consent4Text;
    private LinearLayout askDoctorLayout;
    private TextView unreadCountText;
    private TextView bindButtonText;
    private TextView wisdomHospitalText;
    private LinearLayout unbindLayout;
    private TextView adText;
    private int unreadCount;
    private TextView materialText;
    private Button historyMaterialButton;
    private Button readMaterialButton;
    private FrameLayout oicBindFrame;
    private FrameLayout oicUnbindFrame;
    private LinearLayout hospitalLayout;
    private View tabBackgroundView;
    private ImageView currentPointImage;
    private int tabSlotCount = 7;
    private List<TreatmentAll> treatments = new ArrayList<TreatmentAll>();

    @Override
    public void onResume() {
        super.onResume();
        refreshPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindClickListeners() {
        bindButtonText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isBind == 0) {
                    showBindDialog();
                } else if (isBind != 1) {
                    gotoLogin(getActivity());
                }
            }
        });
        wisdomHospitalText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), HospitalListActivity.class));
            }
        });
        ((View) consent1Text.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), AgreementIndexActivity.class);
                startActivity(intent);
            }
        });
        ((View) consent2Text.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isBind == -1)
                    loadPreheatMessage(3);
                else
                    loadPreheatMessage(4);

            }
        });
        ((View) consent3Text.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hospitalPatientInfo == null) {
                    ToastUtils.showToast(getActivity(), "该患者未绑定");
                    return;
                }
                if (hospitalPatientInfo.getHospitalName().contains("南通")) {
                    Intent intent = new Intent(getActivity(), PayInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                String inPatientNumber = hospitalPatientInfo.getInPatientNumber();
                String hospitalUid = hospitalPatientInfo.getHospitalUid();
                String hospitalPatientUid = hospitalPatientInfo.getHospitalPatientUid();
                String systemType = hospitalPatientInfo.getSystemType();
                if (inPatientNumber == null) inPatientNumber = "";
                if (hospitalUid == null) hospitalUid = "";
                if (hospitalPatientUid == null) hospitalPatientUid = "";
                if (systemType == null) systemType = "";
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("text_edit_share", false);
                intent.putExtra("is_can_share", false);
                intent.putExtra("url", ApiClient.requestUrl.replace("v2/", "") + "v4.4/patient/hospital/query/patientInformation/cost/h5?" +
                        "inPatientNumber=" + inPatientNumber +
                        "&hospitalUid=" + hospitalUid +
                        "&hospitalPatientUid=" + hospitalPatientUid +
                        "&systemType=" + systemType);
                startActivity(intent);
            }
        });
        ((View) consent4Text.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hospitalPatientInfo == null) {
                    ToastUtils.showToast(getActivity(), "该患者未绑定");
                    return;
                }
                if (hospitalPatientInfo.getHospitalName().contains("南通")) {
                    Intent intent = new Intent(getActivity(), CheckReportActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("text_edit_share", false);
                intent.putExtra("is_can_share", false);
                String inPatientNumber = hospitalPatientInfo.getInPatientNumber();
                String hospitalUid = hospitalPatientInfo.getHospitalUid();
                String hospitalPatientUid = hospitalPatientInfo.getHospitalPatientUid();
                String systemType = hospitalPatientInfo.getSystemType();
                if (inPatientNumber == null) inPatientNumber = "";
                if (hospitalUid == null) hospitalUid = "";
                if (hospitalPatientUid == null) hospitalPatientUid = "";
                if (systemType == null) systemType = "";
                intent.putExtra("url", ApiClient.requestUrl.replace("v2/", "")
                        + "v4.4/patient/hospital/query/checkResult/list/h5?" +
                        "inPatientNumber=" + inPatientNumber +
                        "&hospitalUid=" + hospitalUid +
                        "&hospitalPatientUid=" + hospitalPatientUid +
                        "&systemType=" + systemType);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取广告数据
     */
    public void loadTopAds(int adsSize) {

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("location", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), postBody, "v4.2/ad/list", adsSize, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                List<Ads> ads = new ArrayList<Ads>();
                try {
                    if (response.optInt("code") == 200) {
                        JSONArray data = response.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            ads.add(JsonUtils.fromJson2(data.getJSONObject(i).toString(), Ads.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAds(ads);
                refreshLayout.setRefreshing(false);
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void loadBannerAd(int adsSize) {

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("location", "24");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), postBody, "v4.2/ad/list", adsSize, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                List<Ads> ads = new ArrayList<Ads>();
                try {
                    if (response.optInt("code") == 200) {
                        JSONArray data = response.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            ads.add(JsonUtils.fromJson2(data.getJSONObject(i).toString(), Ads.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ads.size() > 0) {
                    final Ads ad = ads.get(0);
                    adText.setText(ad.getTitle());
                    ((View) adText.getParent()).setVisibility(View.VISIBLE);
                    adText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            AppUtils.openServiceByKey(getActivity(), ad.getSkipType(), ad.getLinkUrl());
                        }
                    });
                } else {
                    ((View) adText.getParent()).setVisibility(View.GONE);
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((View) adText.getParent()).setVisibility(View.GONE);
            }
        });
    }

    private int homeTabIndex = 3;

    public void updateScrollLock(int position) {
        if (position <= 3) {
            treatmentViewPager.setNoScrollLeft(true);
            treatmentViewPager.setNoScrollRight(false);
            return;
        }
        int lastVisibleTabIndex = treatmentTabLayout.getTabCount() - 1 - 3;
        if (position < lastVisibleTabIndex && treatmentViewPager.getCurrentItem() != lastVisibleTabIndex) {
            treatmentViewPager.setNoScrollLeft(false);
            treatmentViewPager.setNoScrollRight(false);
        } else {
            treatmentViewPager.setNoScrollLeft(false);
            treatmentViewPager.setNoScrollRight(true);
        }
    }

    private int adapterInitialized = 0;

    public void loadMaterial() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startNo", 0);
            jsonObject.put("rowCount", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v3.8/patient/edu/doc/list",
                1, new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        com.fendavik.support.toast.DebugLog.logLong(object.toString());
                        HttpResponse response = JsonUtils.fromJson2(object.toString(), HttpResponse.class);
                        if (response.getCode() == 200) {
                            List<Material> materials = JsonUtils.parseList(response.getDecryptDataStr(),
                                    new TypeToken<ArrayList<Material>>() {
                                    });
                            if (materials == null || materials.size() <= 0) {
                                ((View) materialText.getParent()).setVisibility(View.GONE);
                            } else {
                                ((View) materialText.getParent()).setVisibility(View.VISIBLE);
                                final Material material = materials.get(0);
                                if (material.getSenderDoctorName() != null) {
                                    materialText.setText(material.getSenderDoctorName());
                                    materialText.append("医生给您发来科普文章");
                                }
                                if (material.getTitle() != null) {
                                    materialText.append("《");
                                    materialText.append(material.getTitle());
                                    materialText.append("》");
                                }
                                historyMaterialButton.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), MaterialListActivity.class);
                                        startActivity(intent);
                                        MobclickAgent.onEvent(TreatmentFragment.this.getContext(), "PV_UV_Treatment_ShowPatientEduDataHistoryList");
                                    }
                                });
                                if (!TextUtils.isEmpty(material.getDownloadUrl())) {
                                    readMaterialButton.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), MaterialDetialActivity.class);
                                            intent.putExtra("data", material);
                                            startActivity(intent);
                                            MobclickAgent.onEvent(TreatmentFragment.this.getContext(), "PV_UV_Treatment_ReadPatientEduData");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
        );
    }

    public void loadUnreadCount() {
        JSONObject jsonObject = new JSONObject();
        LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo(getActivity().getApplicationContext());
        try {
            jsonObject.put("dstPatientUid", loginInfo.getLoginPatientInfoRes().getPatientUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWithModeNoError(getActivity().getApplicationContext(), jsonObject, "patient/question/reply/unread/count", 1, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    HttpResponse response = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
                    if (response.getCode() == 200) {
                        unreadCount = Integer.parseInt(response.getDecryptDataStr());
                        updateUnreadBadge();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateUnreadBadge() {
        if (isBind == 1) {
            int unread = AccountManager.getInstance().getChatUnreadCount(getContext()) + unreadCount;
            if (unread > 0) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText("" + unread);
                ((MainActivity) getActivity()).setBubbleVisibility(1, View.VISIBLE);
            } else {
                unreadCountText.setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).setBubbleVisibility(1, View.INVISIBLE);
            }
        }
    }

    public void refreshPage() {
        loadLoginInfo();
        if (isBind == 1) {
            treatmentViewPager.setCurrentItem(homeTabIndex);
            backCurrentText.setVisibility(View.INVISIBLE);
            loadUnreadCount();
        }
    }

    private List<TreatmentAll> targets = new ArrayList<TreatmentAll>();

    public void setupTabs() {
        treatments.add(0, new TreatmentAll());
        treatments.add(0, new TreatmentAll());
        treatments.add(0, new TreatmentAll());
        treatments.add(new TreatmentAll());
        treatments.add(new TreatmentAll());
        treatments.add(new TreatmentAll());

        List<TreatmentPageFragment> fragments = new ArrayList<TreatmentPageFragment>();
        for (int i = 0; i < treatments.size(); i++) {
            fragments.add(TreatmentPageFragment.newInstance(treatments.get(i)));
        }

        if (adapterInitialized == 0) {
            adapterInitialized = 1;
            pagerAdapter = new TreatmentPagerAdapter(getChildFragmentManager(), fragments);
            treatmentViewPager.setAdapter(pagerAdapter);
            treatmentTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            treatmentTabLayout.setupWithViewPager(treatmentViewPager);
            treatmentTabLayout.setTabsFromPagerAdapter(pagerAdapter);
            treatmentTabLayout.setSelectedTabIndicatorColor(0xff0088ff);
            for (int i = 0; i < treatmentTabLayout.getTabCount(); i++) {
                treatmentTabLayout.getTabAt(i).setCustomView(R.layout.tab_title);
            }
        } else {
            pagerAdapter.updatePages(fragments);
            if (fragments.size() != treatmentTabLayout.getTabCount()) {
                treatmentTabLayout.removeAllTabs();
                for (int i = 0; i < fragments.size(); i++) {
                    TabLayout.Tab tab = treatmentTabLayout.newTab();
                    tab.setCustomView(R.layout.tab_title);
                    treatmentTabLayout.addTab(tab);
                }
            }
        }
        for (int i = 0; i < treatmentTabLayout.getTabCount(); i++) {
            TabLayout.Tab titleTab = treatmentTabLayout.getTabAt(i);
            if (titleTab == null) continue;
            TextView tv_current = (TextView) titleTab.getCustomView().findViewById(R.id.tv_current);
            View view_ovel = titleTab.getCustomView().findViewById(R.id.view_ovel);
            ImageView statuImg = (ImageView) titleTab.getCustomView().findViewById(R.id.iv_treament_statu);
            TextView tv_name = (TextView) titleTab.getCustomView().findViewById(R.id.tv_name);

            if (i == 0 || i == 1 || i == 2 || i == treatmentTabLayout.getTabCount() - 1 || i == treatmentTabLayout.getTabCount() - 2 || i == treatmentTabLayout.getTabCount() - 3) {
                ((View) titleTab.getCustomView().getParent()).setVisibility(View.INVISIBLE);
                tv_current.setVisibility(View.INVISIBLE);
            }

            // 每个tab的左右各多出一个白线，第一个tab和最后一个tab分别只在其右和左，此控制第一个和第二个（左第一个不算tab）
            if (i == 3) {
                titleTab.getCustomView().findViewById(R.id.view_line_left).setVisibility(View.INVISIBLE);
            }
            if (i == treatmentTabLayout.getTabCount() - 3 - 1) {
                titleTab.getCustomView().findViewById(R.id.view_line_right).setVisibility(View.INVISIBLE);
            }
            if (i == tabSlotCount / 2) {
                titleTab.getCustomView().findViewById(android.R.id.text1).setSelected(true);
            }
            View tab = (View) titleTab.getCustomView().getParent();
            if (titleTab.getCustomView() != null) {
                tab.setTag(i);
                tab.setOnClickListener(tabClickListener);
            }
            TreatmentAll cureTreatmentAll = treatments.get(i);
            int progressStatus = cureTreatmentAll.getStepNum();
            int currentStatus = cureTreatmentAll.getStatus();
            int patientTakeStatus = cureTreatmentAll.getCurrStatus();
            String treatName = cureTreatmentAll.getProgressName();
            tv_name.setText(treatName);
            if (patientTakeStatus == 1 || patientTakeStatus == 2) {
                currentTabIndex = i;
            }
            switch (progressStatus) {
                case 1:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_dengji));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_dengji_none));
                    break;
                case 2:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhengduan));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhengduan_none));
                    break;
                case 3:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_dingwei_none));
                    break;
                case 5:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_jihua));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_jihua_none));
                    break;
                case 6:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhiliao));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_zhiliao_none));
                    break;
                case 7:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_wangcheng));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_wangcheng_none));
                    break;
                case 10:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_fuwei));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patien_fuwei_none));
                    break;
                case 11:
                    setCurrentTabStyle(patientTakeStatus, currentStatus, tv_current, view_ovel, i, tv_name);
                    if (patientTakeStatus == 1 || patientTakeStatus == 2)
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patient_rcheng));
                    else
                        statuImg.setImageDrawable(getResources().getDrawable(R.drawable.patient_rcheng_none));
                    break;
            }

        }
        //设置线连接
        for (int i = 0; i < treatmentTabLayout.getTabCount(); i++) {
            TabLayout.Tab titleTab = treatmentTabLayout.getTabAt(i);
            LinearLayout leftlayout = (LinearLayout) titleTab.getCustomView().findViewById(R.id.view_line_left);
            LinearLayout rightlayout = (LinearLayout) titleTab.getCustomView().findViewById(R.id.view_line_right);
            TextView title = (TextView) titleTab.getCustomView().findViewById(R.id.tv_name);
            View image = titleTab.getCustomView().findViewById(R.id.view_ovel);
            if (i == currentTabIndex) {
                setDotStyle(leftlayout, R.drawable.dot_green, 0.6f);
                setDotStyle(rightlayout, R.drawable.dot_white, 0.3f);
                image.setBackgroundResource(R.drawable.dot_green);
                image.setAlpha(0.6f);
                title.setTextColor(Color.parseColor("#39BD5E"));
                title.setAlpha(0.6f);
            } else if (i > currentTabIndex) {
                setDotStyle(leftlayout, R.drawable.dot_white, 0.3f);
                setDotStyle(rightlayout, R.drawable.dot_white, 0.3f);
                image.setBackgroundResource(R.drawable.dot_white);
                image.setAlpha(0.3f);
                title.setTextColor(Color.parseColor("#FFFFFF"));
                title.setAlpha(0.6f);
            } else {
                setDotStyle(leftlayout, R.drawable.dot_green, 0.6f);
                setDotStyle(rightlayout, R.drawable.dot_green, 0.6f);
                image.setBackgroundResource(R.drawable.dot_green);
                image.setAlpha(0.6f);
                title.setTextColor(Color.parseColor("#39BD5E"));
                title.setAlpha(0.6f);
            }
            if (i == homeTabIndex) {
                title.setAlpha(1f);
            }
        }

        // 需要在 TabLayout 加载好了才能获取 TabLayout 的宽度用来设置上下限
        treatmentTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                treatmentTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                TabLayout.Tab titleTab = treatmentTabLayout.getTabAt(0);
                View tab = (View) titleTab.getCustomView().getParent();
                treatmentTabLayout.setPagingConfig(tab.getWidth(), treatmentTabLayout.getTabCount(), treatmentViewPager, refreshLayout);
            }
        });
        treatmentTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(android.R.id.text1).setSelected(false);
                int tabPosition = (int) ((View) tab.getCustomView().getParent()).getTag();
                if (tabPosition == homeTabIndex) {
                    TextView tv_current = (TextView) tab.getCustomView().findViewById(R.id.tv_current);
                    View view_ovel = tab.getCustomView().findViewById(R.id.view_ovel);
                    tv_current.setVisibility(View.VISIBLE);
                    view_ovel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(android.R.id.text1).setSelected(true);
                treatmentViewPager.setCurrentItem(tab.getPosition());
                if (homeTabIndex == tab.getPosition()) {
                    backCurrentText.setVisibility(View.INVISIBLE);
                } else {
                    backCurrentText.setVisibility(View.VISIBLE);
                }

                TextView tv_current = (TextView) tab.getCustomView().findViewById(R.id.tv_current);
                View view_ovel = tab.getCustomView().findViewById(R.id.view_ovel);
                tv_current.setVisibility(View.GONE);
                view_ovel.setVisibility(View.VISIBLE);
            }
        });
        treatmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        tabBackgroundView.setVisibility(View.INVISIBLE);
                        currentPointImage.setVisibility(View.INVISIBLE);
                        refreshLayout.setEnabled(false);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        tabBackgroundView.setVisibility(View.VISIBLE);
                        currentPointImage.setVisibility(View.VISIBLE);
                        refreshLayout.setEnabled(true);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        tabBackgroundView.setVisibility(View.INVISIBLE);
                        currentPointImage.setVisibility(View.INVISIBLE);
                        refreshLayout.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                updateScrollLock(arg0);
            }

            @Override
            public void onPageSelected(int arg0) {
                updateScrollLock(arg0);
            }
        });
        backCurrentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });
    }

    @Override
    public void onDataReady(Object data) {
        super.onDataReady(data);
        refreshByBindState();
    }

    private TabSelectedListener tabClickListener = new TabSelectedListener();

    class TabSelectedListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            int tabPosition = (int) v.getTag();

            if (tabPosition == 0 || tabPosition == 1 || tabPosition == 2 || tabPosition == treatmentTabLayout.getTabCount() - 1 || tabPosition == treatmentTabLayout.getTabCount() - 2 || tabPosition == treatmentTabLayout.getTabCount() - 3)
                return;

            TabLayout.Tab tab = treatmentTabLayout.getTabAt(tabPosition);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void refreshByBindState() {
        loadLoginInfo();
        if (isBind == 1) {
            DialogHelper2.showLoading(getActivity());
            loadTreatmentProgress(0);
            loadUnreadCount();
            loadMaterial();
            loadHospitalInfo();
            loadOicStatus(loginInfo.getLoginPatientInfoRes().getCellPhone());

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadTreatmentProgress(0);
                    loadUnreadCount();
                    loadMaterial();
                    loadHospitalInfo();
                    loadOicStatus(loginInfo.getLoginPatientInfoRes().getCellPhone());
                    ((MainActivity) getActivity()).fetchPatientInfo();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
        } else if (isBind == 0) {
            bindButtonText.setVisibility(View.VISIBLE);
            bindButtonText.setText("立即绑定");
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            ((View) materialText.getParent()).setVisibility(View.GONE);
            loadTopAds(4);
            loadBannerAd(4);
            loadOicStatus(loginInfo.getLoginPatientInfoRes().getCellPhone());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadTopAds(4);
                    loadBannerAd(4);
                    loadOicStatus(loginInfo.getLoginPatientInfoRes().getCellPhone());
                }
            });
            refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
        } else {
            bindButtonText.setVisibility(View.VISIBLE);
            bindButtonText.setText("立即登录");
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            ((View) materialText.getParent()).setVisibility(View.GONE);
            loadTopAds(3);
            loadBannerAd(3);
            loadOicStatus(null);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadTopAds(3);
                    loadBannerAd(3);
                }
            });
            refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_treatment, null);
        setContentView(rootView);
        bindViews(rootView);
        refreshByBindState();
        bindClickListeners();
        typeNameText.getPaint().setFakeBoldText(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) slideShow.getLayoutParams();
        para.height = displayMetrics.widthPixels * 28 / 75;
        slideShow.setLayoutParams(para);
        return rootView;
    }

    public void loadHospitalInfo() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postWithModeNoError(getActivity(),
                jsonObject,
                "v4.2/hospital/propaganda/info",
                3,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        com.fendavik.support.toast.DebugLog.logLongWithTag("医院信息", response.toString());
                        if (response.optInt("code") == 200 && response.optJSONObject("data") != null) {
                            hospitalLayout.setVisibility(View.VISIBLE);
                            ImageView logoImageView = (ImageView) getRootView().findViewById(R.id.img_hospital);
                            TextView nameTextView = (TextView) getRootView().findViewById(R.id.text_name);
                            final HospitalInfo hospitalInfo = JsonUtils.fromJson2(response.optJSONObject("data").toString(), HospitalInfo.class);
                            Glide.with(getActivity()).load(hospitalInfo.getLogoUrl())
                                    .placeholder(R.drawable.kayp_default)
                                    .into(logoImageView);
                            if (!TextUtils.isEmpty(hospitalInfo.getHospitalName()))
                                nameTextView.setText(hospitalInfo.getHospitalName());
                            hospitalLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity().getApplicationContext(), HospitalHomeActivity.class);
                                    intent.putExtra("data", hospitalInfo);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            hospitalLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void loadPreheatMessage(int method) {
        final JSONObject jsonObject = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            array.put("function_preheat_msg_symptoms");
            jsonObject.put("keywords", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "keywords/dataentry/get", method, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject object) {
                Log.i("体征记录", object.toString());
                try {


                    if (object.optInt("code") == 200) {
                        JSONArray array = object.optJSONArray("data");

                        String str = array.getJSONObject(0).optString("number");
                        ToastUtils.showToast(getActivity(), str);
                    } else {
                        if (object.optString("msg") != null && !object.optString("msg").equals(""))
                            ToastUtils.showToast(getActivity(), object.optString("msg"));
                        else
                            ToastUtils.showToast(getActivity(), "功能正在建设中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void bindViews(View view) {
        tabBackgroundView = getRootView().findViewById(R.id.v_bg_tab);
        currentPointImage = (ImageView) getRootView().findViewById(R.id.img_current_point);
        refreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.swipy_refresh_layout);
        typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
        backCurrentText = (TextView) view.findViewById(R.id.tv_back_current);
        treatmentTabLayout = (TreatmentTabLayout) view.findViewById(R.id.tl_treatment);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        treatmentViewPager = (CanSrollViewpager) view.findViewById(R.id.vp_treatment);
        slideShow = (SlideShowView) view.findViewById(R.id.ab_view);
        bindLayout = (LinearLayout) view.findViewById(R.id.ll_bind);
        hospitalLayout = (LinearLayout) view.findViewById(R.id.ll_hospital);
        consent1Text = (TextView) view.findViewById(R.id.tv_informed_consent);
        consent2Text = (TextView) view.findViewById(R.id.tv_informed_consent2);
        consent3Text = (TextView) view.findViewById(R.id.tv_informed_consent3);
        consent4Text = (TextView) view.findViewById(R.id.tv_informed_consent4);
        askDoctorLayout = (LinearLayout) view.findViewById(R.id.ll_ask_mydoc);
        unreadCountText = (TextView) view.findViewById(R.id.text_count);
        bindButtonText = (TextView) view.findViewById(R.id.tv_tobind);
        wisdomHospitalText = (TextView) view.findViewById(R.id.tv_wisdom_hospital);
        unbindLayout = (LinearLayout) view.findViewById(R.id.ll_unbind);
        adText = (TextView) view.findViewById(R.id.tv_treatment_ad);
        askDoctorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(TreatmentFragment.this.getContext(), "PV_UV_Treatment_Consult");
                startActivity(new Intent(getActivity(), ConsultationActivity.class));
            }
        });
        materialText = (TextView) view.findViewById(R.id.text_material);
        historyMaterialButton = (Button) view.findViewById(R.id.btn_history_material);
        readMaterialButton = (Button) view.findViewById(R.id.btn_read_material);
        oicBindFrame = (FrameLayout) view.findViewById(R.id.frame_oic_bind);
        oicUnbindFrame = (FrameLayout) view.findViewById(R.id.frame_oic_unbind);
    }

    public void setDotStyle(LinearLayout mlinearlayout, int drawId, float alpha) {
        for (int i = 0; i < mlinearlayout.getChildCount(); i++) {
            ImageView iv = (ImageView) mlinearlayout.getChildAt(i);
            iv.setImageResource(drawId);
            iv.setAlpha(alpha);
        }
    }

    public void setCurrentTabStyle(int typeStatu, int treamentStatu, TextView tv_current, View view_ovel, int tabPosition, TextView tabText) {
        if (typeStatu == 1) {
            tv_current.setVisibility(View.VISIBLE);
            view_ovel.setVisibility(View.GONE);
            homeTabIndex = tabPosition;
            tabText.setTextColor(Color.parseColor("#ffffff"));
            tabText.setTextSize(16);
        }
    }

    public void loadOicStatus(String phoneNumber) {
        final JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(phoneNumber)) {
            try {
                jsonObject.put("phone", phoneNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ApiClient.postWithModeNoError(getActivity(), jsonObject, "v4.7/patient/oic/collaboration/process", 3, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.i("OIC", object.toString());
                if (object.optInt("code") == 200) {
                    final JSONObject data = object.optJSONObject("data");
                    String stage = data.optString("collaborationStage");
                    switch (stage) {
                        case "HYAP":
                            break;
                        case "XZSQ":
                            break;
                        case "FAQD":
                            break;
                        case "XZWC":
                            break;
                        default:
                            break;
                    }
                    LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.treatment_oic, null);
                    TextView noteTextView = (TextView) layout.findViewById(R.id.text_note);
                    LinearLayout noteLayout = (LinearLayout) layout.findViewById(R.id.ll_oic_note);
                    if (data.optInt("isOicUser") == 1) {
                        noteTextView.setText(Html.fromHtml(data.optString("collaborationHtml")));
                    } else {
                        noteLayout.removeAllViews();
                        noteLayout.setBackgroundResource(R.drawable.bg_treatment_oic);
                    }
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = data.optString("skipUrl");
                            if (TextUtils.isEmpty(url)) return;
                            if (!InputUtils.isClickIntervalPassed()) return;
                            Intent intent = new Intent(getActivity(), SettleAccountsWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    try {
                        bindLayout.removeView(layout);
                        unbindLayout.removeView(layout);
                    } catch (Exception e) {
                    }
                    if (loginInfo != null && loginInfo.getIsBind() == 1) {
                        oicBindFrame.removeAllViews();
                        oicBindFrame.addView(layout);
                    } else {
                        oicUnbindFrame.removeAllViews();
                        oicUnbindFrame.addView(layout);
                    }
                }
            }
        });
    }

    public void loadTreatmentProgress(long delay) {
        JSONObject jsonObject = new JSONObject();

        if (loginInfo == null) {
            ToastUtils.showToast(getActivity(), "用户信息不能为空");
            return;
        }

        if (loginPatientInfoRes == null) {
            ToastUtils.showToast(getActivity(), "患者信息不能为空");
            return;
        }

        try {
            jsonObject.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
            jsonObject.put("systemType", hospitalPatientInfo.getSystemType());
            jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "patient/treatmentprogress", 1,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        DialogHelper2.dismissLoading();
                        loadTopAds(4);
                        loadBannerAd(4);
                        try {
                            if (!(ApiClient.getCode(getActivity(), response) == 200 && response.has("data")
                                    && response.optString("data") != null)) {
                                bindLayout.setVisibility(View.VISIBLE);
                                bindLayout.getChildAt(0).setVisibility(View.GONE);
                                bindLayout.getChildAt(1).setVisibility(View.GONE);
                                bindLayout.getChildAt(2).setVisibility(View.GONE);
                                unbindLayout.setVisibility(View.GONE);
                            } else {
                                bindLayout.setVisibility(View.VISIBLE);
                                bindLayout.getChildAt(0).setVisibility(View.VISIBLE);
                                bindLayout.getChildAt(1).setVisibility(View.VISIBLE);
                                bindLayout.getChildAt(2).setVisibility(View.VISIBLE);
                                unbindLayout.setVisibility(View.GONE);
                                DialogHelper2.hideEmptyView(getRootView());

                                List<TreatmentAll> list = EntityParser.parseTreatmentAllList(response);
                                if (list == null || list.size() <= 0) {
                                    DialogHelper2.showEmptyView(getRootView(), "未获取到疗程信息");
                                    return;
                                }
                                treatments.clear();
                                treatments.addAll(list);
                                setupTabs();

                                if (treatments.size() > 6) {
                                    typeNameText.setText("放射治疗 - " + treatments.get(3).getPatientName());
                                    for (int i = 0; i < treatments.size(); i++) {
                                        TreatmentAll treatmentAll = treatments.get(i);
                                        if (treatmentAll.getCurrStatus() == 1) {
                                            TabLayout.Tab tab = treatmentTabLayout.getTabAt(homeTabIndex);
                                            if (tab != null) {
                                                treatmentViewPager.setCurrentItem(homeTabIndex);
                                                treatmentTabLayout.setCurrentSelectPos(homeTabIndex);
                                                TextView tv_current = (TextView) tab.getCustomView().findViewById(R.id.tv_current);
                                                View view_ovel = tab.getCustomView().findViewById(R.id.view_ovel);
                                                tv_current.setVisibility(View.GONE);
                                                view_ovel.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            DialogHelper2.showEmptyView(getRootView(), "未获取到疗程信息");
                            ex.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        DialogHelper2.dismissLoading();
                        loadTopAds(4);
                        loadBannerAd(4);
                        DialogHelper2.showLoadFailView(getRootView(), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTreatmentProgress(0);
                            }
                        });
                    }
                }, 0L);
    }

    private void showAds(List<Ads> ads) {
        slideShow.setAds(ads);
    }

    private class TreatmentPagerAdapter extends FragmentPagerAdapter {
        private List<TreatmentPageFragment> pages;
        private FragmentManager fragmentManager;

        public TreatmentPagerAdapter(FragmentManager fm, List<TreatmentPageFragment> pages) {
            super(fm);
            this.fragmentManager = fm;
            this.pages = pages;
        }

        public void updatePages(List<TreatmentPageFragment> pages) {
            if (this.pages != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : this.pages) {
                    transaction.remove(fragment);
                }
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
            this.pages = pages;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return treatments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return treatments.get(position).getProgressName();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
