/*
 * Payment entry point for the channel: pay forwards the parameters unchanged to the boltrendSdk
 * singleton.
 */
package com.zalbefen.sdk.boltrendNmd;

import com.zalbefen.sdk.core.PayBase;
import com.zalbefen.sdk.core.PayParams;

public class boltrendPay   extends PayBase
{
    public boltrendPay(){

    }

	@Override
    public void pay(PayParams params) {
	    boltrendSdk.getInstance().pay(params);
    }
}
