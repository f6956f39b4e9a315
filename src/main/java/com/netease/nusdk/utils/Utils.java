/*
 * Static helpers shared by the channel code. They hold a stored application context and a lazily
 * built main-thread Handler, pick storage paths by free external space, and read manifest
 * meta-data. They also answer network and device queries and cache a user id read from small files
 * in external or private storage. Many helpers need setApplicationContext to have run first;
 * without it their context lookups throw, and several catch that and return a fallback such as
 * null, 0, false or the empty string.
 */
package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Random;

public class Utils {
	public static final int MINSIZEKB = 300;
    public static final String BASE_DIR = "Sonnenblume";
    public static final String NB_DIR = "mmnwgame";
    public static Handler mainHandler;
    public static Object ANY_HANDLER = new Object();
	public static Context context;
	public static Random random;
	public static long userId = 0;

	private static final int[] NETWORKS_TO_CHECK = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX };


	public static void setApplicationContext(Context c) {
		// Storing the application context rather than c itself means the static field does not
		// hold on to an Activity.
		context = c.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return context != null ? context : null;
	}
	
	public static Handler getMainHandler() {
		if (mainHandler == null) {
			try {
				// With no stored context this throws, mainHandler stays null, and the next call
				// tries again.
				mainHandler = new Handler(getApplicationContext().getMainLooper());
			} catch (Throwable t) {
				mainHandler = null;
			}
		}
		return mainHandler;
	}
	
    public static String getSFDataPath(){
        String strPath = new String();
        // External storage is chosen only when more than MINSIZEKB kilobytes are free there;
        // otherwise the private directory under BASE_DIR is used, and that path needs a stored
        // context.
        if(hasTFCard()){
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+BASE_DIR;
        }else{
            strPath = getApplicationContext().getDir(BASE_DIR, Context.MODE_PRIVATE).getAbsolutePath();
        }
        File file = new File(strPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return strPath;
    }

    public static final boolean hasTFCard() {
        return isAvaiableSpaceSDCard(MINSIZEKB);
    }

    public static boolean isAvaiableSpaceSDCard(int sizeMb) {
        boolean flag = false;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String sstate = Environment.getExternalStorageDirectory().getPath();
                android.os.StatFs statfs = new android.os.StatFs(sstate);
                long blockSize = statfs.getBlockSize();
                long blockNums = statfs.getAvailableBlocks();
                // Free bytes divided by 1024 give kilobytes, which are compared with the argument.
                // For example, 100 free blocks of 4096 bytes give 409600 / 1024 = 400, and 400 >
                // 300 passes hasTFCard.
                long availableSpare = (blockNums * blockSize) / 1024;

                if (availableSpare > sizeMb) {
                    flag = true;
                }
            } else {
                flag = false;
            }
        } catch (Throwable e) {
            // Any failure here reads as no usable card.
            flag = false;
        }
        return flag;
    }


	public static String getCustomer(Context context) {
		String appId = getMetaDataString(context, "com.snowfish.customer");
		return appId != null ? appId : "SNOWFISH";
	}

	/**
	 * Drops every brace and hyphen, so {12AB-34CD} becomes 12AB34CD.
	 */
	private static String removeAppIDSign(String appId) {
		String ret = "";
		for (int i = 0; i < appId.length(); i++) {
			if (appId.charAt(i) != '{' && appId.charAt(i) != '}' && appId.charAt(i) != '-') {
				ret += appId.charAt(i);
			}
		}
		return ret;
	}

	public static String getAppId(Context context) {
		String appId = getMetaDataString(context, "com.snowfish.appid");
		// A missing or unreadable entry yields the same fixed fallback string that getCustomer and
		// getChannelId use.
		return appId != null ? removeAppIDSign(appId) : "SNOWFISH";
	}
	
	public static String getChannelId(Context context) {
		String appId = getMetaDataString(context, "com.snowfish.channelid");
		return appId != null ? removeAppIDSign(appId) : "SNOWFISH";
	}


	/**
	 * Tries the external-storage file first and reads the private-storage copy only when that
	 * gives 0.
	 */
	private static long getNBUserId() {
		long uid = readUserInfo(Utils.getNBUserInfoFileHandleTF());
		if (uid == 0) {
			uid = readUserInfo(getNBUserInfoFileHandle());
		}
		return uid;
	}

	public static String getCurrentAPN() {
		try {
			if (getApplicationContext() == null) {
				return "";
			}
			ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// No active network gives the empty string, and so does any failure, including a
			// missing context.
			return info != null ? info.getExtraInfo() : "";
		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * Returns true at the first type in NETWORKS_TO_CHECK whose info is null or whose state is
	 * CONNECTED or CONNECTING. It returns false once all three types fail, and false on any
	 * exception.
	 */
	public static boolean checkNetwork() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			for (int network : NETWORKS_TO_CHECK) {
				if (connectivity.getNetworkInfo(network) == null) {
					return true;
				}
				State netWorkState = connectivity.getNetworkInfo(network).getState();
				if (netWorkState == State.CONNECTED || netWorkState == State.CONNECTING) {
					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	public static String getMetaDataString(Context context, String name) {
		String value = null;
		try {
			PackageManager pm = context.getPackageManager();
			// The GET_META_DATA flag is needed for metaData to be filled in.
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// If the manifest has no meta-data, metaData is null and this returns null, the same
			// as for a missing key or a failed lookup.
			if (bundle != null) {
				value = bundle.getString(name);
			}
		} catch (Throwable t) {
			value = null;
		}
		return value;
	}

	public static int getMetaDataInt(Context context, String name) {
		int value = 0;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				// Bundle.getInt gives 0 for a missing key, so to callers an absent entry looks the
				// same as a stored 0.
				value = bundle.getInt(name);
			}
		} catch (Throwable t) {
			value = 0;
		}
		return value;
	}

	public static String bytesToString(byte[] bytes) {
		// Decodes with the platform default charset.
		return new String(bytes);
	}

	public static void closeSilently(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeSilently(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	public static Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}
	
	public static String getSingInfo() {
		try {
			// Only the first signing certificate is used. Its bytes become a String that is passed
			// to Md5.hex, and any failure, including no stored context, returns the empty string.
			PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = pack.signatures;
			String result = new String(signs[0].toByteArray());
			DebugLog.log("sign", result);
			
			Log.v("sig", result);
			String ret = com.netease.nusdk.a.Md5.hex(result);
			Log.v("sig", ret);
			return ret;
		} catch (Exception e) {
			return "";
		}

	}

	public static File getUserInfoFileHandle() {
		File retPath = null;
		try {
			String strPath = getApplicationContext().getDir(BASE_DIR, Context.MODE_PRIVATE).getAbsolutePath();
			File pathFile = new File(strPath);
			if(!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// The file is only named here, not created, so callers must check that it exists.
			retPath = new File(pathFile, "sf_idle.ini");
		} catch (Exception e) {
			retPath = null;
		}
		return retPath;
	}
	
	private static long readUserInfo(File file) {
		long uid = 0;
		if (file != null && file.exists()) {
			FileInputStream f = null;
			try {
				f = new FileInputStream(file);
				// The whole file is read in a single call; a short read deletes the file and
				// returns 0.
				int length = (int) file.length();
				byte[] plainData = new byte[length];
				if (length != f.read(plainData)) {
					f.close();
					file.delete();
					return uid;
				}
				
				LittleEndianReader reader = new LittleEndianReader(plainData, 0, length);
				int header = reader.readInt();
				// The leading int must equal the expected format header, and the id follows as a
				// long; a file with any other header is deleted and yields 0.
				if (header != 0x00020191){
					f.close();
					file.delete();
					return uid;
				}
				uid = reader.readLong();
				f.close();
			} catch (Exception e) {
			} finally {
				// Exceptions are ignored and leave uid at 0, and this closes the stream on every
				// path, including after the explicit close calls.
				Utils.closeSilently(f);
			}
		}
		return uid;
	}

	public static File getNBUserInfoFileHandleTF() {
		File retPath = null;
		try{
			// Returns null when external storage lacks MINSIZEKB free, and readUserInfo then skips
			// this location.
			if (isAvaiableSpaceSDCard(MINSIZEKB)) {
				String strPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+NB_DIR;
				File pathFile = new File(strPath);
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				retPath = new File(pathFile, "kb_idle.ini");
	        }
        }catch (Exception e) {
        	retPath = null;
		}
		return retPath;
	}
	
	public static long getUserId() {
		// Always returns 0, so getUserInfo always goes on to read the stored files.
		return 0;
	}
	
	/**
	 * A nonzero id is cached in the static userId; a result of 0 is not, so each call repeats the
	 * file reads until one finds an id. A negative id read from file is clamped to 0.
	 */
	public static long getUserInfo(){
		if(userId!=0)
			return userId;
		userId = Utils.getUserId();
		if(userId==0){
			userId = Utils.getNBUserId();
			if(userId<0)
				userId = 0;
		}
		return userId;
	}
	
	private static File getNBUserInfoFileHandle() {
		File retPath = null;
		try {
			String strPath = getApplicationContext().getDir(NB_DIR, Context.MODE_PRIVATE).getAbsolutePath();
			File pathFile = new File(strPath);
			if(!pathFile.exists()) {
				pathFile.mkdirs();
			}
			retPath = new File(pathFile, "kb_idle.ini");
		} catch (Exception e) {
			retPath = null;
		}
		return retPath;
	}
	

	public static String getIMEI(){
		// This value is returned unchanged if the lookup throws, for example when no context is
		// stored.
		String imei = "123456789";
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}
	
	public static String getIMSI(){
		String imsi = "123456789";
		try {
	        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);    
	        imsi = tm.getSubscriberId();
	   }catch(Exception e){    
		   	}
	      return imsi;
	}

    public static String getHDSN(){
        String mHDSN = "";
        String str = "";
        try {
            // The file is read through a child cat process. An IOException is printed and gives
            // the empty string, and so does a command that prints nothing.
            Process pp = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());   
            LineNumberReader input = new LineNumberReader(ir);  
    
            // keep the first line the command prints
            for (; str!= null;) {   
                str = input.readLine(); 
                if (str!= null) {
                    mHDSN = str.trim() ;   
                    break;   
                }   
            }   
            input.close();
            pp.destroy();
        } catch (IOException ex) { 
            ex.printStackTrace(); 
        } 
        return mHDSN;
    } 
}
