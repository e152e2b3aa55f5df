// Stand-in for the WeChat SDK's BaseResp: type 5 is a payment, errCode 0 paid.
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete, with its type set in the constructor, where WeChat's BaseResp is abstract.
 */
public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
