// Stand-in for the share tool's com.boltrend.tool.share.ShareType (only the member the app uses).
package com.boltrend.tool.share;

public enum ShareType {
    SHARE_TYPE_WEBPAGE
}
