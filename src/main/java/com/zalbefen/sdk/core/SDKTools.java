package com.zalbefen.sdk.core;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Map;

/**
 * Static helpers for reading bundled asset files and simple string checks.
 */
public class SDKTools {

    /**
     * Returns an empty string on any failure, so callers cannot tell a missing asset from an empty
     * one.
     */
    public static String getAssetConfigs(Activity context, String configName){
        String configContext = "";
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open(configName);
            // available() is taken as the whole file length and a single read() fills the buffer;
            // the stream is never closed.
            int len = inputStream.available();
            byte[] bytes = new byte[len];
            inputStream.read(bytes);
            configContext = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configContext;
    }

    public static boolean isNullOrEmpty(String str){
        return str == null ? true : str.isEmpty();
    }

    /**
     * Always returns null; callers must handle a null map.
     */
    public static Map<String, String> getAssetPropConfig(Activity context, String configName){

        return null;
    }

    /**
     * Always reports the network as available.
     */
    public static boolean isNetworkAvailable(Activity context){
        return true;
    }
}
