/*
 * Parses the billing service's purchase JSON once, in the constructor, and keeps the raw JSON and
 * signature next to the extracted sku, token, payload and auto-renew flag.
 */
package com.netease.npsdk.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (INAPP_PURCHASE_DATA) with its signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;
    private final boolean mIsAutoRenewing;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws here; missing keys do not, because optString yields "" and
        // optBoolean yields false.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    @Override
    public String toString() {
        // Prints the raw JSON and signature as they were received.
        return "PurchaseInfo:" + mOriginalJson + " signature:" + mSignature;
    }
}
