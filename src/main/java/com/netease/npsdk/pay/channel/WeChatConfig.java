package com.netease.npsdk.pay.channel;

/**
 * WeChat settings sent by the server (login type 7, pay type 5, pay-param type 16).
 */
public class WeChatConfig {
    /**
     * Empty until the server's settings are stored here.
     */
    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String MCHID = "";
    public static String APIKEY = "";
    public static String NOTIFY_URL = "";
}
