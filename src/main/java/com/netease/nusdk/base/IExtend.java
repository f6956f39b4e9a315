/*
 * Optional channel hooks for role and key-value data; the dispatcher reads a null getData result
 * as "".
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IExtend {
	void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

	void setData(Context context, String key, Object value);

	String getData(Context context, String key, Object value);
}
