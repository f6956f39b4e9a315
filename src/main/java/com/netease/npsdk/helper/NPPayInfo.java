/*
 * Plain holder for a payment request. The game fills in product name, price, order id, callback
 * URL and info, currency and product id through the public fields or the setters, and the SDK
 * reads them back through the getters.
 */
package com.netease.npsdk.helper;

public class NPPayInfo {
    public String productName = "";
    public long productPrice = 0;
    public String orderid = "";
    public String callbackURL = "";
    public String callbackInfo = "";
    /**
     * Unlike the other fields this one is private, so only setCurrentcyType changes it; it stays
     * CNY unless set.
     */
    private String mCurrentcyType = "CNY";
    public String mProductId="";
    
    public String getProductName() {
        return productName;
    }
    
    /**
     * getMoney and setMoney read and write productPrice, in whatever unit the caller uses.
     */
    public long getMoney() {
        return productPrice;
    }

    public String getCallBackInfo() {
        return callbackInfo;
    }
    
    public String getOrderId() {
        return orderid;
    }
    
    public String getCallbackURL() {
        return callbackURL;
    }

    public String getCurrentcyType() {
        return mCurrentcyType;
    }

    public void setProductName(String pName) {
         productName = pName;
     }
    
    public void setMoney(long nMoney) {
         productPrice = nMoney;
     }
    
    public void setCallBackInfo(String callBackInfo) {
         callbackInfo = callBackInfo;
     }
    
    public void setOrderId(String orderIDStr) {
        orderid = orderIDStr;
    }
    
    public void setCallbackURL(String strUrl) {
        callbackURL = strUrl;
    }
    
    public void setCurrentcyType(String CurrentcyType) {
        mCurrentcyType = CurrentcyType;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String sProductId) {
        mProductId = sProductId;
    }
    
}
