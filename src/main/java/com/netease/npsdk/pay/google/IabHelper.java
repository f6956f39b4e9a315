/*
 * Binds the Play Store billing service in startSetup and checks that it supports "inapp" items.
 * After that, queryInventoryAsync, consumeAsync and launchPurchaseFlow call the service, and
 * dispose unbinds it. One busy flag, set by flagStartAsync and cleared by flagEndAsync, lets only
 * one operation run at a time. Query and consume do their service calls on the calling thread and
 * post only the listener call to the main looper. A purchase stays open after launchPurchaseFlow
 * until handleActivityResult reads the buy screen's result, verifies it through Security and
 * stores it in GoogleConfigs.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (API v3) over the Play Store's billing service: setup, owned items, purchase and
 * consumption of "inapp" products. One asynchronous operation at a time; its listener is called
 * on the main thread. Verified purchases are kept in GoogleConfigs as "data#signature".
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes are negative, so they never collide with the service's non-negative
     * response codes.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1009;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an asynchronous operation is asked for while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Holds the application context so no Activity is retained; bindService and unbindService both
     * go through it.
     */
    private final Context mContext;
    /**
     * Tied to the main looper; queryInventoryAsync and consumeAsync post their listener calls
     * through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Non-null only after a setup reported OK and before a disconnect or dispose; service() throws
     * while it is null.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mAsyncInProgress;
    /**
     * Names the running operation for the exception message thrown by flagStartAsync.
     */
    private String mAsyncOperation = "";
    /**
     * Together with mPurchaseListener, this describes the one pending purchase that
     * handleActivityResult matches against.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** The app passes no key (""): signatures are checked by the pay server (Security). */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The key argument is not used.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as "unavailable", so a null binder is reported as code 3 without calling
                // the service.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Drops the service on any non-OK answer, so later calls fail in service() and
                // report IABHELPER_NOT_SET_UP.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    mService = null;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding cannot start, the listener is told at once; otherwise it hears back from
        // onServiceConnected.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    /** Unbinds the billing service bound by startSetup. */
    public void dispose() {
        mContext.unbindService(mServiceConn);
        mService = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        final Inventory inv = new Inventory();
        final IabResult result = queryPurchases(inv);
        // Cleared before the listener is posted, so the listener can start another operation.
        flagEndAsync();
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        IabResult outcome;
        try {
            // Consumes the purchase by its token; the service's response code goes into the result
            // unchanged.
            int response = service().consumePurchase(3, mContext.getPackageName(), purchase.getToken());
            outcome = new IabResult(response, "Consume " + purchase.getSku());
        } catch (RemoteException | IllegalStateException e) {
            // IllegalStateException comes from service() when setup has not succeeded; failure()
            // maps it to -1009.
            outcome = failure(e);
        }
        final IabResult result = outcome;
        flagEndAsync();
        if (listener != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buy = service().getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // Stored only once a buy intent exists; the busy flag stays set when this returns.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return; // ends in handleActivityResult
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (RemoteException | IllegalStateException e) {
            result = failure(e);
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        // A purchase that could not start clears the flag and calls the listener directly on this
        // thread, with a null purchase.
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /** Reads the buy screen's result; true when it answers this helper's purchase request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for another request code, or arriving with no purchase pending, return false and
        // are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a repeated result for the same request code is ignored.
        mPurchaseListener = null;
        flagEndAsync();
        // A null intent counts as a bad response (-1002); an intent without RESPONSE_CODE counts
        // as OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // A cancelled screen reports -1005 whatever the response code was; with RESULT_OK and
            // a service code such as 7, the result carries 7.
            int code = resultCode == Activity.RESULT_CANCELED ? IABHELPER_USER_CANCELLED : response;
            listener.onIabPurchaseFinished(new IabResult(code, "Purchase not completed."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(purchaseData, signature);
            // On a failed check the parsed purchase is still passed to the listener, but it is not
            // stored.
            if (!Security.verifyPurchase(mContext, purchase.getSku(), purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), purchase);
                return true;
            }
            // Stored under its sku as "data#signature" only after verification passed.
            GoogleConfigs.getInstance(mContext).addPurchase(purchase.getSku(), purchaseData + "#" + signature);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
        }
        return true;
    }

    public void flagEndAsync() {
        log("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // A second operation is refused with an exception rather than queued.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        log("Starting async operation: " + operation);
    }

    private IabResult queryPurchases(Inventory inv) {
        try {
            Bundle owned = service().getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The loop runs only when the response is OK, so an error leaves the inventory empty;
            // data and signature lists are paired by index.
            for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < data.size(); i++) {
                inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
            }
            return new IabResult(response, "Inventory refresh");
        } catch (RemoteException | IllegalStateException e) {
            return failure(e);
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
        }
    }

    private IInAppBillingService service() {
        if (mService == null) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        return mService;
    }

    /**
     * RemoteException gives -1001 and any other exception (the IllegalStateException from
     * service()) gives -1009; the message is the exception's toString.
     */
    private IabResult failure(Exception e) {
        boolean remote = e instanceof RemoteException;
        return new IabResult(remote ? IABHELPER_REMOTE_EXCEPTION : IABHELPER_NOT_SET_UP, e.toString());
    }

    private void log(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
