/*
 * Static helpers for an Android patient app: they format areas, addresses and dates, parse numbers
 * leniently, manage default-address flags, copy to the clipboard, throttle double clicks, size a
 * ListView to fit its rows, and route service keys to the matching screens. Login-gated routes
 * send the user to LoginActivity with request code 768, and every other successful route starts
 * its target with request code 560. The only instance state is login data that loadLoginInfo fills
 * from AccountManager before callPatientPhone reads it. The last group builds a Sobot Information
 * object from a bound patient or health record plus login data, then initialises or restarts the
 * Sobot chat with it.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.core.channel.SobotMsgManager;
import com.sobot.chat.core.http.callback.StringResultCallBack;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.anticancerhelper.MedicineActivity;
import com.fendavik.patientclient.anticancerhelper.PromotionTitleActivity;
import com.fendavik.patientclient.anticancerhelper.RehabilitationPlanActivity;
import com.fendavik.patientclient.center.BindPatienInfoDetailActivity;
import com.fendavik.patientclient.center.HealthInfoActivity;
import com.fendavik.patientclient.center.MyWelfareActivity;
import com.fendavik.patientclient.entity.Area;
import com.fendavik.patientclient.entity.BindPatientInfo;
import com.fendavik.patientclient.entity.HealthRecord;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.entity.SelectHarvestAddress;
import com.fendavik.patientclient.evaluate.EvaluateActivity;
import com.fendavik.patientclient.hospital.HospitalListActivity;
import com.fendavik.patientclient.information.EncyclopediaIndexActivity;
import com.fendavik.patientclient.information.InformationIndexActivity;
import com.fendavik.patientclient.kktj.KKTJIndexActivity;
import com.fendavik.patientclient.pay.SettleAccountsWebActivity;
import com.fendavik.patientclient.service.ShopSortActivity;
import com.fendavik.patientclient.service.YiJiaYiServiceActivity;
import com.fendavik.support.toast.ToastUtils;
import com.fendavik.support.toast.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {
    /**
     * Filled by loadLoginInfo; the static routing code creates a fresh AppUtils for each use, so
     * these values do not carry over between calls.
     */
    protected LoginInfo loginInfo;
    protected LoginInfo.LoginPatientInfoRes loginPatientInfoRes;
    /**
     * The same list object is reused: loadLoginInfo clears it and refills it rather than replacing
     * it.
     */
    protected List<LoginInfo.CookieInfo> cookies = new ArrayList<>();

    /**
     * Returns null unless both province and city are present, and skips any level that repeats the
     * one before it. For example, 北京市 / 北京市 / 朝阳区 gives 北京市朝阳区, while 广东省 / 广州市 / 天河区 joins all
     * three.
     */
    public static String formatArea(Area area) {
        if (area == null || TextUtils.isEmpty(area.getProvinceName()) || TextUtils.isEmpty(area.getCityName())) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(area.getProvinceName());
        if (area.getProvinceName().equals(area.getCityName())) {
            if (!TextUtils.isEmpty(area.getDistrictName()) && !area.getCityName().equals(area.getDistrictName())) {
                sb.append(area.getDistrictName());
            }
        } else {
            sb.append(area.getCityName());
            if (!TextUtils.isEmpty(area.getDistrictName()) && !area.getCityName().equals(area.getDistrictName())) {
                sb.append(area.getDistrictName());
            }
        }
        return sb.toString();
    }

    /**
     * Blank or unparsable input returns -1, so callers cannot tell it apart from a real -1.
     */
    public static double toDouble(String doubleStr) {
        double value = -1;

        if (doubleStr == null || doubleStr.trim().length() == 0) return value;
        try {
            // Double.parseDouble ignores surrounding whitespace, so " 2.5" parses to 2.5.
            value = Double.parseDouble(doubleStr);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Null, blank or unparsable input gives 0. Integer.parseInt does not accept surrounding
     * spaces, so " 12" also yields 0.
     */
    public static int toInt(String intStr) {

        if (intStr == null || intStr.trim().length() == 0) return 0;

        int value = 0;

        try {
            value = Integer.parseInt(intStr);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Opens the login screen with request code 768, so the calling Activity's onActivityResult
     * sees that code when login returns.
     */
    public static void openLoginForResult(Activity activity) {
        Intent oIntent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(oIntent, 768);
        activity.overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.no_change);
    }

    public void callPatientPhone(final Activity activity){

        // Refreshes the instance fields first, because loginPatientInfoRes is only set by
        // loadLoginInfo.
        loadLoginInfo(activity);
        if (loginPatientInfoRes == null) {// 未登录，先登录
            openLoginForResult(activity);
            return;
        }

        // Reached only when login data exists; the logged-in cellphone is passed on to
        // PatientBinder.
        PatientBinder.bindPatient(activity,loginPatientInfoRes.getCellPhone());

    }

    public static String formatAddress(SelectHarvestAddress address) {

        if (address == null) return null;

        // With no usable area, only the detail text is returned; otherwise the formatted area is
        // joined directly to the detail with no separator.
        if (formatArea(address.getArea()) == null) return address.getAddressDetail();

        return formatArea(address.getArea()) + address.getAddressDetail();
    }

    /**
     * 若该地址为默认地址，则清除列表中所有地址的默认标记
     */
    public static void resetDefaultAddressFlags(SelectHarvestAddress ownAddress, List<SelectHarvestAddress> addressPage) {

        // Nothing changes unless ownAddress is marked default ("1"); then every entry in the list
        // is set to "0", including ownAddress itself if it is in the list.
        if (ownAddress == null || addressPage == null || addressPage.size() == 0) return;

        if ("1".equals(ownAddress.getUsedDefault())){
            if (addressPage.size() > 0) {
                for (int i = 0; i < addressPage.size(); i++) {
                    addressPage.get(i).setUsedDefault("0");
                }
            }
        }
    }

    /**
     * Unconditionally sets every entry's default flag to "0"; a null or empty list is left alone.
     */
    public static void clearDefaultFlags(List<SelectHarvestAddress> addressPage){

        if (addressPage == null || addressPage.size() == 0) return;

        if (addressPage.size() > 0) {
            for (int i = 0; i < addressPage.size(); i++) {
                addressPage.get(i).setUsedDefault("0");
            }
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copyToClipboard(String text, Context mContext) {
        // Uses the older text-only ClipboardManager.setText. text must be non-null because it is
        // trimmed before copying.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
        ToastUtils.showToast(mContext,"复制成功");
    }

    /**
     * Shared by all callers of isDoubleClick, so the throttle applies across the whole process,
     * not per view.
     */
    private static long lastClickTime;

    public static boolean isDoubleClick() {

        long time = System.currentTimeMillis();

        long diff = time - lastClickTime;

        // Within 800 ms the click is rejected and lastClickTime is not updated. Clicks at 1000,
        // 1500 and 1900 ms give false, true, false, since the third is measured against 1000. A
        // diff of 0 counts as a new click.
        if (0 < diff && diff < 800) {
            return true;
        }

        lastClickTime = time;
        return false;

    }

    /**
     * "M"/"男" shows 男 and "F"/"女" shows 女. Any other value leaves the TextView's current text
     * unchanged.
     */
    public static void setGenderText(String genderTAG, TextView tv) {
        if (null == genderTAG) return;

        if ("M".equals(genderTAG) || "男".equals(genderTAG)) {
            tv.setText("男");
        } else if ("F".equals(genderTAG) || "女".equals(genderTAG)) {
            tv.setText("女");
        }
    }

    public static String formatCalendar(Calendar calendar) {
        if (null == calendar) return null;

        Date date = calendar.getTime();

        // Gives a 14-digit string (year, month, day, hour, minute, second) in the device's default
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        return formatter.format(date.getTime());
    }

    /**
     * The pattern is taken as given, so an invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException.
     */
    public static String formatCurrentTime(String timePattern) {

        SimpleDateFormat formatter = new SimpleDateFormat(timePattern);

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        return formatter.format(curDate);

    }


    /**
     * 跳转服务
     */
    public static void openServiceByKey(Activity activity, String serviceType, String serviceLink) {

        // Each key chooses a target Activity. Keys that need login and find none open the login
        // screen and stop, web keys with an empty link show a toast and stop, and unknown keys
        // return without starting anything.
        if (TextUtils.isEmpty(serviceType)) return;

        Intent intent = new Intent();

        if (serviceType.equals("serve_key_H5URL")) {
            if (TextUtils.isEmpty(serviceLink)) {
                ToastUtils.showToast(activity,"链接路径为空");
                return;
            }
            // Web targets are opened with sharing and share-text editing turned off, and the link
            // is passed as the "url" extra.
            intent.putExtra("text_edit_share",false);
            intent.putExtra("is_can_share",false);
            intent.putExtra("url", serviceLink);
            intent.setClass(activity, SettleAccountsWebActivity.class);

        } else if (serviceType.equals("serve_key_health_plan")) {// 健康方案
            // The login check comes before the Intent is set up, so a logged-out user only sees
            // the login screen.
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }

            intent.setClass(activity, RehabilitationPlanActivity.class);
            intent.putExtra("key_serviceName", "HEALTH");

        } else if (serviceType.equals("serve_key_nutrition_programme")) {// 营养方案
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }

            intent.setClass(activity, RehabilitationPlanActivity.class);
            intent.putExtra("key_serviceName", "NUTRITION");

        } else if (serviceType.equals("serve_key_cancer_drug")) {// 抗癌药
            intent.setClass(activity, MedicineActivity.class);

        } else if (serviceType.equals("serve_key_health_evaluat")) {// 健康评估
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }
            intent.setClass(activity, EvaluateActivity.class);

        } else if (serviceType.equals("serve_key_major_examination")) {// 重大体检
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }
            MobclickAgent.onEvent(activity.getApplicationContext(),"PV_UV_ThirdFunction_KKTJ");
            intent.setClass(activity, KKTJIndexActivity.class);

        } else if (serviceType.equals("serve_key_chemo_protect")) {// 化疗护航
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }

            intent.setClass(activity, PromotionTitleActivity.class);

            // The target class is already set, but returning here means nothing is started.
            if (TextUtils.isEmpty(serviceLink)) {
                ToastUtils.showToast(activity,"链接路径为空");
                return;
            }
            intent.putExtra("url", serviceLink);

        } else if (serviceType.equals("serve_key_free_ask")) {// 医+医
            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }
            MobclickAgent.onEvent(activity.getApplicationContext(),"PV_UV_ThirdFunction_YJY");
            intent.setClass(activity, YiJiaYiServiceActivity.class);

        } else if (serviceType.equals("serve_key_goods_details")){

            if (TextUtils.isEmpty(serviceLink)) {
                ToastUtils.showToast(activity,"链接路径为空");
                return;
            }
            intent.putExtra("text_edit_share",false);
            intent.putExtra("is_can_share",false);
            intent.putExtra("url", serviceLink);
            intent.setClass(activity,SettleAccountsWebActivity.class);

        } else if (serviceType.equals("serve_key_goods_class")){

            intent.setClass(activity,ShopSortActivity.class);

        } else if (serviceType.equals("serve_key_cancer_encyclopedia")){

            intent.setClass(activity,EncyclopediaIndexActivity.class);

        } else if (serviceType.equals("serve_key_cancer_information")){

            intent.setClass(activity,InformationIndexActivity.class);

        } else if (serviceType.equals("serve_key_hospital_propaganda")){

            intent.setClass(activity,HospitalListActivity.class);

        } else if (serviceType.equals("serve_key_empty")){

            intent.putExtra("key_ercode","ercode");
            intent.setClass(activity,MyWelfareActivity.class);

        } else if (serviceType.equals("serve_key_health_record")){

            intent.setClass(activity,HealthInfoActivity.class);

        } else if (serviceType.equals("serve_key_patient_bind")){

            // If the account is bound (isBind == 1), the detail screen opens. An unbound or
            // missing account is handed to callPatientPhone, which opens login itself when there
            // is no login data.
            if (AccountManager.getInstance().getLoginInfo(activity) != null){
                int isBind = AccountManager.getInstance().getLoginInfo(activity).getIsBind().byteValue();
                if (isBind == 1){
                    intent.setClass(activity,BindPatienInfoDetailActivity.class);
                }else {
                    new AppUtils().callPatientPhone(activity);
                    return;
                }
            }else {
                new AppUtils().callPatientPhone(activity);
                return;
            }

        } else if (serviceType.equals("serve_key_yino_doctor_group")){// 医生集团

            if (!AccountManager.getInstance().getLoggedIn()) {
                openLoginForResult(activity);
                return;
            }

            // Assumes getLoginInfo and its patient info are non-null whenever getLoggedIn reported
            // true.
            LoginInfo.LoginPatientInfoRes loginPatientInfoRes = AccountManager.getInstance().getLoginInfo(activity).getLoginPatientInfoRes();

            StringBuffer sb = new StringBuffer();
            // Builds serviceLink?cellphone=…, then adds &patientName=… and &sex=… only when those
            // fields are non-empty. Values are appended as they are, without URL encoding.
            sb.append(serviceLink).append("?").append("cellphone=").append(loginPatientInfoRes.getCellPhone());

            if (!TextUtils.isEmpty(loginPatientInfoRes.getPatientName())) sb.append("&patientName=").append(loginPatientInfoRes.getPatientName());
            if (!TextUtils.isEmpty(loginPatientInfoRes.getSex())) sb.append("&sex=").append(loginPatientInfoRes.getSex());

            intent.putExtra("text_edit_share",false);
            intent.putExtra("is_can_share",false);
            intent.putExtra("url", sb.toString());
            Log.i("医生集团url-->",sb.toString());
            MobclickAgent.onEvent(activity.getApplicationContext(),"PV_UV_ThirdFunction_DoctorGroup");
            intent.setClass(activity, SettleAccountsWebActivity.class);
        } else {
            // Unknown keys end here, so no Activity is started for them.
            return;
        }

        // Every branch that reaches this line starts its target with request code 560, for the
        // caller's onActivityResult.
        activity.startActivityForResult(intent, 560);
    }

    /**
     * Sets the ListView's height to the sum of its rows plus dividers, so it is laid out at full
     * height instead of scrolling internally.
     */
    public static void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        if (listView == null)
            return;

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = adapter.getCount(); index < len; index++) {
            // Passing null for convertView inflates a fresh row for each index; measure(0, 0) is
            // an UNSPECIFIED measure, so each row reports its natural height.
            View listViewItem = adapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        // Requires layout params to exist already. For example, three 40px rows with a 2px divider
        // give 120 + 2 × 2 = 124px.
        listView.setLayoutParams(params);
    }

    /**
     * Replaces all three fields on each call, so stale login data from an earlier call does not
     * survive a logout.
     */
    protected void loadLoginInfo(Activity activity) {
        loginInfo = AccountManager.getInstance().getLoginInfo(activity);
        if (null != loginInfo) {
            loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();
            loginInfo.getHospitalPatientInfo();
            int isBind = loginInfo.getIsBind().byteValue();

            // Cleared before copying, so repeated calls do not stack duplicate cookies.
            cookies.clear();
            List<LoginInfo.CookieInfo> sobotCookies = loginInfo.getCookieArr();

            if (null != sobotCookies && sobotCookies.size() > 0) {
                cookies.addAll(sobotCookies);
            }
            DebugLog.logLongWithTag("TAG1234", cookies.toString());
        }else {
            // With no login data, both fields are reset, which makes callPatientPhone take its
            // login branch.
            loginPatientInfoRes = null;
            cookies.clear();
        }
    }

    /*****************************
     * 智齿的东西
     ***********************************************/

    public static Information buildSobotInformation(Context context, LoginInfo loginInfo, BindPatientInfo patientInfo, HealthRecord healthRecord, String visitUrl) {
        // A bound patient's data is used in preference to the health record, and only one of the
        // two fills the customInfo map. Sex defaults to 男 unless the value is 女 or F.
        Information information = new Information();
        Map<String, String> customInfo = new HashMap<>();

        if (null != patientInfo) {// 有绑定患者，则用绑定患者的信息

            if (!TextUtils.isEmpty(patientInfo.getPatientName())) {
                information.setUname(patientInfo.getPatientName());
                customInfo.put("患者姓名", patientInfo.getPatientName());
            }

            if (patientInfo.getSex() != null && (patientInfo.getSex().equals("女") || patientInfo.getSex().equals("F"))) {
                customInfo.put("性别", "女");
            } else {
                customInfo.put("性别", "男");
            }

            // Age is written even when it was never set, as whatever getAge returns turned into a
            // string.
            customInfo.put("年龄", "" + patientInfo.getAge());

            if (!TextUtils.isEmpty(patientInfo.getDiseaseName())) {
                customInfo.put("病种", patientInfo.getDiseaseName());
            }

            if (!TextUtils.isEmpty(patientInfo.getHospitalName())) {
                customInfo.put("所属医院", patientInfo.getHospitalName());
            }

            if (!TextUtils.isEmpty(patientInfo.getTnmStage())) {
                customInfo.put("分期情况", patientInfo.getTnmStage());
            }

            if (!TextUtils.isEmpty(patientInfo.getIllnessTransferStage())) {
                customInfo.put("转移情况", patientInfo.getIllnessTransferStage());
            }


        } else if (null != healthRecord) { // 无绑定患者，则用健康档案的信息

            if (!TextUtils.isEmpty(healthRecord.getPatientName())) {
                customInfo.put("患者姓名", healthRecord.getPatientName());
            }

            if (healthRecord.getSex() != null && (healthRecord.getSex().equals("女") || healthRecord.getSex().equals("F"))) {
                customInfo.put("性别", "女");
            } else {
                customInfo.put("性别", "男");
            }

            if (!TextUtils.isEmpty(healthRecord.getBirthday())) {
                // Age is the current year minus the first four characters of the birthday,
                // ignoring month and day, so it can be one too high before the birthday. Fewer
                // than four leading digits throws.
                int birthYear = Integer.parseInt(healthRecord.getBirthday().substring(0,4));
                int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
                customInfo.put("年龄", "" + age);
            }

            if (healthRecord.getDisease() != null && !TextUtils.isEmpty(healthRecord.getDisease().getCnName())) {
                customInfo.put("病种", healthRecord.getDisease().getCnName());
            }

            if (!TextUtils.isEmpty(healthRecord.getHospitalName())) {
                customInfo.put("所属医院", healthRecord.getHospitalName());
            }

            // Joins the T, N and M names with commas. T2, N1 and M0 give "T2,N1,M0"; without M the
            // result is "T2,N1," with a trailing comma.
            StringBuilder sbTnmStage = new StringBuilder();

            if (healthRecord.getTnmTumor() != null && !TextUtils.isEmpty(healthRecord.getTnmTumor().getEnName())) {
                String tnmTuString = healthRecord.getTnmTumor().getEnName() + ",";
                sbTnmStage.append(tnmTuString);
            }

            if (healthRecord.getTnmNode() != null && !TextUtils.isEmpty(healthRecord.getTnmNode().getEnName())) {
                String tnmNdString = healthRecord.getTnmNode().getEnName() + ",";
                sbTnmStage.append(tnmNdString);
            }

            if (healthRecord.getTnmMetastasis() != null && !TextUtils.isEmpty(healthRecord.getTnmMetastasis().getEnName())) {
                String tnmMeString = healthRecord.getTnmMetastasis().getEnName();
                sbTnmStage.append(tnmMeString);
            }

            // The staging entry is added only if at least one TNM part was present.
            if (sbTnmStage.length() > 0){
                customInfo.put("分期情况",sbTnmStage.toString());
            }

            if (healthRecord.getIllnessTransferType() != null) {
                customInfo.put("转移情况", healthRecord.getIllnessTransferType().getCnName());
            }

        }

        // The map is attached before the chat settings below are applied; those settings are the
        // same for every caller.
        information.setCustomInfo(customInfo);
        /**
         * 是否显示满意度评价
         */
        information.setShowSatisfaction(false);

        /**
         * 咨询的内容
         */
        information.setConsultingContent(null);


        /**
         *  设置转接类型
         */
        information.setTranReceptionistFlag(0);

        information.setUseVoice(true);

        //未读消息数量
        if (SobotApi.getUnreadMsg(context) > 0) {
            // Only changes the init mode when there are unread messages; otherwise the library
            // default is kept.
            information.setInitModeType(4);
        }

        if (null != visitUrl) information.setVisitUrl(visitUrl);

        // Assumes the login has patient info with a non-null patientUid, or toString throws.
        if (null != loginInfo) {
            LoginInfo.LoginPatientInfoRes loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();

            information.setTel(loginPatientInfoRes.getCellPhone());
            information.setUid(loginPatientInfoRes.getPatientUid().toString());

            if (!TextUtils.isEmpty(loginPatientInfoRes.getPictureUrl())) {
                information.setFace(loginPatientInfoRes.getPictureUrl());
            }

            // The phone number becomes the display name whenever no bound patient exists, even if
            // a health record supplied the patient's name.
            if (null == patientInfo && !TextUtils.isEmpty(loginPatientInfoRes.getCellPhone())) {
                information.setUname(loginPatientInfoRes.getCellPhone());
            }
        }

        // 标题
        SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText, "肿瘤好医生");

        if (null != loginInfo) {
            // Skill set and app key come only from login data; with no login they stay unset.
            information.setSkillSetId(loginInfo.getZcdefaultServiceGroupId());
            information.setAppkey(loginInfo.getZcappKey());
        }

        return information;
    }


    /**
     * Hands the built Information and the callback straight to the Sobot API's init call on the
     * per-context message manager.
     */
    public static void initSobotChat(final Context context, final Information information, final StringResultCallBack callback) {
        SobotMsgManager.getInstance(context).getZhiChiApi().sobotInit(information, callback);
    }

    public static void startSobotChat(Context context, Information information) {
        // Any running chat is exited before the new one starts, so each start uses the Information
        // passed in.
        SobotApi.exitSobotChat(context);
        SobotApi.startSobotChat(context, information);
    }
}
