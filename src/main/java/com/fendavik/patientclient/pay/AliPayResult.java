/*
 * Reads two fields from Alipay's raw answer by text offsets.
 */
package com.fendavik.patientclient.pay;

/**
 * Alipay's PayTask.pay answer, "resultStatus={..};memo={..};result={..}", split into its fields.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(String raw) {
        // 14 is the length of "resultStatus={", so s is the first character of the status, which
        // runs to the next }.
        int s = raw.indexOf("resultStatus={") + 14;
        resultStatus = raw.substring(s, raw.indexOf('}', s));
        // 8 is the length of "result={". The result runs to the last } of the whole answer, so any
        // braces inside it are kept.
        result = raw.substring(raw.indexOf("result={") + 8, raw.lastIndexOf('}'));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
