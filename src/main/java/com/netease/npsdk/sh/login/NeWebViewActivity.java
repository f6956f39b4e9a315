/*
 * Shows a full-screen web page for login and account binding. onCreate builds the page address
 * from intent extras, configures the WebView with a JavaScript bridge and an auth cookie, and then
 * loads the page. A WebViewClient replaces failed main-frame loads with a timeout panel, and
 * tapping that panel reloads the same address. The back button and back key step back through page
 * history when that is allowed and no timeout is showing. Otherwise, like the close button, they
 * leave the screen, report a payment failure when a pay listener is set outside the user center,
 * and report bind_failure when a bind callback was asked for and the bind has not finished.
 */
package com.netease.npsdk.sh.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeWebViewActivity extends BaseActivity {

    private WebView mWebview = null;
    private String mUrl;
    private ImageView imClose;
    private View imBack;
    private String mType;
    private RelativeLayout rlTimeOut;
    private int mTemplate = -1;
    private int isBind;
    /**
     * Read from the intent and also handed to the JavaScript bridge; when true, leaving while
     * finishAccountBind is false reports bind_failure to the user center's bind listener.
     */
    private boolean hasBindCallback = false;
    private int isChangeBind;
    /**
     * True while the timeout panel replaces the WebView; while it is set, back presses leave the
     * screen instead of stepping back through page history.
     */
    private boolean isTimeout;
    /**
     * Package-private and kept across instance state; it can veto in-page back navigation even
     * when the WebView has history.
     */
    boolean mCanWebGoBack = true;

    /**
     * Package-private and kept across instance state; once true, leaving the screen no longer
     * reports bind_failure.
     */
    boolean finishAccountBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setFullScreen(true);
        isTimeout = false;
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
        initViews();
        final String url = getIntent().getStringExtra("url");
        mType = getIntent().getStringExtra("type");
        isBind = getIntent().getIntExtra("bind", 0);
        isChangeBind = getIntent().getIntExtra("isChangeBind", -1);
        hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
        mTemplate = getIntent().getIntExtra("template", -1);

        if (!TextUtils.isEmpty(mType)) {
            // A non-empty type also overwrites the global default login type, which outlives this
            // screen.
            NPConst.LOGIN_TYPE_DEFAULT = mType;
        }
        // The query is built in a fixed order: appid, optional type, optional template, bind,
        // optional isChangeBind, realname. For example, with type empty, template -1, bind 1 and
        // isChangeBind -1, the address becomes url?appid=A&bind=1&realname=R. The url extra must
        // not already carry a query, because "?" is always appended.
        mUrl = url + "?appid=" + IUtils.getMiddleAppid() + (TextUtils.isEmpty(mType) ? "" : ("&type=" + mType));
        if (mTemplate != -1){
            mUrl += "&template=" + mTemplate;
        }
        mUrl += ("&bind=" + isBind);
        if (isChangeBind != -1){
            mUrl += ("&isChangeBind=" + isChangeBind);
        }

        mUrl += "&realname=" + LoginInfo.isRealNameAuth;
        LogHelper.log(mUrl);
        // Must run after mUrl is complete, since the auth cookie is keyed to it, and before
        // loadUrl, so the first request already has settings, bridge and cookie.
        doSetWebView();
        mWebview.loadUrl(mUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("canWebGoBack", mCanWebGoBack);
        outState.putBoolean("finishAccountBind", finishAccountBind);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        if (outState != null){
            // The defaults match the fields' initial values, so a bundle without these keys
            // changes nothing.
            mCanWebGoBack = outState.getBoolean("canWebGoBack", true);
            finishAccountBind = outState.getBoolean("finishAccountBind", false);
        }

    }

    private void initViews() {
        rlTimeOut = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
        mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
        imBack = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
        imBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the back key: go back in page history only when both the WebView
                // and mCanWebGoBack allow it and no timeout panel is shown.
                if(canWebGoBack() && !isTimeout) {
                    mWebview.goBack();
                } else {
                    if(!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
                        NPPayCenter.instance().getPayListener().payFail(20, "Fail");
                    }
                    finish();
                    // bind_failure is reported only if a callback was requested and the page never
                    // marked the bind finished.
                    if (hasBindCallback && !finishAccountBind){
                        NPUserCenter.instance().invokeBindListener(false, "bind_failure");
                    }
                }

            }
        });
        imClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "bt_close"));
        // The activity itself is the listener; onNoDoubleClick matches the bt_close id.
        imClose.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void doSetWebView() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        // Requests then carry the middle app id and the SDK version after the default user agent
        // text.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " boltrend-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        LogHelper.log(webSettings.getUserAgentString());
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Exposes the bridge object to page scripts under the name btjsapi.
        mWebview.addJavascriptInterface(new BoltrendJSAPI(NeWebViewActivity.this, hasBindCallback), "btjsapi");
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all cookies first, so only the auth cookie set below is present for this session.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        LogHelper.setDebug(true);
        LogHelper.log("cookie+1+++++" + NPConst.IS_EMAIL_LOGIN);
        // IS_EMAIL_LOGIN is a global one-shot flag: only the first time it is seen false is the
        // auth=userId|sessionId cookie written, and only when the login flag is set.
        if (!NPConst.IS_EMAIL_LOGIN) {
            NPConst.IS_EMAIL_LOGIN = true;
            if (IUtils.getLoginFlag() && !TextUtils.isEmpty(String.valueOf(UserInfo.getUserId())) && !TextUtils.isEmpty(String.valueOf(UserInfo.getSessionId()))) {
                LogHelper.log("cookie++++++");
                cookieManager.setCookie(mUrl, "auth=" + UserInfo.getUserId() + "|" + UserInfo.getSessionId());
            }
        }
        //compatible sdk 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, cookie changes reach the WebView only after an explicit sync.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getApplicationContext());
            cookieSyncManager.sync();
        }

        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new CustomWebChromeClient());
    }


    class CustomWebViewClient extends WebViewClient{

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int code = errorResponse.getStatusCode();
            LogHelper.log("code++++++" + code);
            int statusCode = errorResponse.getStatusCode();
            // Only 404 and 500 on the main frame switch to the timeout panel; other statuses and
            // failed sub-resources leave the page as it is.
            if ((404 == statusCode || 500 == statusCode) && request.isForMainFrame()) {
                // Blank page avoids the default error page showing.
                view.loadUrl("about:blank");// 避免出现默认的错误界面
                showTimeout();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Acted on only from API 23; on older devices the four-argument overload below handles
            // errors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
                int code = error.getErrorCode();
                // A zero code blanks the page without showing the timeout panel.
                if (0 != code) {
                    showTimeout();
                }
                LogHelper.log("code++1++++" + code);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogHelper.log("code++2++++" + errorCode);
            // Any non-zero code blanks the page and shows the timeout panel.
            if (0 != errorCode) {
                view.loadUrl("about:blank");// 避免出现默认的错误界面
                showTimeout();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Both buttons and the back key cancel the handler, and none of them proceeds, so the
            // page over the failing certificate is not loaded.
            AlertDialog.Builder builder = new AlertDialog.Builder(NeWebViewActivity.this);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    private void showTimeout() {
        // The flag is set first so that back handling already treats the screen as timed out.
        isTimeout = true;
        rlTimeOut.setVisibility(View.VISIBLE);
        mWebview.setVisibility(View.GONE);
        rlTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying clears the flag, shows the WebView again and reloads the full mUrl,
                // with the same query.
                isTimeout = false;
                rlTimeOut.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
                mWebview.loadUrl(mUrl);
            }
        });
    }

    class CustomWebChromeClient extends WebChromeClient{

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Defers to the default alert handling.
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; mWebview is null afterwards, so nothing may
        // touch it past this point.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "bt_close")) {
            // Unlike the back path, close reports the bind failure before the payment failure.
            finish();
            if (hasBindCallback){
                if (!finishAccountBind){
                    NPUserCenter.instance().invokeBindListener(false, "bind_failure");
                }
            }
            if(!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
                NPPayCenter.instance().getPayListener().payFail(20, "Fail");
            }
        }
    }

    private boolean canWebGoBack(){
        // True only when the WebView has history and mCanWebGoBack has not been cleared.
        return mWebview.canGoBack() && mCanWebGoBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only for an in-page step back; a timeout forces the exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isTimeout && canWebGoBack()) {
            mWebview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
                NPPayCenter.instance().getPayListener().payFail(20, "Fail");
            }
        }
        // Back keys not consumed above go to the superclass, which in standard Activity handling
        // ends in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same bind_failure rule as the back and close buttons.
        if (hasBindCallback){
            if (!finishAccountBind){
                NPUserCenter.instance().invokeBindListener(false, "bind_failure");
            }
        }

    }


}
