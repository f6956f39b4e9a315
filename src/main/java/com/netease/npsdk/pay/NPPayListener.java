package com.netease.npsdk.pay;

/**
 * Result of a payment or recharge. Codes of payFail: 2 cancelled, 3 failed, 20 the real-name page
 * was left.
 */
public interface NPPayListener {
    /**
     * Called with the current order's id from NomOrderInfo.
     */
    void paySuccess(String orderId);

    void payFail(int errorCode, String msg);
}
