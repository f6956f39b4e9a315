/*
 * Stand-in for the Play Store's buy screen that a billing buy intent opens: it finishes at once
 * with the billing stand-in's answer (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        BillingStandIn billing = (BillingStandIn) in.getExtras().getBinder("billing");
        Intent result = billing.buy(in.getStringExtra("package"), in.getStringExtra("sku"), in.getStringExtra("payload"));
        setResult(result.getIntExtra("RESPONSE_CODE", 6) == 0 ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
