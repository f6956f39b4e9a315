/*
 * Bridges the game's SDKCore layer to the NEOnlineHelper channel SDK and to the Google Play
 * billing service. initSDK must run first: it takes the activity from SDKCore, registers the init
 * and login listeners, forwards activity lifecycle calls to NEOnlineHelper through an SDKCore
 * callback, and binds the billing service. A successful login is passed back to SDKCore and starts
 * a server check on a background thread. Every payment reports its outcome to SDKCore, and a
 * successful one also sends a payment record to NEOnlineHelper. The shared state is the activity
 * in mContext, the firstStart flag, and the billing proxy in mService, which is filled
 * asynchronously once the service connects.
 */
package com.zalbefen.sdk.boltrendNmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.zalbefen.sdk.core.IActivityListener;
import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayParams;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.SDKCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class boltrendSdk {
    private static boltrendSdk instance;

    private ServiceConnection mServiceConn;
    /**
     * Null until onServiceConnected fires, and null again after a disconnect or unBindService;
     * querySkuCurrency returns early while it is null.
     */
    private IInAppBillingService mService;


    public static boltrendSdk getInstance()
    {
        if(instance ==null)
        {
            instance =new boltrendSdk();
        }
        return  instance;
    }

    /**
     * Taken from SDKCore in initSDK; every NEOnlineHelper call, dialog and toast here uses it, so
     * they all need initSDK to have run first.
     */
    private Activity mContext;
    private boolean firstStart =true;
    public void  initSDK()
    {
        mContext = SDKCore.getInstance().getContext();
        SDKCore.getInstance().getSDKParams();

        // The init outcome is only logged, so nothing here stops login or pay from being called
        // after init reports fail.
        NEOnlineHelper.onCreate(mContext, new NEOnlineInitListener() {
        @Override
        public void onResponse(String response, String message){
            if(response.equalsIgnoreCase("success")) {
                // SDK 初始化成功
                Log.d("initSDK","success:");
            } else if(response.equalsIgnoreCase("fail")) {
                // SDK 初始化失败
                Log.d("initSDK","fail:");
            }
        }
    });
        //logIn
        NEOnlineHelper.setLoginListener(mContext, new NEOnlineLoginListener() {
            @Override
            public void  onLoginSuccess(NEOnlineUser user,Object extend){
                try
                {
                    Log.e("onLoginSuccess:","ChannelId"+user.getChannelId());
                    Log.e("onLoginSuccess:","ChannelUserId"+user.getChannelUserId());
                    Log.e("onLoginSuccess:","UserName"+user.getUserName());

                    // SDKCore learns of the login before the server check starts, so the game
                    // proceeds whether or not that check later passes.
                    SDKCore.getInstance().onLoginResult(new LoginResult(
                            user.getChannelId(),
                            user.getChannelUserId(),
                            user.getUserName(),
                            user.getToken()
                    ));
                    loginCheck(user);

                } catch ( Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void  onLoginFailed(String  errString, Object  extend){
                // 登陆失败
            }

            @Override
            public void  onLogout(Object  extend){

                // A logout from the channel side sends the game back to its title screen through
                // SDKCore.
                SDKCore.getInstance().onGoToTitle();
            }
        });


        SDKCore.getInstance().setActivityCallback(new IActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                NEOnlineHelper.onActivityResult(mContext, requestCode, resultCode, data);
            }

            @Override
            public void onResume() {
                NEOnlineHelper.onResume(mContext);
            }

            @Override
            public void onRestart() {
                // The first restart is skipped
                if(!firstStart) {
                    NEOnlineHelper.onRestart(mContext);
                } else {
                    firstStart = false;
                }
            }

            @Override
            public void onPause() {
                NEOnlineHelper.onPause(mContext);
            }

            @Override
            public void onStop() {
                NEOnlineHelper.onStop(mContext);
            }

            @Override
            public void onDestroy() {
                NEOnlineHelper.onDestroy(mContext);
                // Destroy also releases the billing binding, so the service connection does not
                // outlive the activity.
                unBindService(mContext);
            }

            @Override
            public void onBackPressed() {
                Toast.makeText(mContext,"onBackPressed",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onExit() {

            }
        });


        // Billing binding starts last; mService stays null until the connection callback arrives,
        // so SKU queries made right after init return early.
        IabSetup(mContext);
    }

	/**
	 * Checks the login with the game's server: it builds a GET URL from the LOGIN_NOTIFY_URL
	 * parameter and the user's credentials, requests it on a new thread, and treats a body of
	 * exactly 0 as a pass; any other result is only logged.
	 */
	public void loginCheck(NEOnlineUser user)
	{
		final NEOnlineUser loginUser = user;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String  LoginCheckUrl = null;
				try {
					// Braces and hyphens are stripped from the channel id before it replaces
					// {sdkid}; for example, {12-34} becomes 1234.
					String sdkId = loginUser.getChannelId().replace("{","").replace("}","").replace("-","");
					String baseUrl = SDKCore.getInstance().getSDKParams().getString("LOGIN_NOTIFY_URL").replace("{sdkid}",sdkId);
					LoginCheckUrl = baseUrl + createLoginURL(loginUser);
					Log.d("LoginCheck","url:"+baseUrl);
					if (LoginCheckUrl == null)
					{
						return;
					}

					String result = executeHttpGet(LoginCheckUrl);
					Log.d("LoginCheck","result:"+ result);
					// A failed request makes executeHttpGet return null, so this equals call
					// throws and control lands in the catch below.
					if (!result.equals("0"))
					{
						Log.e("LoginCheck","Fail");
					}
				}catch (Exception e){
					Log.e("ganga","LoginCheck ERROR:"+e.toString());
				}
			}
		}).start();

	}

    /**
     * Performs a blocking HTTP GET with a 5-second read timeout and returns the body with its line
     * breaks removed, since readLine drops them and lines are appended directly. Any exception is
     * printed and yields null.
     */
    private String executeHttpGet(String urlString) {
        String result = null;

        java.io.InputStreamReader isr = null;
        java.io.BufferedReader br = null;
        HttpURLConnection conn = null;
        StringBuffer response = new StringBuffer("");
        try {

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);

            isr = new java.io.InputStreamReader(conn.getInputStream());
            br = new java.io.BufferedReader(isr);
            String line = null;

            while ((line = br.readLine()) != null) {
                response.append(line);
            }

            result = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

	/**
	 * Builds the query string, starting with ?. Each value is URL-encoded as UTF-8, so characters
	 * such as & or = in a token cannot split the parameters. A null user shows a not-logged-in
	 * toast and returns null.
	 */
	private String createLoginURL(NEOnlineUser user) throws UnsupportedEncodingException {
		String strLogURL = null;
		if (user==null)
		{
			Toast.makeText(mContext, "未登录", Toast.LENGTH_SHORT).show();
			return strLogURL;
		}
//		app=应用程序在SDK注册的ProductCode
//		sdk=渠道sdk的Id
//		uin=渠道的userId
//		sess=渠道sdk返回的token串
		strLogURL = "?app="+URLEncoder.encode(user.getProductCode(), "utf-8")+"&sdk="+URLEncoder.encode(user.getChannelId(), "utf-8")+"&uin="+URLEncoder.encode(user.getChannelUserId(), "utf-8")+"&sess="+URLEncoder.encode(user.getToken(), "utf-8") ;
		return strLogURL;
	}

    public  void  login()
    {
        Log.d("boltrend","login!");
        NEOnlineHelper.login(mContext, "Login");
    }

    public void logout()
    {
        Log.d("boltrend:","logout");
        NEOnlineHelper.logout(mContext,"LoginOut");
    }

    /**
     * Asks NEOnlineHelper to exit. If the channel supplies its own exit flow, the activity
     * finishes only when that flow reports true. If it supplies none, a local confirm dialog
     * appears: its confirm button finishes the activity, and its cancel button just dismisses the
     * dialog.
     */
    public void exit()
    {
        NEOnlineHelper.exit(mContext , new NEOnlineExitListener() {
            @Override
            public void  onSDKExit(boolean exite){
                if(exite) {
                    mContext.finish();
                }
            }

            @Override
            public void  onNoExiterProvide(){
                new AlertDialog.Builder(mContext).setTitle("退出").setMessage("是否退出遊戲?").setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public  void  onClick(DialogInterface dialog, int whichButton) {
                                mContext.finish();

                            }
                        }).setNegativeButton("取消",null).show();
            }

        });
    }

    /**
     * Looks up Play Store details for a comma-separated SKU list and reports them to SDKCore as
     * one JSON object. Spaces are removed before splitting, so "a, b" yields a and b.
     */
    public void  querySkuCurrency(String strSkuList)
    {
        if (null == mService) {
            Log.d("QuerySkuCurrency","mService is null");
            return;
        }

        List<String> arrayList = Arrays.asList(strSkuList.replace(" ","").split(","));
        ArrayList<String> skuList=new ArrayList<String>();
        for(String item:arrayList)
        {
            Log.d("QuerySkuCurrency add",item);
            skuList.add(item);
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            Log.d("QuerySkuCurrency","getSkuDetails start");
            Bundle skuDetails = mService.getSkuDetails(3, "com.boltrend.mitratc",
                    "inapp", querySkus);
            int res = skuDetails.getInt("RESPONSE_CODE");
            Log.d("QuerySkuCurrency res",String.valueOf(res));
            // Response code 0 is the billing OK result; any other code, and any exception, leaves
            // SDKCore without a result.
            if (res == 0) {
                ArrayList<String>  responseList =
                        skuDetails.getStringArrayList("DETAILS_LIST");
                Log.d("QuerySkuCurrency size",String.valueOf(responseList.size()));

                JSONObject resJson = new JSONObject();
                // Details are keyed by their position as strings, so two SKUs give
                // {"0":{...},"1":{...}} in response order.
                int index = 0;
                for(String item:responseList)
                {
                    JSONObject element = new JSONObject(item);
                    resJson.put(Integer.toString(index),element);
                    Log.d("QuerySkuCurrency r",item);
                    index++;
                }
                SDKCore.getInstance().onQuerySkuCurrencyResult(resJson.toString());
            }
        }catch (Exception e){
            Log.d("QuerySkuCurrency","exception");
        }

    }

    /**
     * Starts a channel payment. The pass-through string joins userId, orderId, productId and
     * extension with commas, for example 1001,A7,5,x, and goes with the configured notify URL.
     * Each of the three callbacks reports a PayResult to SDKCore with the same user and order ids.
     */
    public void pay(PayParams data) {
        NEOnlineHelper.pay(mContext, data.price,data.productName, data.productId,data.curency, data.buyNum, data.userId+","+data.orderId+","+data.productId+","+data.extension,SDKCore.getInstance().getSDKParams().getNotifyUrl(), new NEOnlinePayResultListener() {
            @Override
            public void  onSuccess(String  result) {
                Log.d("NEOnlineHelper.pay","onSuccess:"+result);
                SDKCore.getInstance().onPayResult(
                        new PayResult(true,
                                SDKCore.getInstance().getSDKParams().getChannelId(),
                                data.userId,
                                data.orderId));
                setDataAfterPay(data);
            }

            @Override
            public void  onFailed(String  result) {
                Log.d("NEOnlineHelper.pay","onFailed:"+result);
                SDKCore.getInstance().onPayResult(
                        new PayResult(false,
                                SDKCore.getInstance().getSDKParams().getChannelId(),
                                data.userId,
                                data.orderId));
            }

            @Override
            public void  onOderNo(String result){
                Log.d("NEOnlineHelper.pay","onOderNo:"+result);
                SDKCore.getInstance().onPayResult(
                        new PayResult(false,
                                SDKCore.getInstance().getSDKParams().getChannelId(),
                                data.userId,
                                data.orderId));
            }
        });
    }

    /**
     * Converts role data to JSON and sends it under event names chosen by submitState. Create role
     * sends createrole and submitReg; login sends enterServer and submitLogin plus setRoleData;
     * level up sends levelup; any other state sends nothing.
     */
    public void submitRoleData(RoleParams roleData) {

        try
        {
            JSONObject data = new JSONObject();
            // roleId must be a numeric string: otherwise Integer.valueOf throws, the catch below
            // prints the exception, and no event is sent.
            data.put("roleId", Integer.valueOf(roleData.roleId));
            data.put("roleName", roleData.roleName);
            // A zero level or zone falls back to 1, so level 0 on zone 0 is sent as level 1 on
            // zone 1; an empty zone or party name falls back to a fixed text.
            data.put("roleLevel", roleData.roleLevel != 0 ? roleData.roleLevel : 1);
            data.put("zoneId", roleData.serverId != 0 ? roleData.serverId : 1);
            data.put("zoneName", roleData.serverName.isEmpty() ? "无":roleData.serverName);
            data.put("balance", 0);
            data.put("vip", roleData.vip);
            data.put("partyName", roleData.partyName.isEmpty() ? "无帮派":roleData.partyName);
            data.put("roleCTime",  roleData.roleCreateTime);
            // Computed by subtracting roleCreateTime from the current millisecond clock, so it is
            // meaningful only when roleCreateTime is also in milliseconds.
            data.put("roleLevelMTime", System.currentTimeMillis() - roleData.roleCreateTime);

            if(roleData.submitState == RoleParams.SUBMIT_STATE.SUBMIT_STATE_CREATEROLE.toNumber())
            {
                Log.d("submitRoleData:","createrole");
                NEOnlineHelper.setData(mContext, "createrole", data.toString());
                NEOnlineHelper.setData(mContext, "submitReg", data.toString());
            }
            else if (roleData.submitState == RoleParams.SUBMIT_STATE.SUBMIT_STATE_LOGIN.toNumber())
            {
                Log.d("submitRoleData:","enterServer");
                NEOnlineHelper.setData(mContext, "enterServer", data.toString());
                NEOnlineHelper.setData(mContext, "submitLogin", data.toString());

                NEOnlineHelper.setRoleData(mContext, roleData.roleId,roleData.roleName,Integer.toString(roleData.roleLevel),Integer.toString(roleData.serverId),roleData.serverName);
            }
            else if (roleData.submitState == RoleParams.SUBMIT_STATE.SUBMIT_STATE_LEVELUP.toNumber())
            {
                Log.d("submitRoleData:","levelup");
                NEOnlineHelper.setData(mContext, "levelup", data.toString());
            }
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the userCenter event only when NEOnlineHelper reports isUserCenterExist as YES, in any
     * letter case; otherwise the call does nothing.
     */
    public void openUserCenter() {
        if(NEOnlineHelper.getData(mContext, "isUserCenterExist", "").equalsIgnoreCase("YES") ) {
            NEOnlineHelper.setData(mContext, "userCenter", ""); // "userCenter" event
        }
    }

    /**
     * Sends the submitPayment record after a successful pay. Price is read as hundredths, so 600
     * becomes 6.0, while paymentType and currencyType are fixed strings rather than values taken
     * from PayParams.
     */
    public void setDataAfterPay(PayParams data){

        try
        {
            JSONObject param =new JSONObject();
            param.put("transactionId",data.orderId);
            param.put("paymentType","alipay");
            param.put("currencyType","CNY");
            param.put("currencyAmount",(double)data.price*0.01);

            Log.d("setDataAfterPay:","submitPayment");

            NEOnlineHelper.setData(mContext, "submitPayment", param.toString());
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds the Play Store billing service once: a non-null mService means a live connection and
     * skips rebinding, and the connection callbacks set or clear mService.
     */
    public void IabSetup(Activity activity) {
        Log.d("IabSetup", "coming in!");
        if (null != mService)
        {
            Log.d("IabSetup","mService not null!");
            return;
        }


        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("IabSetup", "Billing service disconnected");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                Log.d("IabSetup", "Billing service connected");
                mService = IInAppBillingService.Stub.asInterface(service);

            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding by action needs an explicit package on Android, and this also pins the bind to
        // the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        Log.d("IabSetup", "IabSetup is end");
    }

    /**
     * Unbinds only while mService is set, so a connection that never completed, or has already
     * disconnected, is not unbound here.
     */
    public void unBindService(Activity activity)
    {
        if (mService != null ) {
            activity.unbindService(mServiceConn);
            mService = null;
        }
    }
}
