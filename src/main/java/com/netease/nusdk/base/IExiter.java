/*
 * Channel exit hook that the dispatcher forwards to when present.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

public interface IExiter {
	void exit(Activity activity, NEOnlineExitListener exitListener);
}
