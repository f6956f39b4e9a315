/*
 * The id is the key under which ComponentFactory registers each instance.
 */
package com.zalbefen.sdk.core;

public abstract interface IComponent
{
  public abstract int getComponentId();
}
