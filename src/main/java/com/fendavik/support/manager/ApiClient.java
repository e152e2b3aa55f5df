/*
 * Sends JSON POST requests through one shared Volley queue backed by OkHttp, wrapping the body and
 * signing the headers according to a numeric mode. All the overloads lead into postWithMode. It
 * encrypts or passes on the body, fills a CipherParams built from the shared account with a mode
 * label, a clock-corrected timestamp, the app version and the DEV_VERSION meta-data, then calls
 * sendRequest. sendRequest resolves the URL and queues a SignedJsonRequest. Account data, base
 * URLs and the server clock offset are static state, with account and URLs also stored in
 * SharedPreferences. initUrls or setRequestUrl must run first, because sendRequest drops requests
 * while requestUrl is empty.
 */
package com.fendavik.support.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fendavik.support.StringRes;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.codec.RsaUtil;
import com.fendavik.support.entity.CipherParams;
import com.fendavik.support.request.OkHttpStack;
import com.fendavik.support.request.SignedJsonRequest;
import com.fendavik.support.toast.AppInfoUtil;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Created on first use by getRequestQueue and replaced in sendRequest if adding a request
     * throws; requests queued here carry one tag so cancelRequests can reach them together.
     */
    private static RequestQueue mQueue;
    /**
     * Shared account credentials: created on first use by getAccount, and replaced by loadAccount,
     * clearAccount and saveAccount.
     */
    private static CipherParams account;
    /**
     * Base URL put in front of relative paths; while it is null or empty, sendRequest sends
     * nothing.
     */
    public static String requestUrl;
    public static String staticUrl;
    /**
     * Fourteen-digit year-to-second pattern, used both to stamp the x-time header and to parse
     * server time in syncServerTime; timeFormat refers to this same instance.
     */
    public static SimpleDateFormat format = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    public static SimpleDateFormat timeFormat = format;


    /**
     * 默认post 方式
     */
    public static void postDefault(Context context, JSONObject jsonRequest, String path,
                                   Response.Listener<JSONObject> listener) {
        // Mode 1 encrypts the body with AES; the timeout of 0 leaves the request's 60-second
        // default in place.
        postWithMode(context, jsonRequest, path, 1,
                listener, null, 0);
    }

    public static void postDefault(Context context, JSONObject jsonRequest, String path, int mode,
                                   Response.Listener<JSONObject> listener) {
        postWithMode(context, jsonRequest, path, mode, listener, null, 0);
    }

    /**
     * Same as the postDefault overload that takes a mode.
     */
    public static void request(Context context, JSONObject jsonRequest, String path, int mode,
                               Response.Listener<JSONObject> listener) {
        postWithMode(context, jsonRequest, path, mode, listener, null, 0);
    }

    public static void request(Context context, JSONObject jsonRequest, String path, int mode,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        postWithMode(context, jsonRequest, path, mode, listener, errorListener, 0);
    }


    /**
     * Mode 1 AES-encrypts the body into field "b", mode 2 RSA-encrypts it into "b", and any other
     * mode sends the JSON unchanged; a timeout of 0 or less keeps the request's default.
     */
    public static void postWithMode(Context context, JSONObject jsonRequest,
                                    String path, int mode, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener, int timeout) {
        // A null body is sent as an empty object, or encrypted from "{}" in modes 1 and 2.
        if (jsonRequest == null) {
            jsonRequest = new JSONObject();
        }

        JSONObject newRequest = new JSONObject();

        // Header values for this request start from the shared account; token and tag filled in
        // below are also written to the shared account, so later calls skip the package lookups.
        CipherParams accountInfo = new CipherParams(getAccount());
        try {
            if (mode == 1) {
                DebugLog.logLongWithTag(
                        "url", path + "  params->:" + jsonRequest.toString());
                String content = jsonRequest.toString();
                String encrypt = AesUtil.encrypt(content);
                newRequest.put("b", encrypt);
            } else if (mode == 2) {
                DebugLog.logLongWithTag(
                        "url", path + "  params MODE_RSA->:" + jsonRequest.toString());
                String content = jsonRequest.toString();
                String encrypt = RsaUtil.encrypt(content);
                newRequest.put("b", encrypt);
            } else {
                DebugLog.logLongWithTag(
                        "url", path + "  params->:" + jsonRequest.toString());
                newRequest = jsonRequest;
            }
            // The label becomes the x-security header; modes outside 1 to 4 set no label here.
            if (mode == 1) {
                accountInfo.setNonce("AES");
            } else if (mode == 2) {
                accountInfo.setNonce("RSA");
            } else if (mode == 3) {
                accountInfo.setNonce("PLAN");
            } else if (mode == 4) {
                accountInfo.setNonce("AUTH");
            }

            // timeOffset from syncServerTime corrects the local clock, e.g. a server 5000 ms ahead
            // makes the x-time header 5 seconds later than device time.
            long time = System.currentTimeMillis() + timeOffset;

            Date date = new Date(time);
            String timeIv = format.format(date);
            if (!TextUtils.isEmpty(timeIv)) {
                accountInfo.setIv(timeIv);
            } else {
                accountInfo.setIv(null);
            }
            // A missing token is filled with the app's versionName and sent as x-version.
            if (accountInfo.getToken() == null) {
                String versionName = AppInfoUtil.getPackageInfo(context).versionName;
                accountInfo.setToken(versionName);
                getAccount().setToken(AppInfoUtil.getPackageInfo(context).versionName);
            }
            // A missing tag is filled from the DEV_VERSION meta-data and sent as x-dev-version;
            // String.valueOf turns an absent key into the text "null".
            if (accountInfo.getTag() == null) {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String newTag = String.valueOf(appInfo.metaData.get("DEV_VERSION"));
                accountInfo.setTag(newTag);
                getAccount().setTag(newTag);
            }

        } catch (Exception e) {
            // A failure is only printed: the request still goes out with whatever body and headers
            // were built so far, which after an encryption error is an empty object.
            e.printStackTrace();
        }
        sendRequest(context, newRequest, path, accountInfo, listener,
                errorListener, timeout);
    }

    public static void postWithModeDefault(Context context, JSONObject jsonRequest,
                                           String path, int mode, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        postWithMode(context, jsonRequest, path, mode, listener,
                errorListener, 0);
    }


    public static void postWithModeNoError(Context context, JSONObject jsonRequest,
                                           String path, int mode, Response.Listener<JSONObject> listener) {
        postWithMode(context, jsonRequest, path, mode, listener, null, 0);
    }

    /**
     * 发送请求
     */
    public static void sendRequest(final Context context,
                                   JSONObject jsonRequest, String path, CipherParams accountInfo,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener, int timeout) {
        // Requests are dropped without any callback when no base URL is set or the context is
        // null.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        if (context == null) {
            return;
        }
        // When offline a toast is shown; an error listener then ends the call with a VolleyError,
        // but without one the request is still queued.
        if (ApiClient.isNetworkUnavailable(context)) {
            ToastUtils.showToast(context, context.getString(StringRes.off_line_cation));
            if (errorListener != null) {
                errorListener.onErrorResponse((new VolleyError("网络连接失败")));
                return;
            }
        }
        String urlTemp = requestUrl + path;
        // A path holding a full URL is used as the URL itself.
        if (path.contains("http:") || path.contains("https:")) {
            urlTemp = path;
        } else {
            // a path starting with its own version replaces the base url's "v2/"
            String sub = path.substring(0, Math.min(2, path.length()));
            // Only a "v" plus one digit counts: with a base ending "api/v2/" and path "v3/login"
            // the result ends "api/v3/login", while paths such as "v" or "value/x" keep the normal
            // base.
            if (sub.matches("v[0-9]")) {
                String replace = requestUrl.replace("v2/", "");
                urlTemp = replace + path;
            }
        }


        SignedJsonRequest signedJsonObjRequest = new SignedJsonRequest(
                Request.Method.POST, urlTemp, jsonRequest, accountInfo,
                listener, errorListener, timeout);
        // The shared tag lets cancelRequests drop every request queued here.
        signedJsonObjRequest.setTag("volley_request_tag");
        try {
            // getHeaders runs here only for logging; Volley calls it again when sending, so the
            // signature is computed twice.
            DebugLog.logLongWithTag("msg", "heads-->" + signedJsonObjRequest.getHeaders().toString());
            getRequestQueue(context).add(signedJsonObjRequest);

        } catch (Exception e) {
            // If logging or adding throws, a fresh queue replaces the shared one and the request
            // is added to it.
            mQueue = Volley.newRequestQueue(context, new OkHttpStack());
            mQueue.add(signedJsonObjRequest);
        }
    }

    public static void cancelRequests(Context context) {
        getRequestQueue(context).cancelAll("volley_request_tag");
    }

    /**
     * Reads the integer "code" field and throws JSONException when it is missing or not numeric;
     * the context is not used.
     */
    public static int getCode(Context context, JSONObject jsonObject)
            throws JSONException {
        return jsonObject.getInt("code");
    }

    public static String getMessage(Context context, JSONObject jsonObject)
            throws JSONException {
        // Returns null instead of throwing when "msg" is absent.
        if (!jsonObject.has("msg")) {
            return null;
        }
        return jsonObject.getString("msg");
    }


    /**
     * The null check and the creation are locked on CipherParams.class, so concurrent first calls
     * share one instance.
     */
    public static CipherParams getAccount() {
        synchronized (CipherParams.class) {
            if (account == null) {
                account = new CipherParams();
            }
        }
        return account;
    }

    /**
     * Replaces the shared account with the JSON cached under account_info, or keeps the in-memory
     * one when nothing is cached. It then fills a null token and tag the same way postWithMode
     * does, without writing them back to preferences.
     */
    public static CipherParams loadAccount(Context context) {

        String accountCache = context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                .getString("account_info", null);
        if (accountCache != null) {
            account = JsonUtils.fromJson2(accountCache, CipherParams.class);
        } else {
            account = getAccount();
        }
        if (account != null) {

            if (account.getToken() == null) {
                String versionName = AppInfoUtil.getPackageInfo(context).versionName;
                account.setToken(versionName);
            }
            if (account.getTag() == null) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    String newTag = String.valueOf(appInfo.metaData.get("DEV_VERSION"));
                    account.setTag(newTag);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        return account;
    }

    /**
     * Nulls salt, key, tag and token on the loaded account and commits it synchronously. The next
     * postWithMode refills token and tag, so only salt and key stay cleared.
     */
    public static void clearAccount(Context context) {
        account = loadAccount(context);
        if (account != null) {
            account.setSalt(null);
            account.setKey(null);
            account.setTag(null);
            account.setToken(null);
        }
        context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                .edit().putString("account_info", JsonUtils.toJsonDebug(account))
                .commit();

    }

    /**
     * A null account is rejected with false; otherwise it becomes the shared account and is
     * committed synchronously as JSON under account_info.
     */
    public static boolean saveAccount(Context context, CipherParams account) {
        if (account == null)
            return false;
        ApiClient.account = account;
        context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                .edit().putString("account_info", JsonUtils.toJsonDebug(account))
                .commit();
        return true;
    }


    /**
     * True when there is no active network or the active one reports itself unavailable.
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * The queue is built with the context of the first call; contexts passed later are ignored.
     */
    public static RequestQueue getRequestQueue(Context context) {

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context, new OkHttpStack());
        }
        return mQueue;
    }


    public static String getRequestUrl(Context context) {

        // Loaded once from preferences, defaulting to the request_url_inner resource; later calls
        // return the cached field.
        if (requestUrl == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("request_url", Context.MODE_PRIVATE);
            requestUrl = sharedPreferences.getString("request_url", context.getResources().getString(StringRes.request_url_inner));
        }
        return requestUrl;
    }

    public static String getStaticUrl(Context context) {

        // Same caching as getRequestUrl, with static_url_inner as the default.
        if (staticUrl == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("static_url", Context.MODE_PRIVATE);
            staticUrl = sharedPreferences.getString("static_url", context.getResources().getString(StringRes.static_url_inner));
        }
        return staticUrl;
    }

    /**
     * TEST_MODE meta-data picks the URLs: false stores the production URLs, overwriting saved
     * ones, and true keeps the saved or inner URLs. Any exception, such as absent meta-data, is
     * printed and leaves the URLs unchanged.
     */
    public static void initUrls(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Boolean testModel = (Boolean) appInfo.metaData.get("TEST_MODE");
            if (!testModel) {
                setRequestUrl(context, context.getResources().getString(StringRes.request_url_produce));
                setStaticUrl(context, context.getResources().getString(StringRes.static_url_produce));
            } else {
                getRequestUrl(context);
                getStaticUrl(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setStaticUrl(Context context, String url) {
        // Null is ignored; otherwise memory and preferences are updated together so getStaticUrl
        // returns the new value.
        if (url == null) {
            return;
        }
        staticUrl = url;
        context.getSharedPreferences("static_url", Context.MODE_PRIVATE)
                .edit().putString("static_url", url)
                .commit();
    }

    public static void setRequestUrl(Context context, String url) {
        // Null is ignored; otherwise memory and preferences are updated together, and sendRequest
        // uses the new base at once.
        if (url == null) {
            return;
        }
        requestUrl = url;
        context.getSharedPreferences("request_url", Context.MODE_PRIVATE)
                .edit().putString("request_url", url)
                .commit();
    }

    /**
     * Milliseconds added to the local clock when stamping x-time; set by syncServerTime or
     * setTimeOffset and kept only in memory.
     */
    public static long timeOffset;

    /**
     * Stores server minus local time: a server value 90 seconds ahead of the device gives 90000.
     * The pattern has second resolution, and a malformed value throws ParseException, leaving the
     * old offset.
     */
    public static void syncServerTime(String serverTime) throws ParseException {
        long local = System.currentTimeMillis();
        Date parse = format.parse(serverTime);
        long time = parse.getTime();
        long offset = time - local;
        timeOffset = offset;
    }

    public static void setTimeOffset(long timeOffset) {
        ApiClient.timeOffset = timeOffset;
    }

}
