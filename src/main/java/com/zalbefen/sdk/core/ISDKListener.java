/*
 * Callbacks that deliver results to the caller: a generic code and message, login, account switch,
 * payment, logout, restart, unchecked login, SKU currency data as a JSON string and a return to
 * title.
 */
package com.zalbefen.sdk.core;

public abstract interface ISDKListener
{
  public abstract void onResult(int code, String msg);

  public abstract void onLoginResult(LoginResult result);

  public abstract void onSwithAccountResult(LoginResult result);

  public abstract void onPayResult(PayResult result);

  public abstract void onLogout();

  public abstract void onRestartGame(String action);

  public abstract void onLoginResultNoCheck(LoginResult result);

  public abstract void onQuerySkuCurrencyResult(String currencyJson);

  public abstract void onGoToTitle();
}
