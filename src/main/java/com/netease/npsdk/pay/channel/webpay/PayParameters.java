/*
 * Builds the payment request string for web pay. It writes a fixed magic number and reserves a
 * 16-bit record count. It then writes tagged records for app, device, user, order and SIM data,
 * and goes back to patch in the real count. The finished buffer is prefixed with its plain length,
 * run through NPSDK.NPEncode, and returned as URL-safe Base64. The small write helpers each emit a
 * 16-bit tag followed by a sized value, and generate calls them in a fixed order.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ScaddrHelper;

import java.util.Random;

public class PayParameters {
    /**
     * Tag numbers written before each record's value; ANDROID_VERSION is the tag for the OS
     * version string, not a version number itself.
     */
    public static final int ANDROID_VERSION = 11;
    public int androidVer = Build.VERSION.SDK_INT;
    public static final int APP_ID = 1;
    public static final int CHANNEL_ID = 2;
    public static final int TIME_STAMP = 3;
    public static final int IMEI = 4;
    public static final int MAC = 5;
    public static final int MODEL = 6;
    public static final int SCREEN_WIDTH = 7;
    public static final int SCREEN_HEIGHT = 8;
    public static final int MEMORY = 9;
    public static final int MANUFACTURER = 10;
    public static final int PRODUCT_NAME = 12;
    public static final int PRODUTC_PRICE = 13;
    public static final int USER_ID = 14;
    public static final int APP_USER = 15;
    public static final int ORDER_ID = 16;
    public static final int YJ_PAY_TYPE = 17;
    public static final int WEB_PAY_TYPE = 18;
    public static final int PAY_ID = 19;
    public static final int CALLBACK_URL = 20;
    /**
     * These three SIM tags are OR'd with UI_SIM_CARD_2 for the second slot, so slot 0 IMSI uses
     * tag 21 and slot 1 IMSI uses 4096 | 21 = 4117.
     */
    public static final int UI_SIM_IMSI = 21;
    public static final int UI_SIM_PLMN = 22;
    public static final int UI_SIM_SCADDR = 23;
    public static final int SDK_ID = 24;
    public static final int TRADE_TYPE = 25;
    public static final int TAG_PROTOCOL_VER = 26;
    public static final int TAG_SUB_PAY_METHOD = 27;
    public static final int TAG_APP_NAME = 28;
    public static final int TAG_PLATFORM = 29;
    public static final int TAG_GAME_ID = 30;
    public static final int TAG_CALLBACK_INFO = 31;
    public static final int TAG_LANGUAGE = 39;
    public static final int TAG_PRODUCT_ID = 40;
    public static final int TAG_CURRENT_CY_TYPE = 41;

    /**
     * Sent as the value of the TAG_PROTOCOL_VER record.
     */
    private static final int ProtocolVersion = 0;

    public static final int MIN_KEY_LEN = 7;
    /**
     * Written by generate as the leading 32-bit value of every payload, before the record count.
     */
    public static final int MAGIC = 20180119;
    public static final int MAGIC_FOR_PAYMETHOD = 20180120;
    public static final int MAX_SIM_CARDS = 2;
    public static final int UI_SIM_CARD_2 = (1<<12);

    /**
     * Fixed-width records share one layout: a 16-bit tag, a 16-bit byte length (1, 2, 4 or 8),
     * then the value, so writeU8 for tag 17 emits 2+2+1 = 5 bytes.
     */
    public void writeU8(PacketWriter pw, int tag, int value) {
        pw.writeI16(tag);
        pw.writeI16(1);
        pw.writeU8(value);
    }

    public void writeU16(PacketWriter pw, int tag, int value) {
        pw.writeI16(tag);
        pw.writeI16(2);
        pw.writeU16(value);
    }

    public void writeU32(PacketWriter pw, int tag, int value) {
        pw.writeI16(tag);
        pw.writeI16(4);
        pw.writeU32(value);
    }

    public void writeU64(PacketWriter pw, int tag, long value) {
        pw.writeI16(tag);
        pw.writeI16(8);
        pw.writeU64(value);
    }

    /**
     * Strings carry no 16-bit length; the UTF-8 body has a ULEB128 length prefix, and null is
     * written as an empty string so the record still exists and is counted.
     */
    public void writeString(PacketWriter pw, int tag, String value) {
        pw.writeI16(tag);
        if (value == null) {
            pw.writeUTF8WithULEB128Length("");
        } else {
            pw.writeUTF8WithULEB128Length(value);
        }
    }

    /**
     * Null writes a zero length with no body; otherwise the array length goes in a 16-bit field
     * ahead of the raw bytes.
     */
    public void writeBytes(PacketWriter pw, int tag, byte[] bytes) {
        pw.writeI16(tag);
        if (bytes == null) {
            pw.writeI16(0);
        } else {
            pw.writeI16(bytes.length);
            pw.write(bytes);
        }
    }

    /**
     * Each record written must be matched by one cnt++, because the count header is patched from
     * cnt at the end.
     */
    public String generate(Context context, int paySdkId, long now, Random random, int sMethod, String appName) {
        int yjtype;
        // The low bit of the pay type selects the value, e.g. pay type 3 gives 0 and pay type 2
        // gives 1.
        if ((IUtils.getPayType() & 1) != 0) {
            yjtype = 0;
        } else {
            yjtype = 1;
        }

        PacketWriter pw = new PacketWriter();
        pw.writeI32(MAGIC);

        // pos marks where the 2-byte zero placeholder goes, so writeI16At can overwrite it once
        // the total is known.
        int pos = pw.getPos();
        int cnt = 0;
        pw.writeI16(0);
        writeU64(pw, APP_ID, IUtils.getMiddleAppid()); cnt++;
        writeU64(pw, CHANNEL_ID, IUtils.getMiddleChannelId()); cnt++;
        writeU64(pw, TIME_STAMP, now); cnt++;
        writeString(pw, IMEI, DeviceInfo.getIMEI()); cnt++;
        writeString(pw, MAC, DeviceInfo.getMacAddress()); cnt++;
        writeString(pw, MODEL, DeviceInfo.getModel()); cnt++;
        writeU16(pw, SCREEN_WIDTH, DeviceInfo.getScreenWidth()); cnt++;
        writeU16(pw, SCREEN_HEIGHT, DeviceInfo.getScreenHeight()); cnt++;
        writeU64(pw, MEMORY, DeviceInfo.getMemory()); cnt++;
        writeString(pw, MANUFACTURER, DeviceInfo.getManufacturer()); cnt++;
        writeString(pw, ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion())); cnt++;

        writeString(pw, PRODUCT_NAME, NomOrderInfo.getProductName()); cnt++;
        // The fee is narrowed to int to fit the 32-bit record.
        writeU32(pw, PRODUTC_PRICE, (int) (NomOrderInfo.getTotalFee())); cnt++;

        writeU64(pw, USER_ID, UserInfo.getUserId()); cnt++;
        writeString(pw, APP_USER, UserInfo.getExtend()); cnt++;

        writeString(pw, ORDER_ID, NomOrderInfo.getOrderId()); cnt++;
        writeU8(pw, YJ_PAY_TYPE, yjtype); cnt++;
        // sMethod is sent twice, here and under TAG_SUB_PAY_METHOD.
        writeU32(pw, WEB_PAY_TYPE, sMethod); cnt++;
        writeU32(pw, PAY_ID, paySdkId); cnt++;
        writeString(pw, CALLBACK_URL, NomOrderInfo.getCallbackUrl()); cnt++;

        // Only slots whose state is SIM_STATE_READY add records, three per slot, so this loop adds
        // 0, 3 or 6 to cnt.
        for (int i = 0; i < MAX_SIM_CARDS; i++) {
            // check each sim card slot; the second one uses the UI_SIM_CARD_2 tag bit
            int base = 0;
            if (i > 0) base = UI_SIM_CARD_2;
            int simState = AndroidUtils.getSimState(i);
            if (simState == TelephonyManager.SIM_STATE_READY)
            {
                // sim card exists
                String imsi = AndroidUtils.getIMSI(i);
                writeString(pw, base | UI_SIM_IMSI, imsi);
                cnt++;
                String plmn = AndroidUtils.getPLMN(i);
                writeString(pw, base | UI_SIM_PLMN, plmn);
                cnt++;
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                writeString(pw,  base | UI_SIM_SCADDR, strSCA);
                cnt++;
            }
        }

        writeString(pw, SDK_ID, IUtils.getChannelId()); cnt++;
        writeU8(pw, TRADE_TYPE, NomOrderInfo.getOrderType()); cnt++;
        writeU32(pw, TAG_PROTOCOL_VER, ProtocolVersion); cnt++;
        writeU32(pw, TAG_SUB_PAY_METHOD, sMethod); cnt++;
        writeString(pw, TAG_APP_NAME, appName); cnt++;
        // The platform value is always the constant 2.
        writeU8(pw,TAG_PLATFORM, 2); cnt++;
        writeU64(pw,TAG_GAME_ID, NomOrderInfo.getGameId()); cnt++;
        writeString(pw,TAG_CALLBACK_INFO, NomOrderInfo.getCallbackInfo()); cnt++;
        writeString(pw, TAG_LANGUAGE, NPConst.LANG); cnt++;
        writeString(pw, TAG_PRODUCT_ID,NomOrderInfo.getProductId()); cnt++;
        writeString(pw, TAG_CURRENT_CY_TYPE,NomOrderInfo.getCurrentcyType()); cnt++;
        // Replaces the placeholder with the real count, e.g. 33 with no ready SIM or 39 with two.
        pw.writeI16At(cnt, pos);

        PacketWriter pwTemp = new PacketWriter();
        // The outer buffer holds the unencoded length as a 32-bit prefix, followed by the encoded
        // bytes.
        pwTemp.writeI32(pw.toByteArray().length);
        pwTemp.write(NPSDK.NPEncode(pw.toByteArray()));

        // URL-safe Base64 lets the result be placed in a URL without further escaping.
        return Base64.encodeBase64URLSafeString(pwTemp.toByteArray());
    }
}
