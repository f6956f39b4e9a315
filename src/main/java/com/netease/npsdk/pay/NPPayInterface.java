package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.Random;

/**
 * Web pay (2 Alipay, 16 WeChat): submits the current order (NomOrderInfo) with its pay parameters
 * to the pay server, which answers whether the order is paid (u8 result, 0 = paid; str msg).
 */
public class NPPayInterface {
    private static NPPayInterface instance;

    /**
     * Created lazily under the class lock.
     */
    public static synchronized NPPayInterface instance() {
        if (instance == null) {
            instance = new NPPayInterface();
        }
        return instance;
    }

    public void pay(final Activity activity, final int payType, final NPPayListener listener) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        RequestBody body = new RequestBody();
        // The order chunk comes first and the parameter string second; the server reads them in
        // this order.
        body.write(new OrderInfoChunkBuilder(activity, NPSdkProtocol.ORDER_INFO).getPacketWriter().toByteArray());
        // The current time and a new Random are fed in, so the parameters are built afresh for
        // each call.
        body.writeUTF8WithULEB128Length(new PayParameters().generate(activity, payType, System.currentTimeMillis(),
                new Random(), payType, appName));
        new ComReq().request(activity, 6, false, body, NPSdkProtocol.ORDER_INFO, NPSdkProtocol.ORDER_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, PacketReader r, String notes) {
                if (payType == 16) {
                    // the WeChat order got its answer: the pay screen must not take its return as a cancel
                    activity.sendBroadcast(new Intent("close_wx_pay_" + IUtils.getMiddleAppid()));
                }
                // Nothing is read from r when the request failed. Code -1 then leads to payFail
                // with ComReq's note as the message.
                int code = result ? r.readU8() : -1;
                String msg = result ? r.readUTF8AsStringWithULEB128Length() : notes;
                LogHelper.log("NPPayInterface pay " + payType + ": " + code + " " + msg);
                if (code == 0) {
                    // The id is read from NomOrderInfo when the answer arrives, not when the
                    // request was sent.
                    listener.paySuccess(NomOrderInfo.getOrderId());
                } else {
                    listener.payFail(3, msg);
                }
            }
        });
    }
}
