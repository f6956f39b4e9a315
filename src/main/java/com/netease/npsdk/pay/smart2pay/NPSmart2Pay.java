/*
 * Builds a Smart2Pay Payment from the current order's total fee, currency and order id in
 * NomOrderInfo. It reports the outcome to the listener at once, without waiting for a later
 * callback.
 */
package com.netease.npsdk.pay.smart2pay;

import android.app.Activity;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.utils.LogHelper;
import com.smart2pay.sdk.models.Payment;

/**
 * Pays the current order (NomOrderInfo) through Smart2Pay.
 */
public class NPSmart2Pay {
    private static NPSmart2Pay instance;

    public static synchronized NPSmart2Pay instance() {
        if (instance == null) {
            instance = new NPSmart2Pay();
        }
        return instance;
    }

    public void pay(Activity activity, int payType, Payment.PaymentProvider provider, NPSmart2PayListener listener) {
        Payment payment = new Payment(NomOrderInfo.getTotalFee(), NomOrderInfo.getCurrentcyType(),
                NomOrderInfo.getOrderId(), provider);
        LogHelper.log("NPSmart2Pay pay " + payType + ": " + payment);
        // When the payment is paid, the caller's payType is echoed back with the order id;
        // otherwise the listener gets onFail 3, which is final.
        if (payment.isPaid()) {
            listener.onSuccess(payType, NomOrderInfo.getOrderId());
        } else {
            listener.onFail(3, "smart2pay unpaid");
        }
    }
}
