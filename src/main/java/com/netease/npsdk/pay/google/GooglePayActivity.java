/*
 * Runs one Google in-app purchase for the OrderInfo passed in the intent, using the IabHelper held
 * by NePayFragment. onCreate queries the inventory and consumes any leftover purchase of the same
 * product before onPay launches the purchase flow. onActivityResult hands the result back to the
 * helper. The purchase listener then consumes the new purchase, and the consume listener clears
 * the stored order and broadcasts success. isSuccess is shared by all of these: once set,
 * onDestroy stops sending the "Google_Fail" broadcast.
 */
package com.netease.npsdk.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class GooglePayActivity extends BaseActivity {
    /**
     * Request code passed to launchPurchaseFlow and then given to the helper in onActivityResult.
     */
    static final int RC_REQUEST = 10001;
    private OrderInfo mOrderInfo;
    // Debug tag, for logging
    static final String TAG = GooglePayActivity.class.getName();

    int mTank;

    // The helper object
    private IabHelper mHelper;

    /**
     * Fixed value set in onCreate and passed as the payload argument of launchPurchaseFlow.
     */
    private String payload;
    /**
     * Set once an outcome has been reported; onDestroy broadcasts failure only while it is false.
     */
    private boolean isSuccess;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // Returning here leaves isSuccess unchanged, so onDestroy will report the failure.
            if (mHelper == null) return;

            // The failure action appends the app id, e.g. app id 123 gives "Google_Fail123".
            if (result.isFailure()) {
                LogHelper.log("Purchase++++++++" + result);
                Intent mBroadcastIntent = new Intent();
                mBroadcastIntent.setAction("Google_Fail" + IUtils.getMiddleAppid());
                sendBroadcast(mBroadcastIntent);
                isSuccess = true; // reported: onDestroy must not send Google_Fail again
                return;
            } else {
                isSuccess = true;
                Log.d(TAG, "Purchase successful.");

                // Only a SKU matching the order's product is consumed; any other SKU leaves
                // isSuccess true with no success broadcast.
                if (purchase.getSku().equals(mOrderInfo.getProductId())) {
                    // consumable product of this order: consume it
                    Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                    try {
                        // If another async operation is running, the exception is swallowed and no
                        // consumption happens.
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {

                    }
                }
            }
        }
    };
    /**
     * 【消耗回调】
     */
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: "
                            + result);

                    if (mHelper == null) return;

                    // On success the pending order is cleared, the order is deleted, "Google_"
                    // then "ExitFragment_" plus the app id are broadcast, and the activity
                    // finishes.
                    if (result.isSuccess()) {
                        isSuccess = true;
                        GoogleConfigs.getInstance(GooglePayActivity.this).addOerderInfo("");
                        Log.d(TAG, "Consumption successful. Provisioning.");
                        BoltrendOrder.getInstance(GooglePayActivity.this).deleteOrder(NomOrderInfo.getOrderId());
                        Intent mBroadcastIntent = new Intent();
                        mBroadcastIntent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                        sendBroadcast(new Intent("Google_" + IUtils.getMiddleAppid()));
                        sendBroadcast(mBroadcastIntent);
                        finish();
                    } else {
                        // isSuccess was already set by the purchase listener, so this is the only
                        // failure broadcast sent.
                        LogHelper.log("consuming++++++++" + result);
                        Intent mBroadcastIntent = new Intent();
                        mBroadcastIntent.setAction("Google_Fail" + IUtils.getMiddleAppid());
                        sendBroadcast(mBroadcastIntent);
                    }
                    Log.d(TAG, "End consumption flow.");
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; the inventory and purchase steps call getProductId on it
        // without a null check.
        mOrderInfo = (OrderInfo) this.getIntent().getSerializableExtra("orderInfo");
        mHelper = NePayFragment.getHelper();
        // When the flag is false, the toast is shown and the activity finishes with isSuccess
        // false, so onDestroy broadcasts failure.
        if (NPConst.IS_GOOGLE_PAY_SETUP) {
            try {
                payload = "acme_sdk_test_01";
                LogHelper.log("payload++++++" + payload);
                Security.sIndex = 1;
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        Log.d(TAG, "Query inventory finished." + result.toString());
                        if (mHelper == null) return;

                        if (result.isFailure()) {
                            // A failed query starts no purchase; the activity stays open until it
                            // is destroyed.
                            return;
                        }
                        Log.d(TAG, "Query inventory was successful.");
                        // an unconsumed purchase of this product is consumed before buying again
                        Purchase gasPurchase = inventory.getPurchase(mOrderInfo.getProductId());
                        if (gasPurchase != null) {
                            Log.d(TAG, "We have gas. Consuming it.");
                            try {
                                mHelper.consumeAsync(inventory.getPurchase(mOrderInfo.getProductId()), new IabHelper.OnConsumeFinishedListener() {
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        // onPay runs whatever the consume result, so the new
                                        // purchase starts even if the leftover could not be
                                        // consumed.
                                        onPay(); // it went to the pay server with its own order when it was bought
                                    }
                                });
                            } catch (IabHelper.IabAsyncInProgressException e) {

                            }
                        } else {
                            onPay();
                            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                finish(); // onDestroy reports the failure
            }
        } else {
            Toast.makeText(this.getApplicationContext(), ResourceUtils.getString(
                    this.getApplicationContext(), "toastmsg_google_play_service_error"), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onDestroy() {
        if (!isSuccess) {
            LogHelper.log("onDestroy++++++++" + isSuccess);
            Intent mBroadcastIntent = new Intent();
            mBroadcastIntent.setAction("Google_Fail" + IUtils.getMiddleAppid());
            sendBroadcast(mBroadcastIntent);
        }
        // flagEndAsync is called on the shared helper on every destroy, whatever the outcome.
        mHelper.flagEndAsync();

        super.onDestroy();
    }

    /**
     * 【发起购买】
     */
    public void onPay() {
        try {
            // The order JSON is saved before the flow starts; only a successful consumption clears
            // it again.
            GoogleConfigs.getInstance(GooglePayActivity.this).addOerderInfo(mOrderInfo.toOrderJson());
            mHelper.launchPurchaseFlow(this, mOrderInfo.getProductId(), RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If the flow cannot start, only a stack trace is printed and the activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Finishing here triggers onDestroy, which sends Google_Fail unless a listener has
            // already set isSuccess.
            finish();
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

}
