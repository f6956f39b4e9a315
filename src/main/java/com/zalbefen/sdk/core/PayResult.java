/*
 * Outcome of a payment for ISDKListener.onPayResult; the constructor sets every field except
 * tradeId, which stays empty unless assigned directly.
 */
package com.zalbefen.sdk.core;

public class PayResult
{
  public Boolean isSuccessful = Boolean.valueOf(false);
  public String channelId = "";
  public String userId = "";
  public String orderId = "";
  public String tradeId = "";

  public PayResult(Boolean isSuccessful, String channelId, String userId, String orderId) {
    this.isSuccessful = isSuccessful;
    this.channelId = channelId;
    this.userId = userId;
    this.orderId = orderId;
  }
}
