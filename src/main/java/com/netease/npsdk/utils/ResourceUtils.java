/*
 * Resolves resource ids by name within the app's own package, with one resource type for each
 * getter.
 */
package com.netease.npsdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 for an unknown name, so this throws Resources.NotFoundException,
     * while the id getters return that 0.
     */
    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getThemeId(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
