/*
 * Adds a login-state query and back-button handling to IUserEx.
 */
package com.zalbefen.sdk.core;

public abstract interface IUserEx2 extends IUserEx
{
  public abstract int getLoginState();

  public abstract void androidBackPressed();
}
