/*
 * Serializes one payment order into a protocol chunk. All fields go into the inherited packet
 * writer at construction time, since buildContent writes nothing. Both constructors emit the same
 * fixed sequence: a millisecond timestamp, product name, total fee, user id, user extend string,
 * order id, callback URL, order type byte, callback info, game id, product id and currency type.
 * The tag-taking constructor always reads the global NomOrderInfo. The context constructor prefers
 * the order stored by GoogleConfigs and falls back to NomOrderInfo when no usable one is stored.
 */
package com.netease.npsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
    /**
     * Default tag used by the context constructor; the other constructor lets the caller choose
     * the tag.
     */
    private static final int TAG = NPSdkProtocol.ORDER_INFO;

    /**
     * Reads only the static NomOrderInfo and UserInfo values and ignores the context, so those
     * statics must be filled before this runs.
     */
    public OrderInfoChunkBuilder(Context context, int tag) {
        super(tag);
        LogHelper.log("OrderInfo+++tag++++++" + NomOrderInfo.getOrderId());
        PacketWriter pw = getPacketWriter();
        pw.writeU64(System.currentTimeMillis()); // timestamp

        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
        // The fee is cast to int and written as a fixed 32-bit field, while every string field
        // carries a ULEB128 length prefix so a reader can find where it ends.
        pw.writeU32((int) (NomOrderInfo.getTotalFee()));
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
        pw.writeU8(NomOrderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
        pw.writeU64(NomOrderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }

    public OrderInfoChunkBuilder(Context context) {
        super(TAG);
        OrderInfo orderInfo = GoogleConfigs.getInstance(context).getOrderInfo();
        // A stored order whose order id is null or empty counts as absent, so a half-filled stored
        // record also triggers the fallback.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrderId())) {
            // no stored order: fall back to the global NomOrderInfo
            LogHelper.log("OrderInfo+++3++++++" + NomOrderInfo.getOrderId());
            PacketWriter pw = getPacketWriter();
            pw.writeU64(System.currentTimeMillis()); // timestamp

            pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
            pw.writeU32((int) (NomOrderInfo.getTotalFee()));
            pw.writeU64(UserInfo.getUserId());
            pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
            pw.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
            pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
            pw.writeU8(NomOrderInfo.getOrderType());
            pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
            pw.writeU64(NomOrderInfo.getGameId());
            pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
            pw.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
        } else {
            LogHelper.log("OrderInfo+++4++++++" + orderInfo.getOrderId());
            // Keeps exactly the same field order as the fallback branch; user id and extend still
            // come from UserInfo, and only the order fields come from the stored order.
            PacketWriter pw = getPacketWriter();
            pw.writeU64(System.currentTimeMillis()); // timestamp

            pw.writeUTF8WithULEB128Length(orderInfo.getProductName());
            pw.writeU32((int) (orderInfo.getTotalFee()));
            pw.writeU64(UserInfo.getUserId());
            pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
            pw.writeUTF8WithULEB128Length(orderInfo.getOrderId());
            pw.writeUTF8WithULEB128Length(orderInfo.getCallbackUrl());
            pw.writeU8(orderInfo.getOrderType());
            pw.writeUTF8WithULEB128Length(orderInfo.getCallbackInfo());
            pw.writeU64(orderInfo.getGameId());
            pw.writeUTF8WithULEB128Length(orderInfo.getProductId());
            pw.writeUTF8WithULEB128Length(orderInfo.getCurrentcyType());
        }

    }

    /**
     * Intentionally writes nothing, because both constructors have already written the whole
     * record.
     */
    @Override
    public void buildContent() {

    }
}
