/*
 * Abstract anti-addiction component fixed at component id 3; subclasses supply both operations.
 */
package com.zalbefen.sdk.core;

public abstract class AntiAddictionBase implements IComponent, IAntiAddiction
{
  public int getComponentId()
  {
    return 3;
  }
}
