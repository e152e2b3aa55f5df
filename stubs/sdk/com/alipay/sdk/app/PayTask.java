// Stand-in for Alipay's PayTask: answers each payment unpaid (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean nextPaid;

    /** For tests only: the next payment is answered paid (resultStatus 9000). */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, with no payment screen; only one call after setNextPaid(true) is answered
     * paid.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = nextPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "}" : "resultStatus={6001};memo={};result={}";
        nextPaid = false;
        return result;
    }
}
