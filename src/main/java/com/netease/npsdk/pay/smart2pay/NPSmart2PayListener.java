package com.netease.npsdk.pay.smart2pay;

/**
 * Result of a Smart2Pay payment; onFail with 3 is final.
 */
public interface NPSmart2PayListener {
    /**
     * payType is handed back as it was passed to NPSmart2Pay.pay.
     */
    void onSuccess(int payType, String orderId);

    void onFail(int code, String msg);
}
