/*
 * Stand-in for the Play Store's billing service (billing API v3). It sells only the products the
 * caller registers with addProduct, and it answers unpaid: a purchase succeeds only after the
 * test's own markPaid(sku) call, once; otherwise the buy screen (PurchaseActivity) answers
 * user-cancelled. Owned items stay until consumed.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    private static final String INAPP = "inapp";
    private final Map<String, String> catalogue = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    /** sku -> {purchase data, signature} of each owned, unconsumed item. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private int buys;

    public void addProduct(String sku, String title, String price, long priceMicros, String currency) {
        try {
            catalogue.put(sku, new JSONObject().put("productId", sku).put("type", INAPP).put("price", price)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("title", title).put("description", title).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The test's own call: lets the next purchase of this sku succeed. */
    public void markPaid(String sku) {
        paid.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && INAPP.equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        Bundle result = response(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.containsKey(sku)) {
            return response(4); // item unavailable
        }
        if (owned.containsKey(sku)) {
            return response(7); // item already owned
        }
        Context app = ActivityThread.currentApplication();
        Intent buy = new Intent(app, PurchaseActivity.class).putExtra("sku", sku)
                .putExtra("payload", developerPayload).putExtra("package", packageName);
        Bundle binder = new Bundle();
        binder.putBinder("billing", this);
        buy.putExtras(binder);
        Bundle result = response(0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, ++buys, buy, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The buy screen's answer: the purchase when this sku was marked paid, else user-cancelled. */
    Intent buy(String packageName, String sku, String developerPayload) {
        if (!paid.remove(sku)) {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        try {
            String data = new JSONObject().put("orderId", "GPA.standin-" + buys).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            // The signature is a plain SHA-256 digest of the purchase data, not the RSA signature
            // under the app's licence key that the Play service returns, so a check against that
            // public key fails.
            String signature = Base64.encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
            owned.put(sku, new String[] {data, signature});
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } catch (Exception e) {
            return new Intent().putExtra("RESPONSE_CODE", 6);
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> item : owned.entrySet()) {
            skus.add(item.getKey());
            data.add(item.getValue()[0]);
            signatures.add(item.getValue()[1]);
        }
        Bundle result = response(0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> item : owned.entrySet()) {
            try {
                if (new JSONObject(item.getValue()[0]).getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(item.getKey());
                    return 0;
                }
            } catch (JSONException e) {
                return 6;
            }
        }
        return 8; // item not owned
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
