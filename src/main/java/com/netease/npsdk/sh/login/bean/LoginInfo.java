/*
 * Holds SDK-wide initialization settings in static fields, filled by either of two initLoginConfig
 * overloads that send the same request and parse the binary reply in a fixed order. Each reply
 * yields a list of login types and a list of pay types. JSON parameters on some entries also set
 * the shared WeChatConfig and GoogleConfigs values. Both overloads set NPConst.INIT_SUCCESS to
 * whether any login type arrived. The callback overload reads a longer tail of the reply and
 * reports the outcome to NeInitCallBack and NPSDKHelper.loginListener.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.channel.WeChatConfig;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
    /**
     * Replaced rather than appended on every successful reply: both parse paths clear it before
     * refilling, so it holds only the latest entries, in reply order.
     */
    public static List<LoginType> mListLoginTypes = new ArrayList<>();
    /**
     * Cleared and refilled the same way as the login-type list, from the second record block of
     * the reply.
     */
    public static List<PayType> mListPayTypes = new ArrayList<>();
    public static long mAgreeMentVersion;
    public static String mAgreeMentUrl;
    /**
     * Signed byte from the reply; stays 0 until a successful reply sets it.
     */
    public static int mFloatView = 0;
    public static int mType;
    /**
     * Stays -1 until the callback overload reads it; the other overload never assigns it, so -1
     * means the value has not been received.
     */
    public static int mPayStatus = -1;
    public static int mRegion = 1;
    public static String mDownloadUrl;
    public static String mPrompt;
    public static String mPrivacyUrl;

    public static int mAnnouncementType = 0;
    /**
     * -1 means no announcement has been parsed yet; once a non-empty notice JSON arrives, a
     * missing "version" key gives 0 through optInt.
     */
    public static int mAnnouncementVersion = -1;
    public static String mAnnouncementUrl = "";

    public static int mHavePass = 0;
    /**
     * Stays -1 until a non-empty login-prompt JSON arrives; after that, optInt gives 0 when
     * "interval" is absent.
     */
    public static int mInterval = -1;

    public static long mPrivacyVersion;

    /**
     * Defaults to "886", but the callback overload overwrites it with whatever string the reply
     * holds, including an empty one.
     */
    public static String mAreaCode ="886";

    /**
     * This field and the next are read as raw 64-bit values and stored without interpretation.
     */
    public static long isWestern;
    public static long isRealNameAuth;

    /**
     * The private constructor means the class is used only through its static members.
     */
    private LoginInfo() {
    }

    /**
     * 初始化Wx的相关配置
     */
    public static void initLoginConfig(Context context) {
        // The request body is a single empty string with a ULEB128 length prefix.
        RequestBody tBody = new RequestBody();
        tBody.writeUTF8WithULEB128Length("");
        ComReq tComReq = new ComReq();
        // The static fields change only inside response(), so they reflect the server data only
        // after ComReq has invoked it.
        tComReq.request(context, 1, false, tBody, 130, 131, new IHttpListener() {
            @Override
            public void response(boolean pFlag, PacketReader pPr, String pNotes) {
                LogHelper.log("initWxConfig: response result = " + pFlag);
                // When pFlag is false, every static field keeps its value and only INIT_SUCCESS is
                // cleared.
                if (pFlag) {
                    // The reader is strictly sequential. This leading byte and the following
                    // string are read only to advance past them, and dropping or reordering any
                    // read misaligns every later field.
                    pPr.readU8();
                    pPr.readUTF8AsStringWithULEB128Length();

                    isWestern = pPr.readU64();
                    isRealNameAuth = pPr.readU64();

                    // Each login record is an i32 type followed by three length-prefixed strings:
                    // name, icon and JSON param. For example, a count of 2 consumes two such
                    // records before the pay-type count is read.
                    int loginTypeCount = pPr.readU16();
                    mListLoginTypes.clear();
                    for (int i = 0; i < loginTypeCount; i++) {
                        LoginType loginType = new LoginType();
                        loginType.setType(pPr.readI32());
                        loginType.setName(pPr.readUTF8AsStringWithULEB128Length());
                        loginType.setIcon(pPr.readUTF8AsStringWithULEB128Length());
                        String param = pPr.readUTF8AsStringWithULEB128Length();
                        // An empty param leaves the entry without a JSON param. A malformed one is
                        // printed by the catch below, but the entry is still added and no shared
                        // config changes, because setParam and the switch run only after a
                        // successful parse.
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                loginType.setParam(jsonObject);
                                switch (loginType.getType()) {
                                    case LoginConst.LOGIN_TYPE_WX:
                                        // Login type 7 and pay type 5 write the same WeChatConfig fields;
                                        // whichever entry is parsed last wins, and pay types are
                                        // parsed after login types.
                                        WeChatConfig.APPID = jsonObject.optString("appId");
                                        WeChatConfig.APP_SECRET = jsonObject.optString("appSecret");
                                        WeChatConfig.MCHID = jsonObject.optString("mchId");
                                        WeChatConfig.APIKEY = jsonObject.optString("apiKey");
                                        WeChatConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                                        LogHelper.log("appid+++++++++++++" + WeChatConfig.APPID);
                                        break;
                                    case LoginConst.LOGIN_TYPE_GOOGLE:
                                        GoogleConfigs.CLIENT_ID = jsonObject.optString("appId");
                                        LogHelper.log("googleid+++++++++++++" + GoogleConfigs.CLIENT_ID);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException pE) {
                                pE.printStackTrace();
                            }
                        }
                        mListLoginTypes.add(loginType);
                    }
                    mListPayTypes.clear();
                    // Pay-type records use the same layout as login-type records and follow them
                    // directly in the reply.
                    int size = pPr.readU16();
                    LogHelper.log("size+++++++++" + size);
                    for (int i = 0; i < size; i++) {
                        PayType payType = new PayType();
                        payType.setType(pPr.readI32());
                        payType.setName(pPr.readUTF8AsStringWithULEB128Length());
                        payType.setIcon(pPr.readUTF8AsStringWithULEB128Length());
                        String param = pPr.readUTF8AsStringWithULEB128Length();
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                payType.setParam(jsonObject);
                                switch (payType.getType()) {
                                    // Only this pay type writes shared config; every other pay
                                    // type keeps its JSON on the PayType alone.
                                    case 5:
                                        WeChatConfig.APPID = jsonObject.optString("appId");
                                        WeChatConfig.APP_SECRET = jsonObject.optString("appSecret");
                                        WeChatConfig.MCHID = jsonObject.optString("mchId");
                                        WeChatConfig.APIKEY = jsonObject.optString("apiKey");
                                        WeChatConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException pE) {
                                pE.printStackTrace();
                            }
                        }
                        mListPayTypes.add(payType);
                        LogHelper.log("init type+++++++++" + payType.getName());
                    }
                    // The tail holds the agreement version and URL, mType, one U16 that is read
                    // and dropped to stay aligned, and then the float-view byte. This overload
                    // stops reading here.
                    mAgreeMentVersion = pPr.readU64();
                    mAgreeMentUrl = pPr.readUTF8AsStringWithULEB128Length();
                    mType = pPr.readU16();
                    pPr.readU16();
                    mFloatView = pPr.readI8();
                    LogHelper.log("mFloatView+++++++++" + mFloatView);
                    // Init counts as successful only when at least one login type was parsed. With
                    // 0 login entries and 3 pay entries, for example, it is still false.
                    if (mListLoginTypes.size() != 0) {
                        NPConst.INIT_SUCCESS = true;
                    } else {
                        NPConst.INIT_SUCCESS = false;
                    }

                } else {
                    NPConst.INIT_SUCCESS = false;
                }
            }
        });
    }

    /**
     * Parses the reply exactly as the overload above, then reads the longer tail. It calls
     * initCallBack exactly once per response, with either onInitSuccess or onInitFail, and the
     * failure paths also send "init_fail" to NPSDKHelper.loginListener when one is set. Both paths
     * call initCallBack without a null check.
     */
    public static void initLoginConfig(Context context, final NeInitCallBack initCallBack) {
        RequestBody tBody = new RequestBody();
        tBody.writeUTF8WithULEB128Length("");
        ComReq tComReq = new ComReq();
        tComReq.request(context, 1, false, tBody, 130, 131, new IHttpListener() {
            @Override
            public void response(boolean pFlag, PacketReader pPr, String pNotes) {
                LogHelper.log("initWxConfig: response result1 = " + pFlag);
                // Parsing up to the float-view byte must stay identical to the first overload,
                // since both read the same reply layout.
                if (pFlag) {
                    pPr.readU8();
                    pPr.readUTF8AsStringWithULEB128Length();
                    isWestern = pPr.readU64();
                    isRealNameAuth = pPr.readU64();
                    int loginTypeCount = pPr.readU16();
                    mListLoginTypes.clear();
                    for (int i = 0; i < loginTypeCount; i++) {
                        LoginType loginType = new LoginType();
                        loginType.setType(pPr.readI32());
                        loginType.setName(pPr.readUTF8AsStringWithULEB128Length());
                        loginType.setIcon(pPr.readUTF8AsStringWithULEB128Length());
                        String param = pPr.readUTF8AsStringWithULEB128Length();
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                loginType.setParam(jsonObject);
                                switch (loginType.getType()) {
                                    case LoginConst.LOGIN_TYPE_WX:
                                        WeChatConfig.APPID = jsonObject.optString("appId");
                                        WeChatConfig.APP_SECRET = jsonObject.optString("appSecret");
                                        WeChatConfig.MCHID = jsonObject.optString("mchId");
                                        WeChatConfig.APIKEY = jsonObject.optString("apiKey");
                                        WeChatConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                                        LogHelper.log("appid+++++++++++++" + WeChatConfig.APPID);
                                        break;
                                    case LoginConst.LOGIN_TYPE_GOOGLE:
                                        GoogleConfigs.CLIENT_ID = jsonObject.optString("appId");
                                        LogHelper.log("googleid+1++++++++++++" + GoogleConfigs.CLIENT_ID);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException pE) {
                                pE.printStackTrace();
                            }
                        }
                        mListLoginTypes.add(loginType);
                    }
                    mListPayTypes.clear();
                    int size = pPr.readU16();
                    LogHelper.log("size+++++++++" + size);
                    for (int i = 0; i < size; i++) {
                        PayType payType = new PayType();
                        payType.setType(pPr.readI32());
                        payType.setName(pPr.readUTF8AsStringWithULEB128Length());
                        payType.setIcon(pPr.readUTF8AsStringWithULEB128Length());
                        String param = pPr.readUTF8AsStringWithULEB128Length();
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                payType.setParam(jsonObject);
                                switch (payType.getType()) {
                                    case 5:
                                        WeChatConfig.APPID = jsonObject.optString("appId");
                                        WeChatConfig.APP_SECRET = jsonObject.optString("appSecret");
                                        WeChatConfig.MCHID = jsonObject.optString("mchId");
                                        WeChatConfig.APIKEY = jsonObject.optString("apiKey");
                                        WeChatConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException pE) {
                                pE.printStackTrace();
                            }
                        }
                        mListPayTypes.add(payType);
                        LogHelper.log("init type+++++++++" + payType.getName());
                    }
                    //协议
                    mAgreeMentVersion = pPr.readU64();
                    mAgreeMentUrl = pPr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("mAgreeMentVersion++++++" + mAgreeMentVersion);
                    LogHelper.log("mAgreeMentUrl++++++" + mAgreeMentUrl);
                    mType = pPr.readU16();
                    pPr.readU16();
                    //是否显示浮标
                    mFloatView = pPr.readI8();
                    // Fields read only by this overload start here: the pay status byte, three
                    // strings and the privacy version, in this order.
                    mPayStatus = pPr.readU8();
                    //下载地址
                    mDownloadUrl = pPr.readUTF8AsStringWithULEB128Length();
                    //提示
                    mPrompt = pPr.readUTF8AsStringWithULEB128Length();
                    //隐私协议Url
                    mPrivacyUrl = pPr.readUTF8AsStringWithULEB128Length();
                    //隐私协议版本号
                    mPrivacyVersion = pPr.readU64();

                    LogHelper.log("mPrivacyUrl++++++" + mPrivacyUrl);
                    LogHelper.log("mPrivacyVersion++++++" + mPrivacyVersion);

                    //公告处理
                    String notice = pPr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("notice+++++++++" + notice);
                    if (!TextUtils.isEmpty(notice)) {
                        try {
                            JSONObject jsonObject = new JSONObject(notice);
                            if (jsonObject != null) {
                                //公告类型
                                mAnnouncementType = jsonObject.optInt("type");
                                //公告版本号
                                mAnnouncementVersion = jsonObject.optInt("version");
                                //公告Url
                                mAnnouncementUrl = jsonObject.optString("url");
                            }
                        } catch (JSONException pE) {
                            pE.printStackTrace();
                        }
                    }

                    // The login prompt is read even when empty, so the reader stays aligned for
                    // the area code that follows.
                    String loginPrompt = pPr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("loginPrompt+++++++++" + loginPrompt);
                    if(!TextUtils.isEmpty(loginPrompt)){
                        try {
                            mInterval = new JSONObject(loginPrompt).optInt("interval");
                        }catch (JSONException pE) {
                            pE.printStackTrace();
                        }
                    }

                    LogHelper.log("mInterval+++++++++" + mInterval);

                    LogHelper.log("mAnnouncementType++++++" + mAnnouncementType);
                    LogHelper.log("mAnnouncementVersion++++++" + mAnnouncementVersion);
                    LogHelper.log("mAnnouncementUrl++++++" + mAnnouncementUrl);

                    // This is the last field read. It is assigned unconditionally, so the "886"
                    // default lasts only until a successful reply.
                    mAreaCode = pPr.readUTF8AsStringWithULEB128Length();

                    LogHelper.log("mAreaCode+++++++++" + mAreaCode);

                    // INIT_SUCCESS is set before the callback, so code run by onInitSuccess or
                    // onInitFail sees the new value.
                    if (mListLoginTypes.size() != 0) {
                        NPConst.INIT_SUCCESS = true;
                        initCallBack.onInitSuccess();
                    } else {
                        NPConst.INIT_SUCCESS = false;
                        initCallBack.onInitFail("");
                        if (NPSDKHelper.loginListener!=null){
                            NPSDKHelper.loginListener.loginFail("init_fail");
                        }
                    }

                } else {
                    // Here the callbacks run first and INIT_SUCCESS is cleared afterwards, so code
                    // inside them still sees the value left by any earlier reply.
                    initCallBack.onInitFail("");
                    if (NPSDKHelper.loginListener!=null){
                        NPSDKHelper.loginListener.loginFail("init_fail");
                    }
                    NPConst.INIT_SUCCESS = false;
                }
            }
        });
    }
}
