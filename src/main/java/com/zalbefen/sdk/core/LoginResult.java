/*
 * Identifiers a login produces, passed to ISDKListener's login callbacks; the fields are public
 * and writable as well as exposed through getters.
 */
package com.zalbefen.sdk.core;

public class LoginResult
{
  public String channelId;
  public String accessId;
  public String userName;
  public String token;

  public LoginResult(String channelId, String accessId, String userName, String token)
  {
    this.channelId = channelId;
    this.accessId = accessId;
    this.userName = userName;
    this.token = token;
  }

  public String getAccessId() {
    return this.accessId;
  }

  public String getUserName() {
    return this.userName;
  }

  public String getChannelId() {
    return this.channelId;
  }

  public String getToken() {
    return this.token;
  }
}
