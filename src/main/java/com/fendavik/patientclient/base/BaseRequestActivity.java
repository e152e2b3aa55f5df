/*
 * Gives screens a single way to send a JSON request and turn its outcome into screen state.
 * onCreate inflates the subclass layout into contentView, which DialogHelper2 later covers with
 * loading, no-data and load-failure views. Every request overload ends in the six-argument one,
 * which hands the call to RequestSender with a success listener and a RequestErrorListener. A
 * reply whose "code" is 200 goes to onRequestSuccess with the caller's type tag. Any other outcome
 * goes to onRequestFailed, and the screen then shows either a no-data view or a failure view with
 * a retry button.
 */
package com.fendavik.patientclient.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;

import org.json.JSONObject;

public abstract class BaseRequestActivity extends BaseActivity {
    protected View contentView;
    protected Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView is kept so that getContentView can give DialogHelper2 the view on which to
        // place its empty, no-data and failure views.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        setContentView(contentView);
    }

    public abstract int getLayoutId();

    private int defaultType = 0;

    /**
     * The shorter overloads default type to 0 and showLoading to true. The overloads without
     * securityMode pass Volley's Request.Method.POST constant in the securityMode slot.
     */
    public void request(long cacheTime, String url, JSONObject params) {
        request(cacheTime, url, params, defaultType);
    }

    public void request(long cacheTime, String url, JSONObject params, int type) {
        request(cacheTime, url, Request.Method.POST, params, type, true);
    }

    public void request(long cacheTime, String url, int securityMode, JSONObject params) {
        request(cacheTime, url, securityMode, params, defaultType);
    }

    public void request(long cacheTime, String url, int securityMode, JSONObject params, int type) {
        request(cacheTime, url, securityMode, params, type, true);
    }

    public void request(final long cacheTime, final String url, final int securityMode, final JSONObject params, final int type, final boolean showLoading) {
        if (showLoading) {
            DialogHelper2.showLoading(this);
        }
        RequestSender.request(activity, params, url, securityMode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper2.dismissLoading();
                int code;
                try {
                    // optInt returns 0 when "code" is missing or not numeric, so such a reply
                    // reaches onRequestFailed as code 0 with a non-null response.
                    code = response.optInt("code");
                    if (code == 200) {
                        DialogHelper2.hideEmptyView(getContentView());
                        onRequestSuccess(response, type);
                        // The return skips showNoData, so only non-200 replies and exceptions
                        // leave the no-data view showing.
                        return;
                    }
                    onRequestFailed(code, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DialogHelper2.showNoData(getContentView());

            }
        }, new RequestErrorListener(this, showLoading, cacheTime, url, securityMode, params, type), cacheTime);
    }

    public abstract void onRequestSuccess(JSONObject response, int type);

    public void onRequestFailed(int errorCode, JSONObject response) {

    }

    /**
     * Holds every argument of the original call so the retry button can replay exactly the same
     * request.
     */
    private class RequestErrorListener implements Response.ErrorListener {
        BaseRequestActivity requestActivity;
        boolean showLoading;
        long cacheTime;
        String url;
        int securityMode;
        JSONObject params;
        int type;

        public RequestErrorListener(BaseRequestActivity requestActivity, boolean showLoading, long cacheTime, String url, int securityMode, JSONObject params, int type) {
            this.requestActivity = requestActivity;
            this.showLoading = showLoading;
            this.cacheTime = cacheTime;
            this.url = url;
            this.securityMode = securityMode;
            this.params = params;
            this.type = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // 如果请求响应异常，设置loading和loadview，并以code 0告知界面请求失败
            DialogHelper2.dismissLoading();
            // Transport errors reach onRequestFailed as code 0 with a null response, so overrides
            // must handle a null JSONObject.
            requestActivity.onRequestFailed(0, null);
            // Requests sent without the loading dialog fail quietly and leave the current screen
            // unchanged.
            if (showLoading) {
                DialogHelper2.showLoadFailView(requestActivity.getContentView(), new RetryClickListener());
            }
        }

        private class RetryClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Each retry builds a new error listener, so a retry that fails again shows
                // another failure view with its own retry button.
                requestActivity.request(cacheTime, url, securityMode, params, type, showLoading);
            }
        }
    }

    public View getContentView() {
        return contentView;
    }
}
