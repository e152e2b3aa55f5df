/*
 * Builds a patient home screen made of a header with the bound patient's details, a grid of
 * feature modules and an auto-rotating ad carousel, all filled from one POST to
 * "patient/home/v3p1". createContentView inflates the layout, then initViews attaches the header
 * and setupCoverFlow wires both adapters. onActivityCreated starts the first load and registers a
 * broadcast receiver that reloads later. The response refills moduleList and adList in place, and
 * the grid adapter, carousel adapter and click handlers all read those two lists. A CountDownTimer
 * advances the carousel every three seconds. The timer is cancelled on pause, touch and view
 * destruction, and it is restarted through startAdRotation.
 */
package com.fendavik.patientclient.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.anticancerhelper.MedicineActivity;
import com.fendavik.patientclient.anticancerhelper.PromotionTitleActivity;
import com.fendavik.patientclient.anticancerhelper.RehabilitationPlanActivity;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.center.BindPatienInfoDetailActivity;
import com.fendavik.patientclient.center.MedicalRecordActivity;
import com.fendavik.patientclient.center.check.CheckReportActivity;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.MainItemKinds;
import com.fendavik.patientclient.entity.MainItems;
import com.fendavik.patientclient.entity.PatientInfo;
import com.fendavik.patientclient.entity.PatientSimpleInfo;
import com.fendavik.patientclient.entity.UserInfo;
import com.fendavik.patientclient.evaluate.EvaluateActivity;
import com.fendavik.patientclient.fancycoverflow.FancyCoverFlow;
import com.fendavik.patientclient.fancycoverflow.FancyCoverFlowSampleAdapter;
import com.fendavik.patientclient.information.EncyclopediaIndexActivity;
import com.fendavik.patientclient.information.InformationDetailActivity;
import com.fendavik.patientclient.information.InformationIndex2Activity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.kktj.KKTJActivity;
import com.fendavik.patientclient.kktj.KKTJIndexActivity;
import com.fendavik.patientclient.view.CircleImageView;
import com.fendavik.patientclient.view.MGridView;
import com.fendavik.support.toast.AppInfoUtil;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InquiryIndexFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Reloads the home data when the app-specific refresh broadcast arrives. It is registered in
     * onActivityCreated and unregistered in onDestroy, so it only fires between those two calls.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes -1 as the time argument, where the first load passes
            // AppConstants.lastSyncTime; loadHomeData forwards the value unchanged to
            // RequestSender.
            loadHomeData(-1);
        }
    };
    // 未读消息提示。
    private int unreadConsultCount, unreadAskCount;
    /**
     * These counts are filled only by loadUnreadCounts, which runs once per setupCoverFlow. A
     * later loadHomeData redraws the grid bubbles with the counts taken at view creation.
     */
    private int unreadHealthCount, unreadNutritionCount, unreadZxCount;
    /**
     * Stays null until a response parses successfully; onDataReady uses that null to decide
     * whether a load is still needed.
     */
    MainItems homeData;
    /**
     * 主页模块上的标题文字和图标。点击模块时，通过此数组判断用户点击了哪个模块。
     */
    private List<MainItemKinds> moduleList = new ArrayList<MainItemKinds>();
    /**
     * Starts empty and is replaced by the server's reminders. It is shown in the header hint and
     * in the dialog opened from ll_hint.
     */
    private String reminderText = "";

    // 自己頭像相關開始
    private PatientInfo patientInfo;
    @ViewInject(R.id.showOneDoctorInfoName)
    private TextView doctorNameText;
    @ViewInject(R.id.showOneDoctorWorker)
    private TextView doctorWorkerText;
    @ViewInject(R.id.text_hint)
    private TextView hintText;
    @ViewInject(R.id.patienHeadImg)
    private ImageView headImage;
    @ViewInject(R.id.btn_result)
    private Button resultButton;
    // 自己頭像相關結束
    private DisplayMetrics displayMetrics;
    /**
     * Posted by loadHomeData three seconds after ads arrive; messageHandler turns it into a
     * startAdRotation call.
     */
    private static final int WHAT_START_AUTO_SCROLL = 10;

    private List<Ads> adList = new ArrayList<Ads>();
    private FancyCoverFlowSampleAdapter coverFlowAdapter;
    /**
     * Not kept independently: each tick overwrites it with the carousel's current selection before
     * incrementing, so user swipes are respected.
     */
    private int currentAdIndex = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * delayed message is handled on that thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_START_AUTO_SCROLL) {
                startAdRotation();
            }
        }
    };

    private PackageInfo packageInfo;

    /**
     * Used only to post the grid's selection reset at the front of the queue when the grid gains
     * focus.
     */
    Handler focusHandler = new Handler();
    private PatientSimpleInfo patientSimpleInfo;
    private MGridView gridView;
    private View headerView;
    private MainItemAdapter mainAdapter;
    private FancyCoverFlow coverFlow;
    private UserInfo userInfo;
    private PopupWindow popupWindow;

    /**
     * The receiver's action is the package name with "refresh_img_update" appended directly, with
     * no separator, so the broadcast sender must build the same string.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHomeData(AppConstants.lastSyncTime);
        packageInfo = AppInfoUtil.getPackageInfo(getActivity());
        IntentFilter intent = new IntentFilter();
        intent.addAction(packageInfo.packageName + "refresh_img_update");
        getActivity().registerReceiver(refreshReceiver, intent);
    }

    @Override
    public void onDestroy() {
        // Dismisses the reminder dialog before the fragment dies, so the popup is not left
        // attached to the departing activity's window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Must pair with the registerReceiver call in onActivityCreated on the same activity, or
        // the receiver stays registered.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the carousel timer because its ticks call setSelection on coverFlow, which belongs
        // to the view being destroyed.
        autoScrollTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any exception from a tap is only printed and never propagates.
        try {
            // A module with a non-empty link URL always opens as a web detail page with that URL
            // and title, and its module key is ignored. The inner catch also returns, so a failed
            // launch never falls through to the key dispatch.
            if (moduleList.get(position).getLinkUrl() != null && moduleList.get(position).getLinkUrl().length() != 0) {
                try {
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("url", moduleList.get(position).getLinkUrl());
                    intent.putExtra("title", moduleList.get(position).getTitleCn());
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Dispatches on the module key; a key matching none of the branches does nothing on
            // tap.
            String moduleKey = moduleList.get(position).getPatientModuleKey();
            if ("ask".equals(moduleKey)) {
                // Consultation is opened only for a bound patient. Anyone else gets the bind
                // dialog (userInfo, with its patient role, is never set).
                loadLoginInfo();
                // Only the value 1 opens the consultation screen; any other value shows the bind
                // dialog instead.
                if (isBind == 1)
                    startActivity(new Intent(getActivity(), ConsultationActivity.class));
                else {
                    showBindDialog();
                    return;
                }
            } else if ("progress".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), KKTJActivity.class));
            } else if ("medicalremind".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), MedicalReminderActivity.class));
            } else if ("medicalrecord".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), MedicalRecordActivity.class));
            } else if ("cancerwiki".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), EncyclopediaIndexActivity.class));
            } else if ("medicalguide".equals(moduleKey)) {
                Intent intent = new Intent(getActivity(), InformationIndex2Activity.class);
                // The medical-guide module reuses the second information index with keyword "2"
                // and a fixed title rather than having its own screen.
                intent.putExtra("keyword", "2");
                intent.putExtra("title", "就医指南");
                startActivity(intent);
            } else if ("healthassessment".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), EvaluateActivity.class));// 风险评估
            } else if ("article".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), InformationIndexActivity.class));
            } else if ("faq".equals(moduleKey)) {// 疑问解答
                startActivity(new Intent(getActivity(), FaqActivity.class));
            } else if ("kazs_health".equals(moduleKey)) {
                // The health and nutrition modules share RehabilitationPlanActivity and differ
                // only in the key_serviceName extra, HEALTH or NUTRITION.
                Intent intent = new Intent(getActivity(), RehabilitationPlanActivity.class);
                intent.putExtra("key_serviceName", "HEALTH");
                startActivity(intent);
            } else if ("kazs_nutrition".equals(moduleKey)) {
                Intent intent = new Intent(getActivity(), RehabilitationPlanActivity.class);
                intent.putExtra("key_serviceName", "NUTRITION");
                startActivity(intent);
            } else if ("kazs_drugs".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), MedicineActivity.class));
            } else if ("kktj".equals(moduleKey)) {
                startActivity(new Intent(getActivity(), KKTJIndexActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the timer is cancelled here and restarted through startAdRotation,
        // so no ticks run while the fragment is paused.
        autoScrollTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAdRotation();
        // Replaces the listener on every resume, so only one is active. When the grid gains focus,
        // posting setSelection(-1) ahead of other queued work leaves no grid item selected.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    focusHandler.postAtFrontOfQueue(new Runnable() {

                        @Override
                        public void run() {
                            gridView.setSelection(-1);
                        }
                    });
                }
            }
        });

    }

    /**
     * Two header views share this handler and are told apart by view id. The header was injected
     * in initViews, so these ids resolve in headerView.
     */
    @OnClick({R.id.ll_hint, R.id.relayout_message})
    public void showDoctorDetail(View view) {
        switch (view.getId()) {
            case R.id.ll_hint:
                // The returned popup is kept so onDestroy can dismiss it; a second tap overwrites
                // the reference with the new dialog.
                popupWindow = DialogHelper2.showSingleTitleDialog(getActivity(), "温馨提示", reminderText, null);
                break;
            case R.id.relayout_message:
                // 跳转到完善资料的界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), BindPatienInfoDetailActivity.class);
                Bundle params = new Bundle();
                // patientInfo travels as a Serializable inside a nested Bundle under
                // "patienInfoBundle", so the target screen must unpack both levels. It is null
                // when setupCoverFlow had no userInfo.
                params.putSerializable("patientInfo", patientInfo);
                intent.putExtra("patienInfoBundle", params);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads four unread counters from the AccountManager singleton using the application context,
     * then leaves them for getView to turn into bubbles.
     */
    private void loadUnreadCounts() {
        unreadConsultCount = AccountManager.getInstance().getUnreadConsultCount(getActivity().getApplicationContext());
        unreadHealthCount = AccountManager.getInstance().getUnreadHealthCount(getActivity().getApplicationContext());
        unreadNutritionCount = AccountManager.getInstance().getUnreadNutritionCount(getActivity().getApplicationContext());
        unreadZxCount = AccountManager.getInstance().getUnreadZxCount(getActivity().getApplicationContext());
    }

    /**
     * Must run after initViews, because it sets the adapter on gridView and reads the root view
     * for the carousel.
     */
    public void setupCoverFlow() {
        if (userInfo != null) {
            patientInfo = userInfo.getPatientInfoRes();
        }
        loadUnreadCounts();
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mainAdapter = new MainItemAdapter();

        gridView.setAdapter(mainAdapter);
        coverFlow = (FancyCoverFlow) getRootView().findViewById(R.id.fancyCoverFlow);
        // The adapter receives the same adList object that loadHomeData later clears and refills,
        // so notifyDataSetChanged is enough to show new ads without a new adapter.
        coverFlowAdapter = new FancyCoverFlowSampleAdapter(adList, getActivity());
        coverFlow.setAdapter(coverFlowAdapter);
        // Alpha and saturation of 1.0 make unselected carousel items look like the selected one.
        coverFlow.setUnselectedAlpha(1.0f);
        coverFlow.setUnselectedSaturation(1.0f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        coverFlow.setSpacing(0);
        // Starts at item 0; loadHomeData moves the selection to 1 once at least three ads arrive.
        coverFlow.setSelection(0, true);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the modulo below: with an empty list, position % 0 would throw
                // ArithmeticException.
                if (adList != null && adList.size() == 0) {
                    ToastUtils.showToast(getActivity(), "当前广告没有广告");
                    return;
                }
                // Maps any adapter position back into the list by modulo; for example, with 5 ads,
                // position 7 selects ad 2.
                Ads currentAd = adList.get(position % adList.size());
                String url = currentAd.getDownloadURL();
                if (url == null || url.length() == 0) {
                    ToastUtils.showToast(getActivity(), "当前广告不可点击");
                    return;
                }

                Intent intent = new Intent();
                // Type 1 opens an in-app detail page with sharing disabled, text size editing
                // enabled and the ad's title, image and abstract. Every other type opens
                // PromotionTitleActivity, and both receive the URL below.
                if (currentAd.getType() == 1) {
                    intent.setClass(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("is_can_share", false);
                    intent.putExtra("text_edit_share", false);
                    intent.putExtra("text_size_edit", true);
                    intent.putExtra("isHeader", currentAd.getIsHeader());
                    intent.putExtra("title", currentAd.getTitle());
                    intent.putExtra("imgUrl", currentAd.getPictureURL());
                    intent.putExtra("content", currentAd.getAdAbstract());
                } else {
                    intent.setClass(getActivity(), PromotionTitleActivity.class);
                }
                // Re-reads the same ad as currentAd, so the URL equals the one already checked for
                // emptiness.
                intent.putExtra("url", adList.get(position % adList.size()).getDownloadURL());
                startActivity(intent);
            }
        });
        coverFlow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Pressing down stops auto-advance so it does not move the carousel under the
                // finger. Lifting restarts it, and startAdRotation swallows the first immediate
                // tick. Returning false leaves the event to the carousel's own scrolling and
                // clicks.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        autoScrollTimer.cancel();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAdRotation();
                        break;

                }
                return false;
            }
        });

        // Waits for a layout pass in which the grid has a real height, then removes itself so the
        // spacing is computed exactly once.
        coverFlow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (gridView.getHeight() > 0) {
                    coverFlow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int rootHeight = getRootView().getHeight();
                    LinearLayout gridLayout = (LinearLayout) gridView.getParent();
                    int gridHeight = gridLayout.getHeight();
                    // Spare height is the root height minus the grid's container height minus 2.
                    // For example, a root of 1200 and a container of 900 leave 298, and 298 / 3 =
                    // 99 pixels become the top padding, bottom padding and row spacing. With no
                    // spare height, nothing changes.
                    int padding = rootHeight - gridHeight - 2;
                    if (padding > 0) {
                        // 剩余高度三等分，作为网格上下边距和行间距
                        padding = padding / 3;
                        gridView.setPadding(0, padding, 0, padding);
                        gridView.setVerticalSpacing(padding);
                        mainAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    public void initViews() {
        gridView = (MGridView) getRootView().findViewById(R.id.showDoctorMainGridView);
        View view = (View) getRootView().findViewById(R.id.view_focuse);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.activity_main_doctor_view, null);
        ViewUtils.inject(this, headerView);
        ((LinearLayout) gridView.getParent()).addView(headerView, 0);
        // The fragment itself receives grid taps through onItemClick.
        gridView.setOnItemClickListener(this);
    }

    /**
     * Called from loadHomeData only when a first patient was found, after reminderText has been
     * updated, so the hint shows the new reminders.
     */
    protected void updatePatientInfo() {
        try {
            String picUrl = patientSimpleInfo.getPictureUrl();
            // Either "女" or "F" (case-insensitive) picks the first image option, and every other
            // value, or no patientInfo, picks the second. A failure while loading the image is
            // swallowed so the name and plan below are still set.
            if (patientInfo != null && ("女".equals(patientInfo.getSex()) || "F".equalsIgnoreCase(patientInfo.getSex())))
                PatientBinder.loadPatientImage(getActivity(), picUrl, headImage, 9);
            else
                PatientBinder.loadPatientImage(getActivity(), picUrl, headImage, 8);
        } catch (Exception e) {

        }
        // Runs even when loading the image failed, because the catch above is empty.
        this.doctorNameText.setText(patientSimpleInfo.getDstPatientName());
        this.doctorWorkerText.setText(patientSimpleInfo.getTreatmentPlan());
        hintText.setText(reminderText);
        // 此时显示检验结果
        if (null != userInfo && userInfo.getIsExamineResult() == 1) {
            // The button is only ever made visible here and is never hidden again, so once shown
            // it stays for the life of the view.
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CheckReportActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Set by startAdRotation and consumed by the next tick, so a freshly started rotation waits a
     * full interval before its first advance.
     */
    private boolean skipNextTick;

    /**
     * A total of Long.MAX_VALUE makes the countdown effectively endless, with a tick every 3000
     * ms. One timer instance per fragment is reused by cancel() and start().
     */
    public CountDownTimer autoScrollTimer = new CountDownTimer(Long.MAX_VALUE, 3 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (skipNextTick) {
                skipNextTick = false;
            } else {
                // Advances from whatever is selected now; for example, a selection of 4 moves to
                // 5.
                currentAdIndex = coverFlow.getSelectedItemPosition();
                currentAdIndex++;
                // A null activity means the fragment is detached, so the timer cancels itself
                // instead of touching the carousel.
                if (getActivity() != null) {
                    coverFlow.setSelection(currentAdIndex, true);
                } else {
                    cancel();
                }
            }
        }

        @Override
        public void onFinish() {
            // Only resynchronises the index, since the countdown length keeps this from being
            // reached in practice.
            currentAdIndex = coverFlow.getSelectedItemPosition();
        }
    };

    /**
     * Rotation runs only with at least three ads, the same threshold loadHomeData uses to
     * preselect index 1. A running timer is cancelled before start(), so only one tick chain runs.
     */
    public void startAdRotation() {
        if (adList.size() >= 3) {
            // CountDownTimer calls onTick right after start(), and this flag makes that first call
            // a no-op.
            skipNextTick = true;
            autoScrollTimer.cancel();
            autoScrollTimer.start();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the root must be set before initViews looks up the grid, and
        // initViews must run before setupCoverFlow uses gridView.
        setContentView(inflate2(inflater, R.layout.fragment_inquiry));

        initViews();
        setupCoverFlow();
        return getRootView();
    }

    @Override
    public void onDataReady(Object data) {
        // Loads only while no home data has parsed, so a successful earlier load is not requested
        // again; a failed or unparsable load leaves it null and allows a retry here.
        if (homeData == null)
            loadHomeData(-1);
    }

    /**
     * Sends a JSON body that carries patient fields only when userInfo is set, and is otherwise
     * empty. The loading dialog is shown before the request and dismissed in both the success and
     * error listeners.
     */
    public void loadHomeData(long time) {
        JSONObject postObject = new JSONObject();
        try {
            if (userInfo != null) {
                postObject.put("dstPatientUid", userInfo.getDefaultBoundPatientUID());
                postObject.put("moduleNumber", 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        DialogHelper2.showLoading(getActivity());
        RequestSender.request(getActivity(), postObject, "patient/home/v3p1", Request.Method.POST, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper2.dismissLoading();
                try {
                    HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    // A non-200 code shows the no-data view and returns, leaving the previous
                    // modules and ads on screen.
                    if (httpResponse.getCode() != 200) {
                        DialogHelper2.showNoData(getRootView());
                        return;
                    }
                    DialogHelper2.hideEmptyView(getRootView());

                    // Parses the full raw response a second time into the home-data entity; a null
                    // result is treated like a failed code.
                    homeData = EntityParser.parseMainItems(response);


                    if (homeData == null) {
                        DialogHelper2.showNoData(getRootView());
                        return;
                    }
                    // Refills the shared list in place because the grid adapter and onItemClick
                    // read moduleList directly. A null module list keeps the old grid.
                    if (homeData.getModules() != null) {
                        moduleList.clear();
                        moduleList.addAll(homeData.getModules());
                        mainAdapter.notifyDataSetChanged();
                    }

                    // Takes the first patient. An empty or null list throws here, the outer catch
                    // prints it, and reminders and ads from this response are then not applied.
                    patientSimpleInfo = homeData.getPatients().get(0);
                    reminderText = homeData.getReminders();
                    if (patientSimpleInfo != null) {
                        updatePatientInfo();
                    }
                    if (homeData.getAds() != null) {
                        adList.clear();
                        adList.addAll(homeData.getAds());
                        // Preselects index 1 under the same three-ad threshold startAdRotation
                        // uses. With fewer ads the selection stays where it was.
                        if (adList.size() >= 3) {
                            coverFlow.setSelection(1, true);
                        }
                        coverFlowAdapter.notifyDataSetChanged();
                        // Each successful load with ads posts another delayed start. Since
                        // startAdRotation cancels before starting, repeated posts still leave a
                        // single running timer.
                        messageHandler.sendEmptyMessageDelayed(WHAT_START_AUTO_SCROLL, 3000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper2.dismissLoading();
                // The retry always uses AppConstants.lastSyncTime, whatever time the failed call
                // used; for example, a failed -1 reload from the receiver retries with
                // lastSyncTime.
                DialogHelper2.showLoadFailView(getRootView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHomeData(AppConstants.lastSyncTime);
                    }
                });
            }
        }, time);
    }

    /**
     * Reads moduleList and the unread counters straight from the enclosing fragment, so every
     * change to them needs notifyDataSetChanged to appear.
     */
    class MainItemAdapter extends BaseAdapter {
        class ViewHolder {
            TextView bubbleView;
            CircleImageView iconView;
            TextView titleView;
        }

        @Override
        public int getCount() {
            return moduleList == null ? 0 : moduleList.size();
        }

        @Override
        public Object getItem(int position) {
            return moduleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads that reorder
            // modules.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates an item only when no recycled view is offered, and caches its three child
            // views in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_page_item, null);
                vh = new ViewHolder();
                vh.iconView = (CircleImageView) convertView.findViewById(R.id.showMainPageItemIcon);
                vh.titleView = (TextView) convertView.findViewById(R.id.showMainPageItemName);
                vh.bubbleView = (TextView) convertView.findViewById(R.id.bubble_inquiry);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            MainItemKinds main = moduleList.get(position);
            if (main != null) {
                vh.titleView.setText(moduleList.get(position).getTitleCn());

                // 判断是否要显示头像上的数字。
                if ("ask".equals(main.getPatientModuleKey())) {
                    // 未读消息数之和大于0，就显示数字气泡。
                    if (unreadConsultCount + unreadAskCount > 0) {
                        vh.bubbleView.setVisibility(View.VISIBLE);
                    } else {
                        vh.bubbleView.setVisibility(View.INVISIBLE);
                    }
                } else if ("kazs_health".equals(main.getPatientModuleKey())) {
                    // 任一计数大于0时显示气泡
                    if (unreadHealthCount > 0 || unreadZxCount > 0) {
                        vh.bubbleView.setVisibility(View.VISIBLE);
                    } else {
                        vh.bubbleView.setVisibility(View.INVISIBLE);
                    }
                    // Logs the shared counter each time a health cell is bound; it also drives the
                    // nutrition bubble.
                    Log.d("数量unreadZXCount", "" + unreadZxCount);
                } else if ("kazs_nutrition".equals(main.getPatientModuleKey())) {
                    // 任一计数大于0时显示气泡
                    if (unreadNutritionCount > 0 || unreadZxCount > 0) {
                        vh.bubbleView.setVisibility(View.VISIBLE);
                    } else {
                        vh.bubbleView.setVisibility(View.INVISIBLE);
                    }
                }

                // Loads the icon URL through the shared ImageLoader with the default information
                // icon passed to the display options, so a recycled cell gets its icon replaced on
                // every bind.
                ImageLoader.getInstance().displayImage(main.getIcon(), vh.iconView,
                        DisplayOptions.create(R.drawable.information_default_icon));
            }
            return convertView;
        }

    }

}
