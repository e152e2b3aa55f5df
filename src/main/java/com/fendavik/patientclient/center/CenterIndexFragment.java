/*
 * Shows the patient's profile tab and routes taps on it to the related screens. The tab holds the
 * name or formatted phone, the avatar, the first health record, an unread count and two hint
 * markers. createContentView injects the views and sets the bubble once. onResume and onDataReady
 * call refreshInfo, which either resets the views to the logged-out state or fills in the profile
 * and requests the health record. loadHealthRecord keeps the first record of the reply in
 * healthRecord, which the click handlers pass on or use to pick an analytics event.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.HealthRecord;
import com.fendavik.patientclient.message.MessageIndexActivity;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.PhoneFormatter;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.view.CircleImageView;
import com.fendavik.support.constant.ApiPaths;
import com.fendavik.support.manager.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

//我的Fragment
public class CenterIndexFragment extends BaseFragment {
    @ViewInject(R.id.patienCenterName)
    private TextView patientName;//姓名
    @ViewInject(R.id.patienNoLogin)
    private TextView noLoginText;//未登陆时显示的登陆
    @ViewInject(R.id.patienHeadImg)
    private CircleImageView headImage;//头像
    @ViewInject(R.id.tv_unbind_show)
    private TextView unbindHint;//是否绑定的灰色文字提示

    @ViewInject(R.id.tv_health_info)
    private TextView healthInfoText;//已有健康档案
    @ViewInject(R.id.tv_health_belong)
    private TextView healthBelongText;//健康档案名字
    @ViewInject(R.id.ll_no_health)
    private LinearLayout noHealthLayout;//娇健康档案为空
    @ViewInject(R.id.ll_jishiben)
    private LinearLayout notebookLayout;//健康档案里面的两行

    @ViewInject(R.id.bubble_set)
    private TextView bubbleView; // 手机气泡
    @ViewInject(R.id.dot_suggestion)
    private View suggestionDot; // 意见反馈消息红点

    /**
     * Holds the first record from the last successful query. It is null when none is known, after
     * an empty list or after a failed request, and is handed to the contact screen and the
     * feedback chat.
     */
    private HealthRecord healthRecord;//健康档案
    /**
     * Set from the chat SDK's unread count in refreshInfo; updateSuggestionDot shows the red dot
     * only when this is above zero and login info exists.
     */
    private int unreadCount = 0; // 未读消息数

    public HealthRecord getHealthRecord() {
        return healthRecord;
    }


    /**
     * Returns at once without login info. Otherwise it posts an empty parameter object to the
     * record query. A reply with code 200 shows either the empty-record layout, or the first
     * record's patient name with its belong text in brackets, e.g. a belong value of self is shown
     * as [self].
     */
    public void loadHealthRecord() {
        if (AccountManager.getInstance().getLoginInfo(getContext()) == null){
            return;
        }
        JSONObject params = new JSONObject();

        RequestSender.request(getActivity(),params,"v3.9/patient/health/record/query",1,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("健康档案",jsonObject.toString());
                try {
                    if (jsonObject.optInt("code") == 200){
                        healthInfoText.setVisibility(View.VISIBLE);
                        // Only the first entry of the parsed list is used; any others are ignored.
                        List<HealthRecord> list = EntityParser.parseHealthRecordList(jsonObject);
                        if (list == null || list.size() == 0){
                            healthRecord = null;
                            healthInfoText.setVisibility(View.GONE);
                            healthBelongText.setText("未添加");
                            noHealthLayout.setVisibility(View.VISIBLE);
                            notebookLayout.setVisibility(View.GONE);
                        }else {
                            healthRecord = list.get(0);
                            healthInfoText.setVisibility(View.VISIBLE);
                            healthInfoText.setText(list.get(0).getPatientName());
                            healthBelongText.setText("["+list.get(0).getBelong()+"]");
                            noHealthLayout.setVisibility(View.GONE);
                            notebookLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the record is cleared, so later taps treat the user as having
                // none; the two layouts keep their current visibility.
                healthRecord = null;
                healthInfoText.setVisibility(View.GONE);
                healthBelongText.setText("未添加");
            }
        });
    }

    //加载数据
    public void refreshInfo() {
        // loginPatientInfoRes is read right after loadLoginInfo, so the branch below follows
        // whatever that call leaves in it.
        loadLoginInfo();
        if(loginPatientInfoRes == null) {
            // Logged-out state: show the login prompt, hide the name row, reset the record text
            // and fall back to the default avatar.
            noLoginText.setVisibility(View.VISIBLE);
            ((View)patientName.getParent()).setVisibility(View.GONE);
            healthInfoText.setVisibility(View.GONE);
            healthBelongText.setText("未添加");
            headImage.setImageResource(R.drawable.patient_default);
        }else{
            //加载健康谈案
            loadHealthRecord();

            noLoginText.setVisibility(View.GONE);
            ((View)patientName.getParent()).setVisibility(View.VISIBLE);
            // With no stored name the cell phone number is shown instead, passed through
            // PhoneFormatter.
            if(TextUtils.isEmpty(loginPatientInfoRes.getPatientName())) {
                patientName.setText(PhoneFormatter.format(loginPatientInfoRes.getCellPhone()));
            }else {
                patientName.setText( loginPatientInfoRes.getPatientName());
            }
            // The default avatar is shown while the picture loads, and dontAnimate turns off
            // Glide's transition into the circular image.
            Glide.with(getActivity())
                    .load(loginPatientInfoRes.getPictureUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.patient_default)
                    .into(headImage);
            //设置未读消息总数
            setUnreadCount(SobotApi.getUnreadMsg(this.getContext()));
        }

        // isBind equal to 1 hides the unbound hint but keeps its space (INVISIBLE); any other
        // value, including -1, shows it.
        if(isBind == 1){
            unbindHint.setVisibility(View.INVISIBLE);
        }else{
            unbindHint.setVisibility(View.VISIBLE);
        }

        // 更新用户反馈消息红点
        updateSuggestionDot();
    }

    /**
     * 用户反馈未读消息红点
     */
    public void updateSuggestionDot() {
        // Returns early while the dot view has not been injected yet.
        if (suggestionDot == null) {
            return;
        }
        if (AccountManager.getInstance().getLoginInfo(getContext()) != null && getUnreadCount() > 0) {
            suggestionDot.setVisibility(View.VISIBLE);
        } else {
            suggestionDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both targets work without login. Contact adds the bind info from MainActivity and
     * healthRecord as extras only when each is non-null. Settings is started through the activity
     * with request code 369, so its result reaches the activity's onActivityResult, not this
     * fragment's.
     */
    @OnClick({R.id.toSystemSet,R.id.ll_contact_me})
    public void noLogin(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_contact_me://联系我们
                intent.setClass(getActivity(), ContactMeActivity.class);
                // Requires the fragment to be hosted by MainActivity; any other host throws
                // ClassCastException on this cast.
                MainActivity activity = (MainActivity) getActivity();
                if (activity.getBindPatientInfo() != null) {
                    intent.putExtra("bindPatientInfo", activity.getBindPatientInfo());
                }
                if (healthRecord != null) {
                    intent.putExtra("healthRecord", healthRecord);
                }
                startActivity(intent);
                break;
            case R.id.toSystemSet:
                intent.setClass(getActivity(), SystemSetActivity.class);
                getActivity().startActivityForResult(intent, 369);
                break;

             default:
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the fragment, so profile, login and record changes made in
        // other screens show up.
        refreshInfo();
    }

    /**
     * Handles taps on the listed views; only ids matching a case below act. While isBind is -1
     * every tap opens login and nothing else runs.
     */
    @OnClick({2131231568, 2131231629, 2131231553, 2131231536, 2131230817, 2131231678, 2131231150, 2131231348,
            2131231059, 2131231061, 2131231079, 2131231233, 2131231236, 2131231089, 2131231090, 2131231092})

    public void showPatientOnclick(View view) {
        if (isBind == -1) {
            gotoLogin(getActivity());
            return;
        }
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_right:
                intent = new Intent(getActivity(), MessageIndexActivity.class);
                intent.setClass(getActivity(), MessageIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.suggestion:
                // 使用SDK内置自定义资讯
                MainActivity main = (MainActivity) getActivity();
                // Builds the chat info from loginInfo, the bind info kept by MainActivity and
                // healthRecord, titled for feedback, then opens the chat with it.
                Information sobotInformation = AppUtils.buildSobotInformation(getContext(), loginInfo, main.getBindPatientInfo(),
                        healthRecord, "意见反馈");
                AppUtils.startSobotChat(getContext(), sobotInformation);
                break;
            case R.id.sign_in:
                intent.setClass(getActivity(), SignInActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_health_info:
            case R.id.ll_no_health://未绑定健康档案
                // The analytics event reflects the current record: the setup event when none is
                // known, the edit event when one is.
                if (healthRecord == null) {
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "PV_UV_UserInfo_HealthFileSetUp");
                } else {
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "PV_UV_UserInfo_HealthFileEdit");
                }
                intent.setClass(getActivity(), HealthInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.my_core:
                intent.setClass(getActivity(), ScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_welfare:
                //我的福利
                intent.setClass(getActivity(), MyWelfareActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_case_report://就诊
                intent.setClass(getActivity(), MedicalRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_health_report:
                intent.setClass(getActivity(),HealthNotepadActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_order:///订单
                intent.setClass(getActivity(), SettleAccountsWebActivity.class);
                // isHeader is put as a byte, so the receiving screen has to read it with
                // getByteExtra.
                intent.putExtra("isHeader", (byte) 1);
                intent.putExtra("is_can_share", false);
                intent.putExtra("is_goto_back",true);
                intent.putExtra("is_my_title",true);
                String url = ApiClient.getRequestUrl(getActivity());
                // When the base url contains /v2, its last three characters are cut before the
                // order list path is appended; e.g. a base of host/api/v2 becomes host/api plus
                // the path.
                if(!TextUtils.isEmpty(url) && url.contains("/v2") ){
                    url = url.substring(0,url.length()-3);
                    intent.putExtra("url",url + ApiPaths.orderListPath);
                }
                else
                    intent.putExtra("url",url + ApiPaths.orderListPath);
                startActivity(intent);
                break;
            case R.id.ll_base_info:
                intent.setClass(getActivity(), PatienInfoDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bind_info:
                // isBind of -1 has already returned above, so here 1 opens the bind details and
                // any other value opens the bind dialog.
                if(isBind == 1) {
                    intent.setClass(getActivity(), BindPatienInfoDetailActivity.class);
                    startActivity(intent);
                }else{
                    showBindDialog();
                }
                break;

            case R.id.toShareFriends:
                intent.setClass(getActivity(),PatientShareInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before setBubbleVisible runs, since it dereferences bubbleView.
        View contentView = inflate2(inflater, R.layout.fragment_center);
        ViewUtils.inject(this, contentView);
        // The bubble shows only when getPressEnabled is false and getCheckUpdateState is above
        // zero; it is set once here and not on refresh.
        if (!AccountManager.getInstance().getPressEnabled(getActivity())) {
            if (AccountManager.getInstance().getCheckUpdateState(getActivity()) > 0) {
                setBubbleVisible(true);
            } else {
                setBubbleVisible(false);
            }
        } else {
            setBubbleVisible(false);
        }
        return contentView;
    }

    @Override
    public void onDataReady(Object data) {
        // For a logged-in user refreshInfo already calls loadHealthRecord, so this sends a second
        // query.
        refreshInfo();
        loadHealthRecord();
    }

    public void setBubbleVisible(Boolean visible) {
        // Hidden means INVISIBLE, so the bubble keeps its space in the layout.
        if (visible) {
            bubbleView.setVisibility(View.VISIBLE);
        } else {
            bubbleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
