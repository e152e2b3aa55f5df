/*
 * Builds the home screen: a looping ad banner, a rotating hint line, a popup ad shown at most once
 * per time window, a disease switcher with a treatment-stage grid, a service grid, a paged article
 * list and a polled queue-call panel. Loading runs as a chain. loadHomeBanner's response, success
 * or error, starts loadDiseases and loadServices; loadServices then starts loadArticles; the first
 * article page starts loadHintAds, which ends in showAdvertPopup. A Handler reposts refreshTask to
 * poll loadRtisCall. One AdCountdownTimer rotates the hint text and the banner, and it shares the
 * adPaused flag with the lifecycle callbacks and the banner's touch handling.
 */
package com.fendavik.patientclient.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.Article;
import com.fendavik.patientclient.entity.Disease;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.NewDisease;
import com.fendavik.patientclient.entity.RtisEntry;
import com.fendavik.patientclient.entity.Service;
import com.fendavik.patientclient.entity.Stage;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.MGridView;
import com.fendavik.patientclient.view.MScrollView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment {
    /**
     * 资讯区域
     */
    @ViewInject(R.id.part_information)
    private LinearLayout informationPart;
    /**
     * 下拉刷新
     */
    @ViewInject(R.id.swipy_refresh_layout)
    private SwipeRefreshLayout refreshLayout;
    /**
     * Top ScrollView
     */
    @ViewInject(R.id.view_scroll)
    private MScrollView scrollView;
    /**
     * 广告轮播页面
     */
    @ViewInject(R.id.view_pager)
    private ViewPager bannerPager;
    /**
     * 多个广告列表
     */
    private List<Ads> adsList = new ArrayList<>();
    /**
     * Stays null until setupBanner receives a non-empty list. loadHomeBanner uses that null to
     * choose between the one-time setupBanner, which also sizes the pager and attaches its touch
     * and page listeners, and simply swapping in a new adapter.
     */
    private BannerPagerAdapter bannerAdapter = null;

    /**
     * Switch
     */
    private boolean adPaused;
    /**
     * Position in adsList of the hint title now on screen. The timer advances it with wrap-around
     * and the hint click handler opens the ad at this index, so it must stay below adsList.size().
     * That is why loadHintAds resets it to 0 whenever it rebuilds the list.
     */
    private int adIndex;
    /**
     * Scratch value for the timer's next banner page. It is reread from the pager on every tick
     * rather than carried over, so manual swipes are taken into account.
     */
    private int bannerIndex;
    /**
     * Set while an article request is in flight. The overscroll listener can fire many times while
     * the list sits at its bottom, and this flag lets only one request per page start. Both
     * response paths clear it.
     */
    private boolean articleLoading;
    /**
     * Hint
     */
    @ViewInject(R.id.text_hint)
    private TextView hintText;
    /**
     * More info
     */
    @ViewInject(R.id.text_more_info)
    private TextView moreInfoText;
    /**
     * Banner indicator
     */
    @ViewInject(R.id.ll_banner)
    private LinearLayout bannerIndicatorLayout;
    /**
     * 资讯列表
     */
    @ViewInject(R.id.ll_information)
    private LinearLayout informationList;
    /**
     * 加载页数
     */
    private int pageNo;
    /**
     * 开始和停止你的计时器
     */
    private final CountDownTimer adTimer = new AdCountdownTimer();
    /**
     * 辅助窗口，显示广告的弹出效果
     */
    private PopupWindow popupWindow;
    /**
     * RTIS
     */
    @ViewInject(R.id.ll_rtis)
    private LinearLayout rtisLayout;
    @ViewInject(R.id.ll_rtis_call)
    private LinearLayout rtisCallLayout;
    @ViewInject(R.id.tv_rits_state)
    private TextView rtisStateText;
    @ViewInject(R.id.tv_rtis_zhiliaoshi)
    private TextView rtisZhiliaoText;
    @ViewInject(R.id.tv_rtis_treatment)
    private TextView rtisTreatmentText;
    @ViewInject(R.id.tv_rtis_count)
    private TextView rtisCountText;
    @ViewInject(R.id.tv_rtis_time)
    private TextView rtisTimeText;
    @ViewInject(R.id.rl_rtis_call_out)
    private RelativeLayout rtisCallOutLayout;
    @ViewInject(R.id.tv_close_call)
    private TextView closeCallText;
    @ViewInject(R.id.view_hint)
    private View hintView;
    /**
     * Latest parsed queue-call entry. A tap on the panel passes it to RtisCallDetailActivity, so
     * it is still null there if no call response has been parsed yet.
     */
    private RtisEntry rtisEntry;
    /**
     * Becomes true once the user closes the status "4" call-out panel, so later responses with
     * that status keep the panel hidden. onStop saves it and onStart restores it through
     * AccountManager. Every other status handled in loadRtisCall clears it, and so does
     * resetAndRefresh.
     */
    private boolean callClosed = false;
    /**
     * 服务列表
     */
    @ViewInject(R.id.part_service)
    private MGridView serviceGrid;
    /**
     * 肿瘤诊疗流程服务列表
     */
    @ViewInject(R.id.mgv_phases)
    private MGridView phasesGrid;
    /**
     * Backed by the stages list itself, so loadTreatmentStages only changes stages and then calls
     * notifyDataSetChanged.
     */
    private CommonAdapter<Stage> phasesAdapter;
    /**
     * 病种切换
     */
    @ViewInject(R.id.tv_common)
    private TextView diseaseSwitchText;
    /**
     * 病种列表
     */
    private List<Disease> diseases = new ArrayList<>();
    /**
     * The diseases split into rows of up to three for the switch dialog. groupDiseases rebuilds it
     * each time the dialog opens.
     */
    private List<List<Disease>> diseaseGroups = new ArrayList<>();
    /**
     * Key of the disease whose stages were last requested. It is forwarded to PhasesActivity only
     * when it has been set.
     */
    private String myDiseaseKey = null;
    /**
     * Hospital uid taken at the last loadDiseases call, or null when the patient had no hospital
     * info. It is forwarded to PhasesActivity only when non-null.
     */
    private String hospitalUid = null;
    /**
     * The isCommon value from the last disease response, and -1 before the first one. When it is
     * 0, loadTreatmentStages sends hospitalUid "0" even for a patient with hospital info.
     */
    private int isCommon = -1;
    /**
     * 诊疗流程阶段
     */
    private List<Stage> stages = new ArrayList<>();
    @ViewInject(R.id.tv_caution)
    private TextView cautionText;
    @ViewInject(R.id.btn_user_statu)
    private Button bindButton;
    /**
     * Polling period of refreshTask in milliseconds: 60 * 1000 = 60 000 ms, one minute.
     */
    private int refreshInterval = 60 * 1000;

    // 重复执行同样的任务，通过handler
    private Handler handler = new Handler();
    /**
     * Polls the queue-call state. run() fires the request and reposts itself straight away, so
     * polling repeats every refreshInterval until removeCallbacks stops it. Because the request is
     * asynchronous, the next run is already queued when the response arrives. That is why the
     * removeCallbacks calls inside loadRtisCall's response can cancel it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // 在这里执行定时循环操作
            loadRtisCall();
            handler.postDelayed(this, refreshInterval);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 800 is the one a stage icon uses to open PhasesActivity. A result of 801
        // from it reloads the disease list, which in turn reloads the stages of the first disease.
        if (requestCode == 800 && resultCode == 801) {
            loadDiseases();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending polling task and the ad timer so that neither keeps posting work to
        // the views after the fragment is destroyed.
        handler.removeCallbacks(refreshTask);
        stopAdTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both periodic jobs stop while paused. adPaused is cleared so that startAdTimer is not
        // blocked when onResume runs. onResume does not restart polling; only scheduleRefresh
        // does, from view creation, pull-to-refresh, onDataReady or resetAndRefresh.
        stopAdTimer();
        handler.removeCallbacks(refreshTask);
        adPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ad timer unless it is already ticking. Before any banner adapter exists,
        // the timer is started only if there are hint ads to rotate. Once a banner adapter exists,
        // it is always restarted.
        if (!adPaused) {
            if (bannerAdapter == null) {
                if (adsList != null && adsList.size() > 0) {
                    startAdTimer();
                }
            } else {
                startAdTimer();
            }
        }
        // A popup ad left open when the screen was paused is closed on return instead of being
        // shown again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores whether the user dismissed the call-out panel, so a status "4" seen again after
        // coming back keeps the panel hidden.
        callClosed = AccountManager.getInstance().isRtisCallClosed(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the dismissal flag so the next onStart can restore it.
        AccountManager.getInstance().saveRtisCallClosed(getActivity(), callClosed);
    }

    /**
     * 读取首页轮播广告
     */
    public void loadHomeBanner() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server's ad location code for this request; the inline note names it as the home
            // banner.
            jsonObject.put("location", "3");// 3:首页轮播广告
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both listeners stop the pull-to-refresh spinner and continue the chain with loadDiseases
        // and loadServices. A failed, non-200 or unparsable banner response therefore still lets
        // the rest of the page load.
        RequestSender.request(getActivity(), jsonObject, "v4.2/ad/list", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.optInt("code") == 200) {
                                List<Ads> ads = new ArrayList<Ads>();
                                JSONArray jsonArray = response.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    Ads item = (Ads) JsonUtils.fromJson2(jo.toString(), Ads.class);
                                    ads.add(item);
                                }
                                // The first non-empty result goes through setupBanner, which
                                // installs the listeners once. Later results only replace the
                                // adapter and keep those listeners. An empty first result leaves
                                // bannerAdapter null, so setupBanner is tried again on the next
                                // load.
                                if (bannerAdapter == null) {
                                    setupBanner(ads);
                                } else if (ads.size() > 0) {
                                    bannerAdapter = new BannerPagerAdapter(ads);
                                    bannerPager.setAdapter(bannerAdapter);
                                    bannerAdapter.refreshIndicators();
                                } else {
                                    // A later empty result installs an empty adapter, so the
                                    // default image shows, and removes the dots. Pull-to-refresh
                                    // is re-enabled here because the banner's touch handler
                                    // disables it during drags.
                                    bannerPager.setAdapter(new BannerPagerAdapter(ads));
                                    bannerPager.setBackgroundResource(R.drawable.adv_default);
                                    bannerIndicatorLayout.removeAllViews();
                                    refreshLayout.setEnabled(true);
                                }
                                // With two or more ads, item 0 is a copy of the last ad, so item 1
                                // is the first real one. For example, ads a, b, c give the pages
                                // c, a, b, c, a, and item 1 shows a.
                                bannerPager.setCurrentItem(1);
                                scrollView.scrollTo(0, 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshLayout.setRefreshing(false);
                        loadDiseases();
                        loadServices();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        loadDiseases();
                        loadServices();
                    }
                });
    }

    /**
     * 首页弹出广告
     */
    public void showAdvertPopup() {
        // The popup is skipped when the page was removed before the hint ads answered (a reload, or
        // the screen closed), and when the activity was opened with either extra. Returning here also
        // skips the request, so the guide pages shown by its handlers do not appear either.
        if (getActivity() == null || getActivity().getIntent().hasExtra("PAGE_FLAG") || getActivity().getIntent().hasExtra("key_skip")) {
            return;
        }
        // 检查广告上次显示的时间间隔
        long advertLastTime = getActivity().getSharedPreferences("local_cache", Context.MODE_PRIVATE)
                .getLong("index_advert_last_time", -1);
        if (advertLastTime > 0) {
            Calendar now = Calendar.getInstance();
            Calendar advertTime = Calendar.getInstance();
            advertTime.setTimeInMillis(advertLastTime);

            // Two windows are tested: today 10:00:00 to 21:59:59, then yesterday 22:00:00 to today
            // 09:59:59. If now and the last display fall inside the same window, the popup is
            // skipped. For example, a popup shown at 11:30 blocks a new one at 15:00.
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            startTime.set(Calendar.HOUR_OF_DAY, 10);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.HOUR_OF_DAY, 21);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            if (now.compareTo(startTime) > 0 && now.compareTo(endTime) < 0) {
                if (advertTime.compareTo(startTime) > 0 && advertTime.compareTo(endTime) < 0) {
                    return;
                }
            } else if (now.compareTo(endTime) > 0 && advertTime.compareTo(endTime) > 0) {
                return;
            }
            // Reuses the two calendars for the overnight window. A popup at 23:00 yesterday blocks
            // one at 08:00 today, since both lie in that window. At 23:00 tonight, now is past
            // 09:59:59 today, so this test never applies and the popup can show.
            startTime.set(Calendar.HOUR_OF_DAY, 22);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.add(Calendar.DAY_OF_YEAR, -1);
            endTime.set(Calendar.HOUR_OF_DAY, 9);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            if (now.compareTo(startTime) > 0 && now.compareTo(endTime) < 0) {
                if (advertTime.compareTo(startTime) > 0 && advertTime.compareTo(endTime) < 0) {
                    return;
                }
            }
        }
        // Location "20" asks for the popup ad; only the first returned ad is used.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", "20");// 20:首页弹窗广告
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each branch of the response handler ends in showGuidePages(…, 101). It is called
        // directly, or after the image loads or fails, so the guide pages follow the popup or
        // replace it. A thrown exception is the one case that skips them. The error path also
        // stops the spinner.
        RequestSender.request(getActivity(), jsonObject, "v4.2/ad/list", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.optInt("code") == 200) {
                                final List<Ads> ads = new ArrayList<Ads>();
                                JSONArray jsonArray = response.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    Ads item = (Ads) JsonUtils.fromJson2(jo.toString(), Ads.class);
                                    ads.add(item);
                                }
                                if (ads.size() > 0) {
                                    final View popupLayout = getActivity().getLayoutInflater().inflate(R.layout
                                            .index_alert_advert, null);
                                    final ImageButton close = (ImageButton) popupLayout.findViewById(R.id.btn_close);
                                    final ImageView imageView = (ImageView) popupLayout.findViewById(R.id.img);
                                    popupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams
                                            .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    // The image is clickable only when a picture URL exists, and a
                                    // click opens the first ad's target only when it carries a
                                    // skip type.
                                    if (!TextUtils.isEmpty(ads.get(0).getPictureUrl())) {
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Ads ad = ads.get(0);
                                                if (!TextUtils.isEmpty(ad.getSkipType())) {
                                                    AppUtils.openServiceByKey(getActivity(), ad.getSkipType(), ad
                                                            .getLinkUrl());
                                                }
                                            }
                                        });
                                    }
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Dismisses the popup held in the field; the check
                                            // below repeats the dismissal only if it is somehow
                                            // still showing.
                                            popupWindow.dismiss();
                                            if (popupWindow != null && popupWindow.isShowing()) {
                                                popupWindow.dismiss();
                                            }
                                        }
                                    });
                                    // Focusable and outside-touchable, together with a background
                                    // drawable, let a tap outside or the back key dismiss the
                                    // popup. The ARGB colour has alpha 0x7f, about half opaque, so
                                    // it dims the page behind.
                                    popupWindow.setFocusable(true);
                                    popupWindow.setOutsideTouchable(true);
                                    ColorDrawable dw = new ColorDrawable(0x7f323232);
                                    popupWindow.setBackgroundDrawable(dw);
                                    String pictureUrl = ads.get(0).getPictureUrl();
                                    if (!TextUtils.isEmpty(pictureUrl)) {
                                        Glide.with(getActivity()).load(pictureUrl).into(new
                                                GlideDrawableImageViewTarget(imageView) {
                                                    @Override
                                                    public void onLoadFailed(Exception ex, Drawable drawable) {
                                                        super.onLoadFailed(ex, drawable);
                                                        DialogHelper2.showGuidePages(getActivity(), 101);
                                                    }

                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource,
                                                                                GlideAnimation<? super GlideDrawable>
                                                                                        animator) {
                                                        // The popup is shown only once its image is ready,
                                                        // and only then is the display time saved. A failed
                                                        // image load therefore does not use up the current
                                                        // time window.
                                                        super.onResourceReady(resource, animator);
                                                        ((View) close.getParent()).setVisibility(View.VISIBLE);
                                                        popupWindow.showAtLocation(getActivity().getWindow().getDecorView
                                                                (), Gravity.CENTER, 0, 0);
                                                        getActivity().getSharedPreferences("local_cache", Context.MODE_PRIVATE).edit()
                                                                .putLong(
                                                                        "index_advert_last_time", System
                                                                                .currentTimeMillis()).apply();
                                                        DialogHelper2.showGuidePages(getActivity(), 101);
                                                    }
                                                });
                                    } else {
                                        DialogHelper2.showGuidePages(getActivity(), 101);
                                    }
                                } else {
                                    DialogHelper2.showGuidePages(getActivity(), 101);
                                }
                            } else {
                                DialogHelper2.showGuidePages(getActivity(), 101);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper2.showGuidePages(getActivity(), 101);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 读取多个疾病列表
     */
    public void loadDiseases() {
        // hospitalPatientInfo is read right after loadLoginInfo(). The resulting uid is both sent
        // and remembered in hospitalUid for PhasesActivity, and hospitalUid is reset to null when
        // there is no info.
        loadLoginInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            if (hospitalPatientInfo != null) {
                hospitalUid = hospitalPatientInfo.getHospitalUid();
                jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
            } else {
                hospitalUid = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v4.3/category/diease", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("病种", response.toString());
                        try {
                            // A non-200 code leaves the disease UI as it was. Exceptions are
                            // swallowed silently, and so are network errors in the empty error
                            // listener.
                            if (response.getInt("code") == 200) {
                                diseases.clear();
                                NewDisease content = EntityParser.parseNewDisease(response);
                                if (content != null) {
                                    List<Disease> list = content.getDiseaseList();
                                    isCommon = content.getIsCommon();
                                    if (list != null && list.size() > 0) {
                                        diseases.addAll(list);
                                        // With one disease, the switcher is hidden as INVISIBLE,
                                        // which keeps its space in the layout. With more, a tap
                                        // opens showDiseaseDialog. Either way, the first disease
                                        // becomes the selection and its stages are requested.
                                        if (diseases.size() == 1) {
                                            diseaseSwitchText.setVisibility(View.INVISIBLE);
                                        } else {
                                            diseaseSwitchText.setVisibility(View.VISIBLE);
                                            diseaseSwitchText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showDiseaseDialog(getActivity(), diseases, diseaseSwitchText);
                                                }
                                            });
                                        }
                                        ((View) phasesGrid.getParent()).setVisibility(View.VISIBLE);
                                        diseaseSwitchText.setText(diseases.get(0).getDiseaseName());
                                        loadTreatmentStages(diseases.get(0).getDiseaseKey());
                                    } else {
                                        ((View) phasesGrid.getParent()).setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

    /**
     * 首页文章列表
     */
    public void loadArticles() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Rows are requested ten at a time, starting at pageNo * 10. For example, pageNo 2
            // asks for 10 rows from row 20.
            jsonObject.put("startNo", pageNo * 10);
            jsonObject.put("rowCount", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The guard comes after the parameters are built but before the request. A call made while
        // a request is in flight does nothing.
        if (articleLoading) {
            return;
        }
        articleLoading = true;
        RequestSender.request(getActivity(), jsonObject, "v3.7/tumour/article/hots", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        articleLoading = false;
                        // Only the first page continues the chain into loadHintAds. Scrolling to
                        // later pages therefore does not refetch the hint ads or retrigger the
                        // popup check.
                        if (pageNo == 0) {
                            loadHintAds();
                        }
                        try {
                            List<Article> list = new ArrayList<>();
                            if (response.getInt("code") == 200 && response.has("data")) {
                                JSONArray ja = response.optJSONArray("data");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    Article item = (Article) JsonUtils.fromJson2(jo.toString(), Article.class);
                                    list.add(item);
                                }
                            }
                            // showArticles runs before pageNo is incremented, so it sees the
                            // number of the page just loaded. Page 0 replaces the list and later
                            // pages append to it.
                            showArticles(list);
                            final TextView title = (TextView) getRootView().findViewById(R.id.tv_foot_title);
                            final ProgressBar refreshing = (ProgressBar) getRootView().findViewById(R.id.pb_foot_refreshing);
                            // A full page of ten advances pageNo and (re)attaches the bottom
                            // listener; a shorter page shows the end footer and removes it. If the
                            // last rows come as exactly ten, pageNo still advances, and the next
                            // request returns fewer and ends the list.
                            if (list.size() >= 10) {
                                pageNo++;
                                title.setText("加载更多");
                                title.setTextColor(Color.parseColor("#404040"));
                                refreshing.setVisibility(View.GONE);
                                // 滚动到资讯列表底部时加载下一页
                                scrollView.setOnOverScrolledListener(new MScrollView.OnOverScrolledListener() {
                                    @Override
                                    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean
                                            clampedY) {
                                        // The bottom counts as reached when scrollY equals the
                                        // content height minus the viewport height. For example,
                                        // with content 3000 px and viewport 1800 px, it fires at
                                        // scrollY 1200. The height of informationPart's parent is
                                        // used as the content height.
                                        int viewHeight = scrollView.getHeight();
                                        int listBoxHeight = ((View) informationPart.getParent()).getHeight
                                                ();
                                        if (scrollY == (listBoxHeight - viewHeight)) {
                                            refreshing.setVisibility(View.VISIBLE);
                                            title.setText("正在加载...");
                                            loadArticles();
                                        }
                                    }
                                });
                            } else {
                                title.setText("~ 到底了 ~");
                                title.setTextColor(Color.parseColor("#a2a2a6"));
                                refreshing.setVisibility(View.GONE);
                                title.setOnClickListener(null);
                                scrollView.setOnOverScrolledListener(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure pageNo is not advanced, so any later request asks for the
                        // same rows again. The first page still continues the chain into
                        // loadHintAds.
                        articleLoading = false;
                        refreshLayout.setRefreshing(false);
                        if (pageNo == 0) {
                            loadHintAds();
                        }
                    }
                });

    }

    /**
     * 首页， 服务列表
     */
    public void loadServices() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Patient fields are added only when there is a login with hospital patient info.
            // Otherwise only the module number is sent.
            jsonObject.put("moduleNumber", "9");
            // 患者信息
            if (AccountManager.getInstance().getLoginInfo(getContext()) != null && AccountManager.getInstance().getLoginInfo(getContext()).getHospitalPatientInfo() != null) {
                LoginInfo.HospitalPatientInfo hospitalPatientInfo = AccountManager.getInstance().getLoginInfo(getContext()).getHospitalPatientInfo();
                jsonObject.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
                jsonObject.put("systemType", hospitalPatientInfo.getSystemType());
                jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v4.2/patient/serve/hots", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.optInt("code") == 200) {
                                List<Service> data = new ArrayList<Service>();
                                JSONArray array = response.optJSONArray("data");
                                for (int i = 0, length = array.length(); i < length; i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    Service item = (Service) JsonUtils.fromJson2(jo.toString(), Service.class);
                                    data.add(item);
                                }
                                showServices(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both response paths go on to loadArticles, even when the code is not 200
                        // or parsing throws, so the article list always gets its turn.
                        loadArticles();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        loadArticles();
                    }
                });

    }

    /**
     * 首页广告提示
     */
    public void loadHintAds() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v4.2/ad/list", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closes the loading dialog opened in createContentView.
                        // loadTreatmentStages' responses close it too, whichever arrives first.
                        DialogHelper2.dismissLoading();
                        try {
                            if (response.optInt("code") == 200) {
                                // The list is rebuilt in place and adIndex goes back to 0. This
                                // keeps the timer and the click handler from indexing past a new,
                                // possibly shorter list.
                                adsList.clear();
                                adIndex = 0;
                                JSONArray jsonArray = response.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    Ads item = JsonUtils.fromJson2(jo.toString(), Ads.class);
                                    adsList.add(item);
                                }
                                if (adsList.size() > 0) {
                                    hintText.setVisibility(View.VISIBLE);
                                    hintText.setText(adsList.get(0).getTitle());
                                    hintText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reads adIndex at click time, so the ad opened
                                            // matches the title the timer last displayed.
                                            Ads ads = adsList.get(adIndex);
                                            AppUtils.openServiceByKey(getActivity(),ads.getSkipType(),ads.getLinkUrl());
                                        }
                                    });
                                    if (!adPaused) {
                                        startAdTimer();
                                    }
                                } else {
                                    hintText.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Scrolling to the top and the popup check run after any response,
                        // including non-200 codes and parse failures.
                        scrollView.scrollTo(0, 0);
                        showAdvertPopup();
                    }
                });

    }

    /**
     * RTIS 叫号信息
     */
    public void loadRtisCall() {
        loadLoginInfo();
        // Without hospital patient info no request is made. refreshTask still reposts itself, so
        // polling goes on and can pick up a later login.
        if (hospitalPatientInfo == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalPatientUid", hospitalPatientInfo.getHospitalPatientUid());
            jsonObject.put("systemType", hospitalPatientInfo.getSystemType());
            jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v3.9/patient/call/info", 1, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("RTIS叫号", response.toString());
                        try {
                            if (response.getInt("code") == 200) {
                                rtisEntry = EntityParser.parseRtisEntry(response);
                                // A null entry or status "0" or "3" hides the panel and its hint
                                // view and stops polling. It also clears callClosed so a future
                                // call can show the panel again.
                                if (rtisEntry == null || rtisEntry.getStatus().equals("0") || rtisEntry.getStatus()
                                        .equals("3")) {
                                    callClosed = false;
                                    rtisLayout.setVisibility(View.GONE);
                                    hintView.setVisibility(View.GONE);
                                    handler.removeCallbacks(refreshTask);
                                } else {
                                    // Every other status first shows the waiting layout with the
                                    // remaining count and time; an empty count is shown as 0. The
                                    // branches below then adjust it. A status outside 1, 2 and 4
                                    // keeps this default along with the treatment text from the
                                    // previous response.
                                    rtisLayout.setVisibility(View.VISIBLE);
                                    hintView.setVisibility(View.VISIBLE);
                                    rtisCallLayout.setVisibility(View.VISIBLE);
                                    rtisCallOutLayout.setVisibility(View.GONE);
                                    rtisStateText.setVisibility(View.VISIBLE);
                                    rtisZhiliaoText.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(rtisEntry.getLeftNumber())) {
                                        rtisCountText.setText("0人");
                                    } else {
                                        rtisCountText.setText(rtisEntry.getLeftNumber() + "人");
                                    }
                                    rtisTimeText.setText(rtisEntry.getLeftTime());
                                    if (rtisEntry.getStatus().equals("1")) {
                                        callClosed = false;
                                        rtisTreatmentText.setText(rtisEntry.getClassName());
                                    } else if (rtisEntry.getStatus().equals("2")) {// 请就诊
                                        callClosed = false;
                                        rtisStateText.setVisibility(View.GONE);
                                        rtisZhiliaoText.setVisibility(View.INVISIBLE);
                                        if (TextUtils.isEmpty(rtisEntry.getClassName())) {
                                            rtisTreatmentText.setText("请您马上到" + " " + " 治疗室进行治疗");
                                        } else {
                                            rtisTreatmentText.setText("请您马上到 " + rtisEntry.getClassName() +
                                                    " 治疗室进行治疗");
                                        }
                                    } else if (rtisEntry.getStatus().equals("4")) {
                                        handler.removeCallbacks(refreshTask);
                                        if (!callClosed) {
                                            rtisCallOutLayout.setVisibility(View.VISIBLE);
                                            rtisCallLayout.setVisibility(View.GONE);
                                            closeCallText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    rtisLayout.setVisibility(View.GONE);
                                                    callClosed = true;
                                                }
                                            });
                                        } else {
                                            rtisLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                Log.d("TAG123123", rtisEntry.toString());
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response stops polling until
                            // scheduleRefresh runs again.
                            handler.removeCallbacks(refreshTask);
                        }
                    }
                });

    }


    public void initViews() {
        moreInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InformationIndexActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at 0 before rerunning the whole load chain, then
                // restarts polling one second later.
                pageNo = 0;
                loadHomeBanner();
                scheduleRefresh();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
        rtisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RtisCallDetailActivity.class);
                // Passes the last polled entry, which is still null before the first call response
                // arrives.
                intent.putExtra("key_rtisEntry", rtisEntry);
                getActivity().startActivity(intent);
            }
        });
        // Each icon opens PhasesActivity with the whole stage list and the tapped position. It
        // adds the disease key and hospital uid only when they are known. Request code 800 pairs
        // with onActivityResult, which reloads the diseases.
        phasesAdapter = new CommonAdapter<Stage>(getActivity(), R.layout.item_phases_index, stages) {
            @Override
            public void convert(ViewHolder holder, final int position, List<Stage> list) {
                ImageView icon = (ImageView) holder.findView(R.id.iv_phases_icon);
                Glide.with(getActivity().getApplicationContext()).load(stages.get(position).getStageImgUrl())
                        .dontAnimate().placeholder(R.drawable.index_phasease_default).into(icon);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(IndexFragment.this.getContext(), "PV_UV_TreatmentProcess_Entrance");
                        Intent intent = new Intent(getActivity(), PhasesActivity.class);
                        intent.putExtra("key_stages", (Serializable) stages);
                        intent.putExtra("key_possition", position);
                        if (myDiseaseKey != null) {
                            intent.putExtra("key_myDiseaseKey", myDiseaseKey);
                        }
                        if (hospitalUid != null) {
                            intent.putExtra("key_hospitalUid", hospitalUid);
                        }
                        IndexFragment.this.startActivityForResult(intent, 800);
                    }
                });
            }
        };
        phasesGrid.setAdapter(phasesAdapter);
    }

    public void resetScrollPosition() {
        // The cutoff is the banner container's height plus 40 px. A scroll position strictly
        // between 20 and the cutoff snaps back to the top. For example, a 403 px container gives a
        // cutoff of 443, so scrollY 200 resets while 10 and 500 stay.
        int relativeHeight = ((View) bannerPager.getParent()).getHeight();
        int y = 40 + relativeHeight;
        int scrollValue = scrollView.getScrollY();
        // 滚动位置停在 banner 区域内时回到顶部
        if (scrollValue > 20 && scrollValue < y) {
            scrollView.scrollTo(0, 0);
        }
    }

    public void updateBindingState() {
        // isBind is read after loadLoginInfo(). 0 shows the bind prompt, 1 hides the footer, and
        // any other value shows the login prompt.
        loadLoginInfo();
        // 根据登录状态（是否绑定）- 显示底部状态
        if (isBind == 0) { // 绑定
            ((View) cautionText.getParent()).setVisibility(View.VISIBLE);
            cautionText.setText("*绑定肿瘤好医生获取");
            bindButton.setText("立即绑定");
            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBindDialog();
                }
            });
            ((View) cautionText.getParent()).setVisibility(View.VISIBLE);
        } else if (isBind == 1) {
            ((View) cautionText.getParent()).setVisibility(View.GONE);
        } else {// 没有登录
            ((View) cautionText.getParent()).setVisibility(View.VISIBLE);
            cautionText.setText("*登录肿瘤好医生获取");
            bindButton.setText("立即登录");
            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoLogin(getActivity());
                }
            });
        }
    }

    /**
     * 自动刷新
     */
    public void startAdTimer() {
        // adPaused is set by the timer's first tick, so while it is set the timer is already
        // running and this start is skipped. Code that stops the timer clears the flag, so the
        // next start goes through.
        if (adPaused) {
            return;
        }
        adTimer.start();
    }

    /**
     * 切换引起重新启动定时任务
     */
    public void resetAndRefresh() {
        // Clears the dismissal so the call-out panel can appear again, then restarts polling.
        callClosed = false;
        scheduleRefresh();
    }

    /**
     * 轮询计时器
     */
    public void scheduleRefresh() {
        // Removing first keeps a single pending task, so repeated calls reset the delay instead of
        // adding parallel polls. The first poll runs after one second, and later ones every
        // refreshInterval.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1 * 1000);
    }

    public void stopAdTimer() {
        // Cancelling leaves adPaused unchanged; callers that want a later restart clear it
        // themselves.
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    public void showArticles(List<Article> list) {
        // On page 0, an empty or null list hides the whole article section. On later pages, an
        // empty list leaves the section visible and adds nothing.
        if (pageNo == 0 && (list == null || list.size() == 0)) {
            ((View) informationList.getParent()).setVisibility(View.GONE);
        } else {
            ((View) informationList.getParent()).setVisibility(View.VISIBLE);
            try {
                // Only page 0 clears the existing rows; later pages append below them.
                if (pageNo == 0) {
                    informationList.removeAllViews();
                }
                for (int i = 0; i < list.size(); i++) {
                    final Article article = list.get(i);
                    View itemLayout = getActivity().getLayoutInflater().inflate(R.layout.index_information_item, null);
                    TextView title = (TextView) itemLayout.findViewById(R.id.text_title);
                    TextView date = (TextView) itemLayout.findViewById(R.id.text_date);
                    ImageView img = (ImageView) itemLayout.findViewById(R.id.img);
                    if (article.getIcon() != null) {
                        Glide.with(getActivity()).load(article.getIcon())
                                .placeholder(R.drawable.kayp_default)
                                .into(img);
                    }
                    if (article.getTitle() != null) {
                        title.setText(article.getTitle());
                    }
                    if (article.getPublishDate() != null) {
                        // publishDate is parsed with ApiClient.timeFormat and shown as yyyy-MM-dd.
                        // A parse failure jumps to the catch below, which also stops the rest of
                        // that page from being added.
                        date.setText(DateFormat.format("yyyy-MM-dd", ApiClient.timeFormat.parse(article
                                .getPublishDate())));
                    }
                    // Opens the article detail screen with its URL, title and icon, with sharing
                    // and share-text editing enabled. The abstract is added only when present.
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                            intent.putExtra("url", article.getDownloadUrl());
                            intent.putExtra("title", article.getTitle());
                            intent.putExtra("is_can_share", true);
                            intent.putExtra("imgUrl", article.getIcon());
                            intent.putExtra("text_edit_share", true);

                            if (article.getArticleAbstract() != null) {
                                intent.putExtra("content", article.getArticleAbstract());
                            }
                            startActivity(intent);
                        }
                    });
                    informationList.addView(itemLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showServices(List<Service> services) {
        // A null list leaves the grid unchanged. Each call installs a fresh adapter, and clicks
        // read that adapter's list, so they always match the items on screen.
        if (services != null) {
            final ServiceAdapter adapter = new ServiceAdapter(services);
            serviceGrid.setAdapter(adapter);
            serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Service service = adapter.services.get(position);
                    AppUtils.openServiceByKey(getActivity(), service.getSkipType(), service.getLinkUrl());
                }
            });
        }
    }

    public void groupDiseases(List<Disease> diseaseList) {
        diseaseGroups.clear();
        if (diseaseList == null || diseaseList.size() == 0) {
            return;
        }
        // Splits the list into consecutive rows of three, keeping its order. For example, seven
        // diseases give rows of 3, 3 and 1.
        for (int i = 0; i < diseaseList.size(); i += 3) {
            List<Disease> group = new ArrayList<>();
            group.add(diseaseList.get(i));
            if ((i + 1) < diseaseList.size()) {
                group.add(diseaseList.get(i + 1));
            }
            if ((i + 2) < diseaseList.size()) {
                group.add(diseaseList.get(i + 2));
            }
            diseaseGroups.add(group);
        }
        Log.d("skuShopss", diseaseGroups.toString());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate2(inflater, R.layout.fragment_index);
        // Views must be injected before initViews and the state updates touch them. The loading
        // dialog shown next is closed by loadHintAds or loadTreatmentStages.
        ViewUtils.inject(this, view);
        initViews();
        updateBindingState();
        DialogHelper2.showLoading(getActivity());
        loadHomeBanner();
        scheduleRefresh();
        return view;
    }

    @Override
    public void onDataReady(Object data) {
        // Reruns the footer state, the load chain and polling. pageNo is not reset here, so the
        // article request uses the current page number.
        updateBindingState();
        loadHomeBanner();
        scheduleRefresh();
        scrollView.scrollTo(0, 0);
    }

    /**
     * 首页滚动轮播广告
     */
    public void setupBanner(List<Ads> bannerAds) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int bannerWidth = dm.widthPixels;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) bannerPager.getLayoutParams();
        // The pager height follows the screen width at a 28:75 ratio. For example, 1080 px wide
        // gives 1080 * 28 / 75 = 403 px after integer division.
        ll.height = bannerWidth * 28 / 75;
        bannerPager.setLayoutParams(ll);
        // With no ads, the default image shows and no adapter or listeners are installed.
        // bannerAdapter stays null, so a later load calls this again.
        if (bannerAds == null || bannerAds.size() == 0) {
            bannerPager.setBackgroundResource(R.drawable.adv_default);
            return;
        }
        bannerAdapter = new BannerPagerAdapter(bannerAds);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.refreshIndicators();
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move disable pull-to-refresh so sideways swipes are not taken as
                // refresh drags, and stop the timer with adPaused cleared. Up and cancel re-enable
                // refresh and restart the timer. Returning false leaves the event for the pager to
                // handle.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshLayout.setEnabled(false);
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        stopAdTimer();
                        adPaused = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        startAdTimer();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        stopAdTimer();
                        adPaused = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setEnabled(true);
                        startAdTimer();
                        break;
                }
                return false;
            }
        });
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        // When a swipe settles on a wrap copy, the pager jumps without animation
                        // to the real page it duplicates. With ads a, b, c (five pages), page 4
                        // goes to 1 and page 0 goes to 3.
                        if (bannerPager.getCurrentItem() == bannerPager.getAdapter().getCount() - 1) {
                            bannerPager.setCurrentItem(1, false);

                        } else if (bannerPager.getCurrentItem() == 0) {
                            bannerPager.setCurrentItem(bannerPager.getAdapter().getCount() - 2, false);
                        }
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 切换轮播指示器
                int index = position - 1;
                if (index > (bannerIndicatorLayout.getChildCount() - 1)) {
                    index = 0;
                } else if (index < 0) {
                    index = bannerIndicatorLayout.getChildCount() - 1;
                }

                if (index < bannerIndicatorLayout.getChildCount() && index >= 0) {
                    for (int i = 0; i < bannerIndicatorLayout.getChildCount(); i++) {
                        if (i == index) {
                            bannerIndicatorLayout.getChildAt(i).setAlpha(1);
                        } else {
                            bannerIndicatorLayout.getChildAt(i).setAlpha((float) 0.5);
                        }
                    }
                }
            }

        });
        // Starts the rotation once the banner is ready; the first tick only sets the flag.
        startAdTimer();
    }

    public void loadTreatmentStages(String diseaseKey) {
        loadLoginInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            // hospitalUid is "0" when there is no hospital patient info or when isCommon is 0.
            // Otherwise the patient's hospital uid is sent.
            if (hospitalPatientInfo == null) {
                jsonObject.put("hospitalUid", "0");
            } else {
                if (isCommon != 0) {
                    jsonObject.put("hospitalUid", hospitalPatientInfo.getHospitalUid());
                } else {
                    jsonObject.put("hospitalUid", "0");
                }
            }
            // Recorded before the request, so PhasesActivity receives this key even if the
            // response fails.
            myDiseaseKey = diseaseKey;
            jsonObject.put("diseaseKey", diseaseKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(getActivity(), jsonObject, "v4.3/diagnosis/treatment/template", 3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("首页诊疗流程阶段", response.toString());
                        DialogHelper2.dismissLoading();
                        try {
                            if (response.getInt("code") == 200) {
                                stages.clear();
                                List<Stage> list = EntityParser.parseStageList(response);
                                // Stages are cleared either way, so an empty answer empties the
                                // grid. The section is hidden only when there is no other disease
                                // to switch to.
                                if (list == null || list.size() <= 0) {
                                    if (diseases.size() <= 1) {
                                        (((View) phasesGrid.getParent())).setVisibility(View.GONE);
                                    } else {
                                        (((View) phasesGrid.getParent())).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    stages.addAll(list);
                                }
                                phasesAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only closes the loading dialog; the previous stages
                        // stay on screen.
                        DialogHelper2.dismissLoading();
                    }
                });
    }

    public PopupWindow showDiseaseDialog(final Activity context, List<Disease> diseaseList, final TextView
            switchText) {
        // Returns null without showing anything when the activity or its window is gone or the
        // list is empty. Otherwise it returns the popup, already shown.
        if (context == null || context.getWindow() == null || diseaseList == null || diseaseList.size() == 0) {
            return null;
        }
        // The grid's adapter is backed by diseaseGroups, so the groups are rebuilt from the given
        // list before the adapter is set.
        groupDiseases(diseaseList);
        View rootLayout = context.getLayoutInflater().inflate(R.layout.view_dialog_disease, null);
        final PopupWindow dialog = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        GridView gridView = (GridView) rootLayout.findViewById(R.id.mgv_dialog_disease);
        ((View) gridView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        gridView.setAdapter(new CommonAdapter<List<Disease>>(context, R.layout.item_phases_disease, diseaseGroups) {
            @Override
            public void convert(ViewHolder holder, int position, List<List<Disease>> list) {
                Log.d("TAG", diseaseGroups.toString());
                final List<Disease> group = diseaseGroups.get(position);
                TextView name1 = (TextView) holder.findView(R.id.tv_disases_name);
                TextView name2 = (TextView) holder.findView(R.id.tv_disases_name2);
                TextView name3 = (TextView) holder.findView(R.id.tv_disases_name3);
                holder.findView(R.id.view_line);
                View line2 = holder.findView(R.id.view_line2);
                View line3 = holder.findView(R.id.view_horline);
                // Only the last row hides its horizontal separator.
                if (position == diseaseGroups.size() - 1) {
                    line3.setVisibility(View.INVISIBLE);
                } else {
                    line3.setVisibility(View.VISIBLE);
                }
                final Disease item1 = group.get(0);
                name1.setText(item1.getDiseaseName());
                // Highlights the name that matches the switcher's current text, which marks the
                // selected disease.
                if (switchText.getText().equals(item1.getDiseaseName())) {
                    name1.setTextColor(Color.parseColor("#39bd5e"));
                } else {
                    name1.setTextColor(Color.parseColor("#252526"));
                }
                // Picking a name closes the dialog, updates the switcher text and reloads the
                // stages behind a loading dialog.
                name1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        switchText.setText(item1.getDiseaseName());
                        DialogHelper2.showLoading(getActivity());
                        loadTreatmentStages(item1.getDiseaseKey());
                    }
                });
                // line2 is shown only when the row has a second name.
                if (group.size() > 1) {
                    line2.setVisibility(View.VISIBLE);
                    final Disease item2 = group.get(1);
                    if (switchText.getText().equals(item2.getDiseaseName())) {
                        name2.setTextColor(Color.parseColor("#39bd5e"));
                    } else {
                        name2.setTextColor(Color.parseColor("#252526"));
                    }
                    name2.setText(item2.getDiseaseName());
                    name2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            switchText.setText(item2.getDiseaseName());
                            DialogHelper2.showLoading(getActivity());
                            loadTreatmentStages(item2.getDiseaseKey());
                        }
                    });
                } else {
                    line2.setVisibility(View.INVISIBLE);
                }
                // The third name is filled in and made clickable only when the row has one.
                if (group.size() > 2) {
                    final Disease item3 = group.get(2);
                    if (switchText.getText().equals(item3.getDiseaseName())) {
                        name3.setTextColor(Color.parseColor("#39bd5e"));
                    } else {
                        name3.setTextColor(Color.parseColor("#252526"));
                    }
                    name3.setText(item3.getDiseaseName());
                    name3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            switchText.setText(item3.getDiseaseName());
                            DialogHelper2.showLoading(getActivity());
                            loadTreatmentStages(item3.getDiseaseKey());
                        }
                    });
                }
            }
        });
        // Focusable and outside-touchable, together with the half-transparent background, let a
        // tap outside or the back key close the dialog.
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(com.fendavik.patientclient.R.color
                .half_colorless_2));
        dialog.setBackgroundDrawable(dw);
        // Hides the soft keyboard before the dialog appears over the window.
        KeyboardUtil.hideKeyboard(context);
        if (!dialog.isShowing()) {
            dialog.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return dialog;
    }


    /**
     * Banner adapter
     */
    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * For n > 1 ads it holds n + 2 views: a copy of the last ad before the first and a copy of
         * the first after the last, which lets swipes loop. A single ad gets one view and no
         * copies.
         */
        protected List<View> pageViews = new ArrayList<>();

        public BannerPagerAdapter(List<Ads> bannerAds) {
            for (int i = 0; i < bannerAds.size(); i++) {
                // Each view, copies included, is inflated separately, since one view can be
                // attached to only one parent.
                pageViews.add(createBannerPage(i, bannerAds));
            }
            if (bannerAds.size() > 1) {
                //在第0项目之前添加最后一个项目
                pageViews.add(0, createBannerPage(bannerAds.size() - 1, bannerAds));

                //在最后添加第一个项目
                pageViews.add(createBannerPage(0, bannerAds));
            }
        }

        public void refreshIndicators() {
            bannerIndicatorLayout.removeAllViews();
            // Dots are drawn only for two or more ads, that is, more than three views. There is
            // one dot per real ad: the size minus the two copies.
            if (pageViews.size() > 3) {
                for (int i = 0; i < pageViews.size() - 2; i++) {
                    ImageView dot = new ImageView(IndexFragment.this.getActivity().getApplicationContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 16;
                    dot.setLayoutParams(params);
                    dot.setBackgroundResource(R.drawable.dot_white);
                    if (i == 0) {
                        dot.setAlpha((float) 1.0);
                    } else {
                        dot.setAlpha((float) 0.5);
                    }
                    bannerIndicatorLayout.addView(dot);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the end wrap by modulo onto the stored views.
            if (position >= pageViews.size()) {
                position = position % pageViews.size();
            }
            View banner = pageViews.get(position);
            container.addView(banner);
            return banner;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createBannerPage(final int index, final List<Ads> list) {
            final Ads ads = list.get(index);
            View view = getActivity().getLayoutInflater().inflate(R.layout.advert_page, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            // Glide is tied to the application context, so the loads are not bound to this
            // fragment's lifecycle.
            Glide.with(getActivity().getApplicationContext()).load(ads.getPictureUrl()).placeholder(R.drawable
                    .information_news).dontAnimate().centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 轮播广告点击
                     */
                    AppUtils.openServiceByKey(getActivity(),ads.getSkipType(),ads.getLinkUrl());
                }
            });
            return view;
        }
    }

    /**
     * Runs for Integer.MAX_VALUE ms, about 24.8 days, with a tick every 5 000 ms. The first tick
     * after each start only sets adPaused and returns, so the first rotation comes one interval
     * later. Each later tick advances both the hint title and the banner.
     */
    public class AdCountdownTimer extends CountDownTimer {

        public AdCountdownTimer() {
            super(Integer.MAX_VALUE, 5 * 1000);
        }

        @Override
        public void onFinish() {
            // Clearing the flag at the end lets a later startAdTimer go through.
            adPaused = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the fragment is detached, the timer cancels itself instead of updating views.
            if (getActivity() == null) {
                cancel();
                return;
            }
            if (!adPaused) {
                adPaused = true;
                return;
            }
            if (adsList != null && adsList.size() > 0) {
                // The hint index wraps around: with three ads it runs 0, 1, 2, 0.
                adIndex++;
                if (adIndex >= adsList.size()) {
                    adIndex = 0;
                }
                hintText.setText(adsList.get(adIndex).getTitle());
            }

            if (bannerAdapter != null && bannerAdapter.getCount() > 0) {
                // Advances from the pager's actual current page, so a manual swipe is respected.
                // With one ad the count is 1, and the index wraps straight back to 0.
                bannerIndex = bannerPager.getCurrentItem();
                bannerIndex++;
                if (bannerIndex >= bannerAdapter.getCount()) {
                    bannerIndex = 0;
                }
                bannerPager.setCurrentItem(bannerIndex);
            }
        }
    }

    private class ServiceAdapter extends BaseAdapter {

        List<Service> services = new ArrayList<>();

        public ServiceAdapter(List<Service> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int i) {
            return services.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when one is passed in, and inflates a new one only
            // otherwise.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.index_service_item, null);
            }
            Service item = services.get(i);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView type = (TextView) view.findViewById(R.id.text_type);
            Glide.with(getActivity()).load(item.getIcon())
                    .placeholder(R.drawable.information_default_icon)
                    .into(img);
            // The title is set only when non-null.
            if (item.getTitleCn() != null) {
                type.setText(item.getTitleCn());
            }
            return view;
        }
    }
}
