/*
 * Records each order twice, in NomOrderInfo's static current order and as an OrderInfo in
 * BoltrendOrder's list. It then routes the order: pay() fetches pay info and on success shows
 * NePayFragment with the order. The two recharges fetch pay info or the wallet balance and then
 * submit the order through NPPayInterface with pay type 0. The singleton keeps one listener and
 * one pay info, which every call overwrites. The recharge callbacks read payListener only when
 * they fire, so the result goes to whichever listener was set last.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.RequestBody;

/**
 * Makes the orders: a payment opens the pay screen; a recharge and a gift code go to the server.
 * Keeps the current pay listener and pay info, which the pay screen and the real-name page read.
 */
public class NPPayCenter {
    /**
     * Created lazily; instance() is synchronized so concurrent first calls still get one object.
     */
    private static NPPayCenter instance;
    private NPPayListener payListener;
    private NPPayInfo payInfo;

    public static synchronized NPPayCenter instance() {
        if (instance == null) {
            instance = new NPPayCenter();
        }
        return instance;
    }

    /**
     * Calls BoltrendOrder.getInstance with this context before any order is made; the returned
     * store is not kept.
     */
    public void init(Context context) {
        BoltrendOrder.getInstance(context);
    }

    public NPPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(NPPayListener listener) {
        payListener = listener;
    }

    public NPPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(NPPayInfo info) {
        payInfo = info;
    }

    public void pay(final Activity activity, NPPayInfo info, NPPayListener listener) {
        // Stored before the asynchronous query, so the callback below and the pay screen find this
        // call's listener and info.
        payListener = listener;
        payInfo = info;
        // The order is recorded before pay info is fetched, so NomOrderInfo already holds it when
        // the pay screen opens.
        final OrderInfo order = makeOrder(activity, NomOrderInfo.ORDER_TYPE_NORMAL, info.getProductId(),
                info.getProductName(), info.getMoney(), info.getOrderId(), info.getCallBackInfo(),
                info.getCallbackURL(), info.getCurrentcyType());
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                // Any non-zero answer (4 failed, 10 network error) becomes payFail 3 with the
                // query's message, and no screen is shown.
                if (code != 0) {
                    payListener.payFail(3, msg);
                    return;
                }
                Bundle args = new Bundle();
                // The same OrderInfo object that makeOrder stored is handed to the fragment under
                // the key "orderInfo".
                args.putSerializable("orderInfo", order);
                NePayFragment fragment = new NePayFragment();
                fragment.setArguments(args);
                fragment.showAllowingStateLoss(activity.getFragmentManager(), "NePayFragment");
            }
        });
    }

    public void rechargeCurrency(final Activity activity, String orderid, NPPayListener listener) {
        payListener = listener;
        // A recharge order has no product or name, money 0 and currency "CNY"; only the caller's
        // order id identifies it.
        makeOrder(activity, NomOrderInfo.ORDER_TYPE_RECHARGE_CURRENCY, "", "", 0, orderid, "", "", "CNY");
        PayInfoIml.instance().getPayInfo(activity, submit(activity));
    }

    public void rechargeWallet(final Activity activity, String orderid, NPPayListener listener) {
        payListener = listener;
        makeOrder(activity, NomOrderInfo.ORDER_TYPE_RECHARGE_WALLET, "", "", 0, orderid, "", "", "CNY");
        // A wallet recharge fetches the wallet balance instead of the pay info before submitting.
        PayInfoIml.instance().getWalletBalance(activity, submit(activity));
    }

    /** Gift code: request str code; reply u8 result, str msg. */
    public void checkGiftCode(Activity activity, String code, final NPInfoListener listener) {
        RequestBody body = new RequestBody();
        // The whole request body is one string with a ULEB128 length prefix.
        body.writeUTF8WithULEB128Length(code);
        new ComReq().request(activity, 6, false, body, NPSdkProtocol.GIFT_CODE_REQ, NPSdkProtocol.GIFT_CODE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, PacketReader r, String notes) {
                if (!result) {
                    // A failed request gives 10 when notes is exactly "networkerror" and 4
                    // otherwise, passing notes on as the message.
                    listener.onCallBack("networkerror".equals(notes) ? 10 : 4, notes);
                    return;
                }
                // Reads the result byte and then the message, in wire order; any non-zero result
                // maps to 4.
                int code = r.readU8();
                listener.onCallBack(code == 0 ? 0 : 4, r.readUTF8AsStringWithULEB128Length());
            }
        });
    }

    /** The current order, in NomOrderInfo and in the stored order list. */
    private OrderInfo makeOrder(Context context, int type, String productId, String name, long money, String orderId,
            String callbackInfo, String callbackUrl, String currency) {
        // The static current order and the new OrderInfo receive the same eight values, so both
        // views agree.
        NomOrderInfo.init(type, productId, name, money, orderId, callbackInfo, callbackUrl, currency);
        OrderInfo order = new OrderInfo();
        order.init(type, productId, name, money, orderId, callbackInfo, callbackUrl, currency);
        BoltrendOrder.getInstance(context).addOrderInfo(order);
        return order;
    }

    /** After the pay figures arrive, the recharge order goes to the server with no pay method (0). */
    private NPInfoListener submit(final Activity activity) {
        return new NPInfoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                if (code == 0) {
                    // Pay type 0 submits the order with no pay method.
                    NPPayInterface.instance().pay(activity, 0, payListener);
                } else {
                    payListener.payFail(3, msg);
                }
            }
        };
    }
}
