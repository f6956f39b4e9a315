/*
 * Simulated login for testing without a real channel. login posts a message to a shared
 * main-looper handler, which opens a dialog on the calling activity. The dialog's two buttons
 * report failure or success, with a fixed demo user, to the listener from setUserListener. logout
 * reports at once, and every report is dropped while no listener is set.
 */
package com.netease.nusdk.sfonline.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener{
	private NEOnlineLoginListener loginListener;
	/**
	 * Static, so all instances share it; onDestroy in ActivityStubImpl sets it back to null.
	 */
	public static Handler waitingHandler;
	private Object customObject;
	
	@Override
	public void login(final Activity activity, Object customObject) {
		// Kept in a field because the dialog answers later; a second login before a click replaces
		// it, so the click reports the newer object.
		this.customObject = customObject;
		prepareWaitingHandler(activity);
		// The what value 4 must match the check in handleMessage. The handler calls
		// showSelectDialog on the instance that first built it, so that instance's listener and
		// customObject are the ones used.
		waitingHandler.obtainMessage(4, activity).sendToTarget();
	}
	
	private void showSelectDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Simulate login status:");
		builder.setPositiveButton("Fail", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onLoginFailed("Fail", customObject);
			}
		});
		builder.setNegativeButton("Success", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				long uid = System.currentTimeMillis();
				String sid = "demouser" + uid;
				NEOnlineUser user = INEOnlineUserHoloder.createUser(activity, "4FF036A13254EAFE", "demouser", sid);
				onLoginSuccess(user, customObject);
			}
		});
		builder.create().show();
	}
	
	public void logout(Activity activity, Object customObject) {
		onLogout(customObject);
	}

	public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
		this.loginListener = listener;
	}
	
	public void onLogout(Object customObject) {
		if(loginListener!=null){
			loginListener.onLogout( customObject);
		}
	}
	
	public void onLoginSuccess(NEOnlineUser user, Object customObject) {
		if(loginListener!=null){
			loginListener.onLoginSuccess(user, customObject);
		}
	}
	
	public void onLoginFailed(String error_msg, Object custom_object) {
		if(loginListener!=null){
			loginListener.onLoginFailed(error_msg, custom_object);
		}
	}
	
	/**
	 * The handler is static and built once; each login's message carries the activity that asked,
	 * so the dialog shows on it.
	 */
	private void prepareWaitingHandler(final Activity activity) {
		if (waitingHandler == null) {
			waitingHandler = new Handler(IUtils.getMainHandler().getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 4) {
						showSelectDialog((Activity) msg.obj);
					}
				}

			};
		}
	}

}
