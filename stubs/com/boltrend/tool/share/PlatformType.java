// Stand-in for the share tool's com.boltrend.tool.share.PlatformType: each platform with the
// package of the app that shares to it.
package com.boltrend.tool.share;

public enum PlatformType {
    PLATFORM_TYPE_FACEBOOK("com.facebook.katana");

    public final String appPackage;

    PlatformType(String appPackage) {
        this.appPackage = appPackage;
    }
}
