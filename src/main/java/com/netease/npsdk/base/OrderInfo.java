/*
 * Gives each object its own order: item, amount, callback and currency data plus the payment
 * split. It implements Serializable so the order can be passed as a whole. toOrderJson writes the
 * eight fields set by init to a JSON string, and toOrder reads such a string back into a new
 * instance, so the two form a round trip for those fields only. actualPay, currencyPay, walletPay,
 * walletBalance, gameId and appFlag are not carried through JSON.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable{

    public static final int ORDER_TYPE_NORMAL = 0;//普通订单
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;//充值游戏里虚拟货币订单
    public static final int ORDER_TYPE_RECHARGE_WALLET = 2;//充值余额订单

    private String itemName = "";//游戏商品名称
    private long totalFee = 0;//总金额
    private String orderId = "";//订单ID
    private String callbackInfo = "";//Callback信息
    private String callbackUrl = "";//Callback地址
    private String sProductId = "";//商品ID
    private String sCurrentcyType = "CNY";//货币类型

    private int orderType = 0;//订单类型（0：普通支付，1：充值游戏内货币，2：充值钱包余额，默认值为0）
    private long actualPay = 0;//实际需要支付
    private long currencyPay = 0;//游戏虚拟币支付
    private long walletPay = 0;//钱包余额支付
    private long walletBalance = 0;//钱包余额
    /**
     * This is evaluated at each construction, including the new instance made inside toOrder.
     */
    private long gameId = IUtils.getMiddleAppid();
    private boolean appFlag= false;

    public void init(int otype, String productId,String itemname, long fee, String id, String info, String url,String currentcy) {
        orderType = otype;
        sProductId = productId;
        itemName = itemname;
        totalFee = fee;
        orderId = id;
        callbackInfo = info;
        callbackUrl = url;
        sCurrentcyType = currentcy;
    }

    /**
     * Leaves sProductId unchanged; on a fresh object that is the empty string.
     */
    public void init(int otype, String itemname, long fee, String id, String info, String url,String currentcy) {
        orderType = otype;
        itemName = itemname;
        totalFee = fee;
        orderId = id;
        callbackInfo = info;
        callbackUrl = url;
        sCurrentcyType = currentcy;
    }

    public String getProductName() {

        return itemName;
    }

    public long getTotalFee() {

        return totalFee;
    }

    public String getOrderId() {

        return orderId;
    }

    public String getCallbackInfo() {

        return callbackInfo;
    }

    public String getCallbackUrl() {

        return callbackUrl;
    }

    public void setTotalFee(long fee) {

        totalFee = fee;
    }

    public long getActualPay() {

        return actualPay;
    }

    public void setActualPay(long fee) {

        actualPay = fee;
    }

    public long getCurrencyPay() {

        return currencyPay;
    }

    public void setCurrencyPay(long fee) {

        currencyPay = fee;
    }

    public long getWalletPay() {

        return walletPay;
    }

    public void setWalletPay(long fee) {

        walletPay = fee;
    }

    public long getWalletBalance() {

        return walletBalance;
    }

    public void setWalletBalance(long fee) {

        walletBalance = fee;
    }

    public int getOrderType() {

        return orderType;
    }

    public void setOrderType(int sType) {

        orderType = sType;
    }

    public boolean getAppFlag() {

        return appFlag;
    }

    public void setAppFlag(boolean flag) {

        appFlag = flag;
    }

    public long getGameId() {

        return gameId;
    }

    public void setGameId(long gameid) {

        gameId = gameid;
    }
    public String getProductId() {

        return sProductId;
    }

    public void setProductId(String sProductId) {

        this.sProductId = sProductId;
    }
    public String getCurrentcyType() {

        return sCurrentcyType;
    }

    public void setCurrentcyType(String sCurrentcyType) {

        this.sCurrentcyType = sCurrentcyType;
    }
   
    /**
     * The keys match the field names that toOrder reads back; a JSONException is only printed, and
     * the string built so far is still returned.
     */
    public String toOrderJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("orderType",orderType);
            object.put("sProductId",sProductId);
            object.put("itemName",itemName);
            object.put("totalFee",totalFee);
            object.put("orderId",orderId);
            object.put("callbackInfo",callbackInfo);
            object.put("callbackUrl",callbackUrl);
            object.put("sCurrentcyType",sCurrentcyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Parses orderJson with the opt getters, so missing keys become 0 or the empty string instead
     * of throwing. For example, {"totalFee":600} yields totalFee 600 and orderType 0, with every
     * string empty, including sCurrentcyType, which then loses its CNY default.
     */
    public OrderInfo toOrder(String orderJson){
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject object = new JSONObject(orderJson);
            // The parsed values go into this object's own fields first and are then copied into
            // the new instance through init, so calling toOrder also overwrites the receiver's
            // eight init fields.
            orderType = object.optInt("orderType");
            sProductId = object.optString("sProductId");
            itemName = object.optString("itemName");
            totalFee = object.optLong("totalFee");
            orderId = object.optString("orderId");
            callbackInfo = object.optString("callbackInfo");
            callbackUrl = object.optString("callbackUrl");
            sCurrentcyType = object.optString("sCurrentcyType");
            orderInfo.init(orderType,sProductId,itemName, totalFee,orderId,callbackInfo,callbackUrl,sCurrentcyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo;
    }
}
