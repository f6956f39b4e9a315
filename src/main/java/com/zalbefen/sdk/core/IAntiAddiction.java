/*
 * Register and query operations; AntiAddictionBase pairs them with component id 3.
 */
package com.zalbefen.sdk.core;

public abstract interface IAntiAddiction
{
  public abstract void antiAddictionRegister();

  public abstract void antiAddictionQuery();
}
