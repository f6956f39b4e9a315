/*
 * Payment operation; PayBase pairs it with component id 2.
 */
package com.zalbefen.sdk.core;

public abstract interface IPay
{
  public abstract void pay(PayParams params);
}
