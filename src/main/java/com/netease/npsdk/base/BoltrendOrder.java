/*
 * Keeps a Google-pay order record in the "BoltrendOrder" shared preferences, along with static
 * payment amounts other code reads and writes. A process-wide instance is built lazily from the
 * application context. Orders are stored as JSON in two keys: "orderinfo" holds only the most
 * recently added order, and "orderlist" holds every added order as a JSON array. Each write reads
 * the stored array back, changes it in memory and commits the whole array again, so the array on
 * disk is the only lasting state.
 */
package com.netease.npsdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoltrendOrder {
    /**
     * Volatile so a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile BoltrendOrder sBoltrendOrder;
    public static long actualPay = 0;// 实付金币
    public static long currencyPay = 0; // 实付
    public static long walletPay = 0; // 当前订单余额实付
    public static long walletBalance = 0; // 钱包余额
    /**
     * Scratch list of order JSON strings, rebuilt from scratch on each addOrderInfo call.
     */
    private List<String> mOrderInfos = new ArrayList<>();
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The editor is created once and reused for every commit this instance makes.
     */
    private BoltrendOrder(Context mContext) {
        mSharedPreferences = mContext.getSharedPreferences("BoltrendOrder", Context.MODE_APPEND);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking that locks on GoogleConfigs.class. The application context is stored,
     * so the Context passed in only matters on the first call.
     */
    public static BoltrendOrder getInstance(Context mContext) {
        if (sBoltrendOrder == null) {
            synchronized (GoogleConfigs.class) {
                if (sBoltrendOrder == null) {
                    sBoltrendOrder = new BoltrendOrder(mContext.getApplicationContext());

                }
            }

        }
        return sBoltrendOrder;

    }

    public void addOrderInfo(OrderInfo oi) {
        // Cleared first so strings from an earlier call are not written twice.
        mOrderInfos = new ArrayList<>();
        // A null order, or one whose JSON is empty, leaves both keys untouched.
        if (oi == null || TextUtils.isEmpty(oi.toOrderJson()))
            return;
        List<OrderInfo> orderInfos = getOrderList();
        for (OrderInfo savedOrder : orderInfos) {
            mOrderInfos.add(savedOrder.toOrderJson());
        }
        // The new order goes last. For example, with two orders stored, the committed array holds
        // three, and "orderinfo" holds the third.
        mOrderInfos.add(oi.toOrderJson());
        mEditor.putString("orderinfo", oi.toOrderJson());
        JSONArray array = new JSONArray();
        LogHelper.log("orderinfo+++++id+++++" + oi.toOrderJson());
        LogHelper.log("orderinfo+++++size+++++" + mOrderInfos.size());
        for (int i = 0; i < mOrderInfos.size(); i++) {
            try {
                array.put(new JSONObject(mOrderInfos.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mEditor.putString("orderlist", array.toString());
        mEditor.commit();
    }

    /**
     * If "orderinfo" was never written, parsing the default fails, the exception is caught and a
     * bare, uninitialized OrderInfo is returned rather than null.
     */
    public OrderInfo getOrderInfo() {
        OrderInfo info = new OrderInfo();
        try {
            JSONObject orderJson = new JSONObject(mSharedPreferences.getString("orderinfo", ""));
            if (orderJson != null) {
                int type = orderJson.optInt("orderType");
                String sProductId = orderJson.optString("sProductId");
                String itemName = orderJson.optString("itemName");
                long totalFee = orderJson.optLong("totalFee");
                String orderId = orderJson.optString("orderId");
                String callbackInfo = orderJson.optString("callbackInfo");
                String callbackUrl = orderJson.optString("callbackUrl");
                String currentcyType = orderJson.optString("sCurrentcyType");
                info.init(type, sProductId, itemName, totalFee, orderId, callbackInfo, callbackUrl, currentcyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public List<OrderInfo> getOrderList() {
        List<OrderInfo> orderInfos = new ArrayList<>();
        final String orderlist = mSharedPreferences.getString("orderlist", null);
        if (!TextUtils.isEmpty(orderlist)) {
            try {
                JSONArray orderlistJson = new JSONArray(orderlist);
                for (int i = 0; i < orderlistJson.length(); i++) {
                    OrderInfo info = new OrderInfo();
                    // Any position that is not a JSON object still adds an uninitialized
                    // OrderInfo, so the list length always matches the array length.
                    JSONObject orderJson = orderlistJson.optJSONObject(i);
                    if (orderJson != null) {
                        int type = orderJson.optInt("orderType");
                        String sProductId = orderJson.optString("sProductId");
                        String itemName = orderJson.optString("itemName");
                        long totalFee = orderJson.optLong("totalFee");
                        String orderId = orderJson.optString("orderId");
                        String callbackInfo = orderJson.optString("callbackInfo");
                        String callbackUrl = orderJson.optString("callbackUrl");
                        String currentcyType = orderJson.optString("sCurrentcyType");
                        info.init(type, sProductId, itemName, totalFee, orderId, callbackInfo, callbackUrl,
                                currentcyType);
                    }
                    orderInfos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderInfos;
    }

    // TODO 处理删除逻辑
    public void deleteOrder() {

    }

    /** Removes the orders with this id from "orderlist". */
    public void deleteOrder(String orderId) {
        // "orderinfo" is not changed here, so it can still hold an order that has been deleted
        // from the list.
        JSONArray array = new JSONArray();
        for (OrderInfo savedOrder : getOrderList()) {
            try {
                // Every entry with a matching id is dropped, so duplicates are all removed; if
                // nothing matches, the same list is written back.
                if (!savedOrder.getOrderId().equals(orderId))
                    array.put(new JSONObject(savedOrder.toOrderJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mEditor.putString("orderlist", array.toString());
        mEditor.commit();
    }
}
