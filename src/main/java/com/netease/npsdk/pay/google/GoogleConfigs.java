/*
 * Stores Google purchase data in the "GoogleConfigs" SharedPreferences file through a lazily
 * created singleton. Purchases are kept as strings keyed by SKU. One pending order is kept as JSON
 * under "orderInfo", and getOrderInfo parses that JSON back into an OrderInfo. Every write commits
 * at once through a single shared editor.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleConfigs {

    public static String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";

    public static boolean isGooglePay = false;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Defaults returned when a key is missing, so reads yield "" rather than null.
     */
    private String mPurchase = "";
    private String mSKU = "";
    private String mOrderId = "";
    private String mOrderInfo = "";
    public static volatile GoogleConfigs sGoogleConfigs;

    /**
     * Double-checked locking on the volatile field creates one instance; it keeps the application
     * context, not the caller's Activity.
     */
    public static GoogleConfigs getInstance(Context context) {

        if (sGoogleConfigs == null) {
            synchronized (GoogleConfigs.class) {
                if (sGoogleConfigs == null) {
                    sGoogleConfigs = new GoogleConfigs(context.getApplicationContext());
                }
            }
        }
        return sGoogleConfigs;
    }

    private GoogleConfigs(Context context) {
        mSharedPreferences = context.getSharedPreferences("GoogleConfigs",
                Context.MODE_APPEND);
        // One editor serves all writes, and each write is followed by a synchronous commit.
        mEditor = mSharedPreferences.edit();
    }

    public void addPurchase(String sku, String purchase) {
        // An empty or null purchase is ignored, so an earlier value stored for that SKU stays.
        if (!TextUtils.isEmpty(purchase)) {
            mEditor.putString(sku, purchase);
            mEditor.commit();
        }

    }

    public String getPurchase(String sku) {
        return mSharedPreferences.getString(sku, mPurchase);
    }

    public void addOerderInfo(String OerderInfo) {
        LogHelper.log("addOerderInfo+++++++++" + OerderInfo);
        // The string is stored as given; an empty string marks that no order is pending.
        mEditor.putString("orderInfo", OerderInfo);
        mEditor.commit();
    }

    public OrderInfo getOrderInfo() {
        String orderinfo = mSharedPreferences.getString("orderInfo", mOrderInfo);
        LogHelper.log("getOrderInfo+++++++++" + orderinfo);
        OrderInfo orderInfo = new OrderInfo();
        // When nothing is stored, or the JSON fails to parse, the returned OrderInfo is never
        // passed to init. Keys missing from valid JSON fall back to 0 or "".
        if (!TextUtils.isEmpty(orderinfo)) {
            try {
                JSONObject jsonObject = new JSONObject(orderinfo);
                int orderType = jsonObject.optInt("orderType");
                String sProductId = jsonObject.optString("sProductId");
                String itemName = jsonObject.optString("itemName");
                long totalFee = jsonObject.optLong("totalFee");
                String orderId = jsonObject.optString("orderId");
                String callbackInfo = jsonObject.optString("callbackInfo");
                String callbackUrl = jsonObject.optString("callbackUrl");
                String sCurrentcyType = jsonObject.optString("sCurrentcyType");

                orderInfo.init(orderType, sProductId, itemName, totalFee, orderId, callbackInfo, callbackUrl,
                        sCurrentcyType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return orderInfo;
    }
}
