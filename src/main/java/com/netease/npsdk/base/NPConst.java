/*
 * Holds SDK-wide settings: mutable flags, error and verification codes, and server addresses that
 * init() fills in from DEBUG and QA. The URL fields stay null until init() runs, and they keep the
 * values chosen then, so DEBUG and QA must be set first. After that, changing either flag has no
 * effect until init() is called again.
 */
package com.netease.npsdk.base;

public class NPConst {
    public static String REQUEST_SERVER_URL;
    public static String REGISTER_URL;
    public static String CP_BIND_URL;
    public static String USER_HELP;
    public static String RESET_PASSWPRD_URL;
    public static String REAL_NAME_URL;
    public static String USER_MANNAGE;
    public static String GET_USER_AVATARS;
    public static String STATISTIC_URL;
    public static String ACCOUNT_AGENT_GET_URL;
    public static String NPSDK_VERSION = "1.6.1";
    /**
     * Common prefix for the pay-server endpoints; it is private and only read inside init().
     */
    private static String BASE_URL;
    public static final String CCF_VISITOR = "ccf_visitor";
    public static boolean DEBUG = false;// true:debug  false:release
    public static boolean INIT_SUCCESS = false;
    public static boolean IS_CLICK_EMAIL_LOGIN = false;
    public static boolean IS_CCF_VISITOR = false;
    public static boolean IS_EMAIL_LOGIN = true;
    public static boolean IS_USER_CENTER = true;
    public static boolean IS_SHOW_FLOAT = true;
    public static boolean IS_PERMISSION = false;
    public static boolean IS_GOOGLE_PAY_SETUP = true;

    public static String LOGIN_TYPE_DEFAULT = "";
    public static String LANG = "";
    public static int QA = 1;

    public static final String LOGIN_TYPE_MOBILE = "mobile";
    public static final String LOGIN_TYPE_EMAIL = "email";
    public static final String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";
    public static final String LOGIN_TYPE_VISITOR = "visitor";
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_WECHAT = "wechat";

    public static final String CANCLE_USERPROTOCOL = "cancle_user_protocol";
    public static final String WX_CLOSE = "CLOSE_WX";
    public static final String WX_HOME = "WX_HOME";
    public static final String INIT_FAIL = "init_fail";

    public static final int COMMON_ERROR_CODE_SUCCESS = 0;
    public static final int COMMON_ERROR_CODE_FAIL_1 = 1;
    public static final int COMMON_ERROR_CODE_FAIL_2 = 2;
    public static final int COMMON_ERROR_CODE_MISSING_PARAMS = 10000;
    public static final int COMMON_ERROR_CODE_INVALID_PARAMS = 10001;

    /**
     * These codes are only unique within their own group. For example, 1 means phone for verify
     * codes, registration for code checks, and unbinding a phone.
     */
    public static final int GET_VERITY_CODE_BY_PHONE = 1;
    public static final int GET_VERITY_CODE_BY_EMAIL = 2;
    public static final int CHECK_CODE_BY_PHONE_REG = 1;
    public static final int CHECK_CODE_BY_PHONE_BIND = 2;
    public static final int CHECK_CODE_BY_PHONE_FIND_PASSWD = 3;
    public static final int CHECK_CODE_BY_EMAIL_BIND = 4;
    public static final int CHECK_CODE_BY_EMAIL_FIND_PASSWD = 5;
    public static final int UNBIND_PHONE = 1;
    public static final int UNBIND_EMAIL = 2;

    public static final int URS_LOGIN = 1;
    public static final int URS_BIND = 2;

    public static int SCREEN_ORI;

    /**
     * Server result codes for login and binding failures, kept apart from the pay codes in the
     * 30000 range.
     */
    public static final int USER_LOGIN_SESSION_EXPIRE = 20100;//  session失效
    public static final int USER_LOGIN_ACCOUNT_FREEZE = 20101;//帐号已冻结
    public static final int URS_TOKEN_VALIDATION_FAILED = 20102; //token校验失败
    public static final int USER_LOGIN_SYSTEM_ERROR = 20200; //内部错误
    public static final int URER_BIND_ACCOUNT_INEXISTENT = 20103; // 待绑定的账号不存在
    public static final int URER_BIND_ACCOUNT_LOGINED = 20104; // 待绑定的账号已登录
    public static final int URER_BIND_ACCOUNT_BINDED = 20105; // 待绑定的账号已被其他账号绑定

    public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
    public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

    public static String SYNCHROKEY = "12345678";

    /**
     * Each web-page URL chooses between a QA host and a production host based on DEBUG alone.
     */
    public static void init() {
        NPConst.REGISTER_URL = DEBUG ? "http://qa-public.portal.example/pass/sdk" : "https://sdk-public.service.vendor.example/pass/sdk";
        NPConst.CP_BIND_URL = DEBUG ? "http://qa-sdk-public.partner.example/pass/sdk" : "https://sdk-public.service.vendor.example/pass/sdk";
        NPConst.USER_HELP = DEBUG ? "http://qa-public.portal.example/pass/help" : "https://sdk-public.service.vendor.example/pass/help";
        NPConst.RESET_PASSWPRD_URL = DEBUG ? "http://qa-public.portal.example/pass/sdk/resetpwd" : "https://sdk-public.service.vendor.example/pass/sdk/resetpwd";
        NPConst.REAL_NAME_URL = DEBUG ? "http://qa-public.portal.example/pass/sdk/realname" : "https://sdk-public.service.vendor.example/pass/sdk/realname";
        NPConst.USER_MANNAGE = DEBUG ? "http://qa-public.portal.example/pass/sdk/manage" : "https://sdk-public.service.vendor.example/pass/sdk/manage";

        // Precedence: a non-null "npsdk.server" system property wins. Otherwise, with DEBUG true,
        // QA == 1 picks the qa host and any other QA value picks the dev host; with DEBUG false,
        // the production host is used. For example, with DEBUG false and no property set,
        // REQUEST_SERVER_URL becomes the production payserver address plus "/fs/service".
        NPConst.BASE_URL = System.getProperty("npsdk.server") != null ? System.getProperty("npsdk.server") : DEBUG ? (NPConst.QA == 1 ? "http://qa.api.payhost.example/payserver" : "http://dev.api.payhost.example/payserver") : "https://api.service.vendor.example/payserver";
        // The four derived endpoints are built only after BASE_URL is assigned, so they always
        // share its host.
        NPConst.REQUEST_SERVER_URL = BASE_URL + "/fs/service";
        NPConst.GET_USER_AVATARS = BASE_URL + "/bs/avatars";
        NPConst.STATISTIC_URL = BASE_URL + "/statistic";
        NPConst.ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
    }
}
