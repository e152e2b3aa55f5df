/*
 * Shows a loading dialog, sends a JSON request through RequestSender and passes the outcome to
 * subclass hooks. The code field of the response decides the path. A code of 200 hides the empty
 * view and calls onRequestSuccess. Any other code hides it, calls onRequestFailed and then shows
 * the no-data view. A failure to parse shows the no-data view. Network errors go to
 * RetryErrorListener, which shows a load-failed view. A click on that view calls requestData again
 * with the same url and params.
 */
package com.fendavik.patientclient.base;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.toast.JsonUtils;

import org.json.JSONObject;

public abstract class BaseAbstractFragment extends BaseFragment {
    public void requestData(final long cacheTime, final String url, final JSONObject jsonObject) {
        DialogHelper2.showLoading(getActivity());

        RequestSender.request(getActivity(), jsonObject, url, 1, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                DialogHelper2.dismissLoading();

                try {
                    // Only the code is read out here. The raw JSONObject goes to the hooks, so
                    // each subclass parses its own payload.
                    int code = JsonUtils.fromJson2(result.toString(), HttpResponse.class).getCode();

                    if (200 == code) {
                        DialogHelper2.hideEmptyView(BaseAbstractFragment.this.getRootView());
                        BaseAbstractFragment.this.onRequestSuccess(result);
                    } else {
                        DialogHelper2.hideEmptyView(BaseAbstractFragment.this.getRootView());
                        BaseAbstractFragment.this.onRequestFailed(code, result);
                        DialogHelper2.showNoData(BaseAbstractFragment.this.getRootView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper2.showNoData(BaseAbstractFragment.this.getRootView());
                }

            }
        }, new RetryErrorListener(this, url, jsonObject), cacheTime);
    }

    public abstract void onRequestSuccess(JSONObject result);

    /**
     * Empty by default. Subclasses can override it to react to codes other than 200; the no-data
     * view is shown after it returns.
     */
    public void onRequestFailed(int code, JSONObject result) {

    }

    /**
     * Keeps the fragment, url and params so a retry click can send the same request again.
     */
    class RetryErrorListener implements Response.ErrorListener {
        final BaseAbstractFragment fragment;
        final String url;
        final JSONObject params;

        RetryErrorListener(final BaseAbstractFragment fragment, final String url, final JSONObject params) {
            this.fragment = fragment;
            this.url = url;
            this.params = params;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // This listener dismisses the loading dialog before showing the retry view; the retry
            // click dismisses it before requesting again.
            DialogHelper2.dismissLoading();
            DialogHelper2.showLoadFailView(fragment.getRootView(), new RetryClickListener(this));
        }

        class RetryClickListener implements View.OnClickListener {
            final RetryErrorListener listener;

            RetryClickListener(final RetryErrorListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(View v) {
                DialogHelper2.dismissLoading();
                // The retry passes AppConstants.lastSyncTime as the cache time, not the cacheTime
                // given to the first call.
                listener.fragment.requestData(AppConstants.lastSyncTime, listener.url, listener.params);
            }
        }
    }

}
