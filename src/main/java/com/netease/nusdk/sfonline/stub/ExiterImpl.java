/*
 * Exit stub with no exit UI of its own: it calls onNoExiterProvide on the listener and does
 * nothing when the listener is null.
 */
package com.netease.nusdk.sfonline.stub;

import android.app.Activity;

import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.helper.NEOnlineExitListener;

public class ExiterImpl implements IExiter {

	@Override
	public void exit(Activity activity, final NEOnlineExitListener exitListener) {
		if (exitListener != null) {
			exitListener.onNoExiterProvide();
		}
	}

}
