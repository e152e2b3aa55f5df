/*
 * Volley JSON request that swaps the default headers for signing headers taken from a
 * CipherParams, and sets a retry policy built from a configurable timeout.
 */
package com.fendavik.support.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.entity.CipherParams;
import com.fendavik.support.toast.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignedJsonRequest extends JsonObjectRequest {

    private CipherParams accountInfo;


    /**
     * Timeout in milliseconds: 60 seconds unless the constructor gets a positive value.
     */
    private int timeout = 60 * 1000;

    public SignedJsonRequest(int method, String url, JSONObject jsonRequest, CipherParams accountInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int timeout) {
        super(method, url, jsonRequest, listener, errorListener);
        this.accountInfo = accountInfo;
        if (timeout > 0) {
            this.timeout = timeout;
        }
        // One retry with backoff multiplier 1.0, so the retry gets the same timeout as the first
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(this.timeout, 1, 1.0f));
    }


    /**
     * Without account info the default Volley headers apply. Otherwise each header is added only
     * when its value is non-null, and x-sign comes from accountInfo.encrypt(), which is called
     * twice.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (this.accountInfo == null) {
            return super.getHeaders();
        }
        Map<String, String> headers = new HashMap<>();
        if (null != accountInfo.getKey()) {
            headers.put("x-id", accountInfo.getKey());
        }
        if (null != accountInfo.getIv()) {
            headers.put("x-time", accountInfo.getIv());
        }
        if (null != accountInfo.encrypt()) {
            headers.put("x-sign", accountInfo.encrypt());
        }
        if (null != accountInfo.getFlag()) {
            headers.put("x-type", accountInfo.getFlag());
        }
        if (null != accountInfo.getToken()) {
            headers.put("x-version", accountInfo.getToken());
        }
        if (null != accountInfo.getTag()) {
            headers.put("x-dev-version", accountInfo.getTag());
        }
        if (null != accountInfo.getNonce()) {
            headers.put("x-security", accountInfo.getNonce());
        }

        // In test mode the default AES key is also sent as a header.
        if (DebugLog.testMode) {
            headers.put("x-encrypt-key", AesUtil.getDefaultKey());
        }

        // Content type is set in every case, whatever the account holds.
        headers.put("CONTENT-TYPE", "application/json");
        return headers;
    }
}
