/*
 * Static helpers that read assets through the activity's AssetManager. getAssetPropConfig parses
 * the text returned by getAssetConfigs, so an unreadable asset gives an empty map instead of an
 * exception.
 */
package com.zalbefen.sdk.core;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /**
     * Returns the asset decoded as UTF-8, or "" when opening or reading throws; the exception is
     * printed and not rethrown.
     */
    public static String getAssetConfigs(Activity context, String configName){
        String configContext = "";
        try {
            AssetManager assetManager = context.getResources().getAssets();
            try (InputStream inputStream = assetManager.open(configName)) {
                // available() is taken as the whole file length and a single read() fills the
                // buffer.
                int len = inputStream.available();
                byte[] bytes = new byte[len];
                inputStream.read(bytes);
                configContext = new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configContext;
    }

    public static boolean isNullOrEmpty(String str){
        // null and "" both give true; a string of only whitespace gives false.
        return str == null ? true : str.isEmpty();
    }

    /**
     * Reads a properties asset (UTF-8) into a map; empty when the asset can't be read.
     */
    public static Map<String, String> getAssetPropConfig(Activity context, String configName){
        Map<String, String> configs = new HashMap<String, String>();
        try {
            Properties properties = new Properties();
            properties.load(new StringReader(getAssetConfigs(context, configName)));
            for (String key : properties.stringPropertyNames())
                configs.put(key, properties.getProperty(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Returns true for any context; nothing is checked.
     */
    public static boolean isNetworkAvailable(Activity context){
        return true;
    }
}
