package com.netease.npsdk.protocol;

/**
 * The game currency of the last pay info reply.
 */
public class CurrencyInfo {
    /**
     * Static: null and zero until a pay info reply has been stored.
     */
    public static String currencyName;
    public static long balance;
    public static int payRate;
}
