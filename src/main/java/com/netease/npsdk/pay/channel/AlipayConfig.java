package com.netease.npsdk.pay.channel;

/**
 * Alipay settings sent by the pay server (pay-param type 8).
 */
public class AlipayConfig {
    /**
     * Empty until the pay server's settings are stored here.
     */
    public static String PARTNER = "";
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA_PUBLIC = "";
    public static String NOTIFY_URL = "";
}
