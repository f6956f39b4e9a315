/*
 * Stand-in for the Smart2Pay SDK's payment: it holds the payment the app asks for and, with no
 * Smart2Pay service here, never completes it (it answers unpaid).
 */
package com.smart2pay.sdk.models;

public class Payment {
    public enum PaymentProvider {
        ALIPAY, WECHAT
    }

    private final long amount;
    private final String currency;
    private final String merchantTransactionId;
    private final PaymentProvider provider;

    public Payment(long amount, String currency, String merchantTransactionId, PaymentProvider provider) {
        this.amount = amount;
        this.currency = currency;
        this.merchantTransactionId = merchantTransactionId;
        this.provider = provider;
    }

    /** Always false: no payment is ever taken. */
    public boolean isPaid() {
        return false;
    }

    @Override
    public String toString() {
        return merchantTransactionId + " " + amount + " " + currency + " via " + provider;
    }
}
