/*
 * Marker type with no methods; the dispatcher accepts one but keeps nothing.
 */
package com.netease.nusdk.helper;

public interface NEPayResultExtendListener {
}
