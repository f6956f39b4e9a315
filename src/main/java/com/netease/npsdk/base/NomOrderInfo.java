/*
 * Holds one order's details in static fields, so every caller of these accessors shares a single
 * process-wide order. An init call fills the descriptive fields in one step. The payment split
 * (actual, virtual currency, wallet), the wallet balance, the game id and the flag change only
 * through their own setters. Nothing here resets the fields between orders, so each value lasts
 * until it is overwritten, and a new order must call init or the setters to replace every value it
 * depends on.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

public class NomOrderInfo {

    /**
     * These are the order type codes stored in orderType; init and setOrderType accept any int, so
     * nothing limits the field to these three values.
     */
    public static final int ORDER_TYPE_NORMAL = 0;//普通订单
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;//充值游戏里虚拟货币订单
    public static final int ORDER_TYPE_RECHARGE_WALLET = 2;//充值余额订单

    private static String itemName = "";//游戏商品名称
    /**
     * Amounts are plain longs with no unit or sign check; getTotalFee returns exactly what init or
     * setTotalFee stored.
     */
    private static long totalFee = 0;//总金额
    private static String orderId = "";//订单ID
    private static String callbackInfo = "";//Callback信息
    private static String callbackUrl = "";//Callback地址
    private static String sProductId = "";//商品ID
    private static String sCurrentcyType = "CNY";//货币类型

    private static int orderType = 0;//订单类型（0：普通支付，1：充值游戏内货币，2：充值钱包余额，默认值为0）
    private static long actualPay = 0;//实际需要支付
    private static long currencyPay = 0;//游戏虚拟币支付
    private static long walletPay = 0;//钱包余额支付
    private static long walletBalance = 0;//钱包余额
    /**
     * This is read once, when the class is first initialized; after that it changes only through
     * setGameId.
     */
    private static long gameId = IUtils.getMiddleAppid();
    private static boolean appFlag= false;

    public static void init(int otype, String productId,String itemname, long fee, String id, String info, String url,String currentcy) {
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
     * Same as the eight-argument init but without a product id, so sProductId keeps whatever an
     * earlier init or setProductId left, for example the previous order's id.
     */
    public static void init(int otype, String itemname, long fee, String id, String info, String url,String currentcy) {
        orderType = otype;
        itemName = itemname;
        totalFee = fee;
        orderId = id;
        callbackInfo = info;
        callbackUrl = url;
        sCurrentcyType = currentcy;
    }

    public static String getProductName() {

        return itemName;
    }

    public static long getTotalFee() {

        return totalFee;
    }

    public static String getOrderId() {

        return orderId;
    }
    public static void setOrderId(String orderId) {

        NomOrderInfo.orderId = orderId;
    }

    public static String getCallbackInfo() {

        return callbackInfo;
    }

    public static String getCallbackUrl() {

        return callbackUrl;
    }

    public static void setTotalFee(long fee) {

        totalFee = fee;
    }

    public static long getActualPay() {

        return actualPay;
    }

    public static void setActualPay(long fee) {

        actualPay = fee;
    }

    public static long getCurrencyPay() {

        return currencyPay;
    }

    public static void setCurrencyPay(long fee) {

        currencyPay = fee;
    }

    public static long getWalletPay() {

        return walletPay;
    }

    public static void setWalletPay(long fee) {

        walletPay = fee;
    }

    public static long getWalletBalance() {

        return walletBalance;
    }

    public static void setWalletBalance(long fee) {

        walletBalance = fee;
    }

    public static int getOrderType() {

        return orderType;
    }

    public static void setOrderType(int sType) {

        orderType = sType;
    }

    public static boolean getAppFlag() {

        return appFlag;
    }

    public static void setAppFlag(boolean flag) {

        appFlag = flag;
    }

    public static long getGameId() {

        return gameId;
    }

    public static void setGameId(long gameid) {

        gameId = gameid;
    }
    public static String getProductId() {

        return sProductId;
    }

    public static void setProductId(String sProductId) {

        NomOrderInfo.sProductId = sProductId;
    }
    public static String getCurrentcyType() {

        return sCurrentcyType;
    }

    public static void setCurrentcyType(String sCurrentcyType) {

        NomOrderInfo.sCurrentcyType = sCurrentcyType;
    }
   
}
