// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that answers each payment unpaid (cancelled) to the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "wx_resp_err_code";
    private static boolean nextPaid;

    /** For tests only: the next payment is answered paid. */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            // Always true, whatever the device has, unlike the SDK, which checks for the WeChat
            // app.
            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq))
                    return false;
                // Answers at once by starting the entry activity itself, where WeChat answers only
                // after the user pays.
                Intent result = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, nextPaid ? 0 : -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nextPaid = false;
                context.startActivity(result);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE))
                    return false;
                handler.onResp(new BaseResp(5, intent.getIntExtra(ERR_CODE, -1)));
                return true;
            }
        };
    }
}
