/*
 * Account operations: login, logout, exit and reporting role data.
 */
package com.zalbefen.sdk.core;

public abstract interface IUser
{
  public abstract void login();

  public abstract void logout();

  public abstract void exit();

  public abstract void submitRoleData(RoleParams roleData);
}
