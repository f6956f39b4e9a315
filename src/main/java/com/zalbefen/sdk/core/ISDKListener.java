package com.zalbefen.sdk.core;

/**
 * Callbacks from the SDK to the game; the int in onResult is one of the SDKCode values.
 */
public abstract interface ISDKListener
{
  public abstract void onResult(int paramInt, String paramString);

  public abstract void onLoginResult(LoginResult paramLoginResult);

  public abstract void onSwithAccountResult(LoginResult paramLoginResult);

  public abstract void onPayResult(PayResult paramPayResult);

  public abstract void onLogout();

  public abstract void onRestartGame(String paramString);

  public abstract void onLoginResultNoCheck(LoginResult paramLoginResult);

  public abstract void onQuerySkuCurrencyResult(String paramString);

  public abstract void onGoToTitle();
}
