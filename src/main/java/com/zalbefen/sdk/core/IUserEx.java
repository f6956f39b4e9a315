/*
 * Extends IUser with a pause operation.
 */
package com.zalbefen.sdk.core;

public abstract interface IUserEx extends IUser
{
  public abstract void pause();
}
