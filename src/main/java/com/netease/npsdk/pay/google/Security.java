package com.netease.npsdk.pay.google;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a Google Play purchase against the stored order and hands it to the pay server with
 * that order (the order's fields, str purchase data, str signature). The app holds no public
 * key, so the signature is checked by the server.
 */
public class Security {
    /** Set to 1 before a purchase; nothing reads it. */
    public static int sIndex = 0;

    /** True when the data is a purchase of this sku with a signature; the server's answer is only logged. */
    public static boolean verifyPurchase(Context context, String sku, String signedData, String signature) {
        // Empty data or an empty signature fails at once, without a server call.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The purchase must be of the sku asked for; a missing productId reads as "".
            if (!new JSONObject(signedData).optString("productId").equals(sku)) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        RequestBody body = new RequestBody();
        // The order chunk comes first, then the purchase data, then the signature; the server
        // reads them in this order.
        body.write(new OrderInfoChunkBuilder(context).getPacketWriter().toByteArray());
        body.writeUTF8WithULEB128Length(signedData);
        body.writeUTF8WithULEB128Length(signature);
        // The method returns true before the answer arrives.
        new ComReq().request(context, 6, false, body, NPSdkProtocol.GOOGLE_PURCHASE_REQ, NPSdkProtocol.GOOGLE_PURCHASE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, PacketReader r, String notes) {
                LogHelper.log("google purchase: " + (result ? r.readU8() + " " + r.readUTF8AsStringWithULEB128Length() : notes));
            }
        });
        return true;
    }
}
