/*
 * Wraps a string map of configuration values with typed lookups and getters for fixed keys.
 * getString and getInt return defaults for absent keys, "" and -1. The named getters return the
 * raw value, or null when the key is absent.
 */
package com.zalbefen.sdk.core;

import java.util.Map;

public class SDKConfigData
{
  private Map<String, String> configParams;

  public SDKConfigData(Map<String, String> value)
  {
    this.configParams = value;
  }

  public boolean contains(String key) {
    return this.configParams.containsKey(key);
  }

  public String getString(String key) {
    if (contains(key)) {
      return this.configParams.get(key);
    }
    return "";
  }

  public int getInt(String key) {
    if (contains(key)) {
      // A present but non-numeric value throws NumberFormatException instead of returning -1.
      return Integer.parseInt(this.configParams.get(key));
    }
    return -1;
  }

  public Boolean isDebugMode()
  {
    // Case-insensitive; an absent key or any value other than true gives false.
    return Boolean.valueOf(Boolean.parseBoolean(this.configParams.get("DEBUG")));
  }

  public String getProjectName() {
    return this.configParams.get("PROJECT_NAME");
  }

  public String getApplicationId() {
    return this.configParams.get("APPLICATION_ID");
  }

  public String getChannelId() {
    return this.configParams.get("CHANNEL_ID");
  }

  public String getCpId() {
    return this.configParams.get("CP_ID");
  }

  public String getServerId() {
    return this.configParams.get("SERVER_ID");
  }

  public String getServerName() {
    return this.configParams.get("SERVER_NAME");
  }

  public String getAppId() {
    return this.configParams.get("APP_ID");
  }

  public String getAppKey() {
    return this.configParams.get("APP_KEY");
  }

  public String getPublicKey() {
    return this.configParams.get("PUBLIC_KEY");
  }

  public String getVersion() {
    return this.configParams.get("VERSION_NAME");
  }

  public int getVersionCode() {
    // Unlike getInt there is no default: an absent or non-numeric VERSION_CODE throws
    // NumberFormatException.
    return Integer.parseInt(this.configParams.get("VERSION_CODE"));
  }

  public String getNotifyUrl() {
    return this.configParams.get("NOTIFY_URL");
  }
}
