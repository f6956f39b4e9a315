/*
 * Abstract payment component fixed at component id 2; subclasses implement pay.
 */
package com.zalbefen.sdk.core;

public abstract class PayBase implements IComponent, IPay
{
  public int getComponentId()
  {
    return 2;
  }
}
