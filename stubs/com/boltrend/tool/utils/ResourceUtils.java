// Stand-in for the share tool's com.boltrend.tool.utils.ResourceUtils: resource ids by name.
package com.boltrend.tool.utils;

import android.content.Context;

public class ResourceUtils {
    /** The app's drawable of that name, or 0. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
