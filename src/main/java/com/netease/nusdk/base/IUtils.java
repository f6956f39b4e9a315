package com.netease.nusdk.base;

import com.netease.nusdk.utils.Utils;

/**
 * The channels' name for Utils: IUtils.getMainHandler() is Utils.getMainHandler().
 */
public class IUtils extends Utils {
}
