/*
 * Adds real-name info, a user center and SKU currency lookup on top of IUserEx2.
 */
package com.zalbefen.sdk.core;

public abstract interface IUserEx3 extends IUserEx2
{
  public abstract int getRealNameInfo();

  public abstract void openUserCenter();

  public abstract void querySkuCurrency(String skuList);
}
