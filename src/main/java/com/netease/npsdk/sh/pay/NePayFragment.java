/*
 * Shows a pay dialog that lists the channels in LoginInfo.mListPayTypes, lets the user pick one,
 * and sends the order down the matching flow: NPPayInterface for types 2 and 5, GooglePayActivity
 * for 12, NeSmart2PayActivity for 1001 and NPSmart2Pay for 1002 and 1003. Results come back
 * through listener callbacks, through broadcasts whose actions end in IUtils.getMiddleAppid(), or,
 * for the wx-type flows, are inferred in onResume. A final outcome shows the float view again,
 * reports to the NPPayCenter pay listener and dismisses the dialog. In parallel, an IabHelper is
 * set up whose inventory query consumes an owned purchase of the current product id.
 */
package com.netease.npsdk.sh.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.pay.google.IabBroadcastReceiver;
import com.netease.npsdk.pay.google.IabHelper;
import com.netease.npsdk.pay.google.IabResult;
import com.netease.npsdk.pay.google.Inventory;
import com.netease.npsdk.pay.google.Purchase;
import com.netease.npsdk.pay.google.Security;
import com.netease.npsdk.pay.smart2pay.NPSmart2Pay;
import com.netease.npsdk.pay.smart2pay.NPSmart2PayListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.smart2pay.sdk.models.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements IabBroadcastListener so that a billing PURCHASES_UPDATED broadcast, received by
 * mBroadcastReceiver, leads to receivedBroadcast and a fresh inventory query.
 */
public class NePayFragment extends BaseFragment implements
		IabBroadcastReceiver.IabBroadcastListener {
	static final String TAG = NePayFragment.class.getName();
	private TextView tvPayAmount;
	private ImageView ivGameIcon;
	private TextView tvGameName;
	private TextView tvProductName;
	private RelativeLayout rlPayLoading;
	private TextView tvCancle;
	private Button btnOk;
	private Drawable appIcon;
	private String appName;
	/**
	 * Static so that getNPS2PListener can return the listener built in onCreateView without a
	 * fragment instance; it stays null until onCreateView has run once.
	 */
	private static NPSmart2PayListener s2pListener;
	// 是否为支付宝支付
	private boolean isAliPay = false;
	/**
	 * Set true when the ok button starts a payment; onResume reads it so that the dialog's first
	 * resume, before any payment, never reports a failure.
	 */
	private boolean isOk = false;
	private int resumeCount = 0;
	/**
	 * Set by the close_wx_pay broadcast and cleared again in the next onResume, so it suppresses
	 * the failure report for exactly one resume.
	 */
	private boolean isHaveWxCode = false;
	// 是否为谷歌支付
    private boolean isGoogle = false;

	/**
	 * Actions are compared ignoring case, and all except WX_HOME carry the app id suffix, so
	 * broadcasts meant for another app id fall through. On Google success the reported id comes
	 * from NomOrderInfo, not from the intent.
	 */
	protected BroadcastReceiver broadcast = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogHelper.log("Google_+++++++++" + action);
			if (action.equalsIgnoreCase("Google_"
					+ IUtils.getMiddleAppid())) {
				NPConst.IS_SHOW_FLOAT = true;
				NPSDKHelper.showFloatView(getActivity());
				payListener.paySuccess(NomOrderInfo.getOrderId());
				dismissAllowingStateLoss();

			}else if(action.equalsIgnoreCase("Google_Fail"
					+ IUtils.getMiddleAppid())){
				NPConst.IS_SHOW_FLOAT = true;
				// On Google failure the locally stored order is deleted before the listener gets
				// code 3, the same deletion the cancel paths do.
				BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());

				NPSDKHelper.showFloatView(getActivity());
				payListener.payFail(3, "Google Fail");
				dismissAllowingStateLoss();
			}else if(action.equalsIgnoreCase("close_wx_pay_"
					+ IUtils.getMiddleAppid())){
				// Marks that a wx-type result arrived, so onResume does not report a cancel, and
				// restores the channel list for another choice.
				isHaveWxCode = true;
				dissPayLoading();

			}
			// Runs after the if chain on every broadcast; WX_HOME only closes the dialog and
			// reports nothing to payListener.
			switch (action) {
			case "WX_HOME":
				dismissAllowingStateLoss();
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The float view stays hidden while the dialog is up; every exit path and onDestroy set
		// this back to true.
		NPConst.IS_SHOW_FLOAT = false;
		// 默认情况不是谷歌支付
		GoogleConfigs.isGooglePay = false;
		getDialog().setCanceledOnTouchOutside(false);
		// Returning true for every key means the dialog consumes all key events; back is handled
		// like the cancel button, deleting the order and reporting code 2.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				LogHelper.log("+++++++++++++A");
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					LogHelper.log("+++++++++++++B");
					NPConst.IS_SHOW_FLOAT = true;
					NPSDKHelper.showFloatView(getActivity());
					BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
					payListener.payFail(2, "pay canceled.");
					dismissAllowingStateLoss();
				}
				return true; // pretend we've processed it
			}
		});
		// Registered on the host activity, so it keeps receiving while the dialog is shown and is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("WX_HOME");
		filter.addAction("Google_" + IUtils.getMiddleAppid());
		filter.addAction("close_wx_pay_"+ IUtils.getMiddleAppid());
		filter.addAction("Google_Fail" + IUtils.getMiddleAppid());
		getActivity().registerReceiver(broadcast, filter);
		// Arguments must carry an OrderInfo under "orderInfo"; it is the fallback source of
		// SKU_GAS and is forwarded to GooglePayActivity.
		mOrderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
		View view = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"),
				container);

		// mHelper is static, so each new dialog replaces it and getHelper returns whichever
		// instance was created last; onDestroy disposes it.
		mHelper = new IabHelper(getActivity(), "");

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Captured here and read inside the asynchronous setup callback to log how long setup
		// took.
		long time = System.currentTimeMillis();
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				long time1 = System.currentTimeMillis();
				Log.d(TAG, "Setup finished time " + (time1 - time));
				Log.d(TAG, "Setup finished.");

				// The setup outcome is published in NPConst.IS_GOOGLE_PAY_SETUP before anything
				// else, so it is recorded even when the helper was disposed meanwhile.
				if (!result.isSuccess()) {// 获取不到google支付的参数
					NPConst.IS_GOOGLE_PAY_SETUP = false;
					return;
				} else {
					NPConst.IS_GOOGLE_PAY_SETUP = true;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Important: Dynamically register for broadcast messages about
				// updated purchases.
				// We register the receiver here instead of as a <receiver> in
				// the Manifest
				// because we always call getPurchases() at startup, so
				// therefore we can ignore
				// any broadcasts sent while the app isn't running.
				mBroadcastReceiver = new IabBroadcastReceiver(NePayFragment.this);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				// Setup finishes asynchronously, so the fragment may already be detached; without
				// an activity neither the receiver nor the inventory query is started.
				if(getActivity() != null){
				getActivity().registerReceiver(mBroadcastReceiver,
						broadcastFilter);

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					;
				}
				}
			}
		});

		// Every final result of this dialog, from any channel, is forwarded to this listener.
		payListener = NPPayCenter.instance().getPayListener();
		// Callbacks post reporting and dismissal through runOnUiThread, since the view and dialog
		// calls must happen on the UI thread.
		s2pListener = new NPSmart2PayListener() {
			public void onSuccess(int payType, final String orderId) {
				LogHelper.log("NPSmart2Pay Success: code = " + payType
						+ " msg = " + orderId); // 支付成功
				dissPayLoading();
				NPConst.IS_SHOW_FLOAT = true;
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NPSDKHelper.showFloatView(getActivity());
						payListener.paySuccess(NomOrderInfo.getOrderId());
						dismissAllowingStateLoss();
					}
				});
			}

			public void onFail(int code, final String msg) { // 支付失败
				LogHelper.log("NPSmart2Pay Fail: code = " + code + " msg = "
						+ msg);
				// Only code 3 ends the dialog; any other code restores the channel list and keeps
				// the float view hidden so the user can pick again.
				NPConst.IS_SHOW_FLOAT = false;
				dissPayLoading();
				if (code == 3) {
					NPConst.IS_SHOW_FLOAT = true;
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							NPSDKHelper.showFloatView(getActivity());
							payListener.payFail(code, msg);
							dismissAllowingStateLoss();
						}
					});

				}

			}

		};

		initView(view);
		return view;
	}

	// Does the user have the premium upgrade?
	boolean mIsPremium = false;

	// Does the user have an active subscription to the infinite gas plan?
	boolean mSubscribedToInfiniteGas = false;

	// SKUs for our products: the premium upgrade (non-consumable) and gas
	// (consumable)
	// 只需要设置SKU_GAS为空即可
	private static String SKU_GAS = "";
	private static String SKU_GAS_NEW = "";
	private static String mOrderId = "";
	static final String SKU_PREMIUM = "premium";
	// SKU for our subscription (infinite gas)
	static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
	static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";

	// SKU of the auto-renewing infinite gas subscription, if any
	String mInfiniteGasSku = "";

	// Will the subscription auto-renew?
	boolean mAutoRenewEnabled = false;

	// Current amount of gas in tank, in units
	int mTank;

	// The helper object
	private static IabHelper mHelper;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Bails out when onDestroy has disposed the helper or the query failed; otherwise it
		// derives the subscription flags and then handles the purchase for SKU_GAS.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d(TAG, "Query inventory finished." + result.toString());

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inv.getPurchase(SKU_PREMIUM);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			// Do we have the infinite gas plan?
			Purchase infiniteGasMonthlyPurchase = inv
					.getPurchase(SKU_INFINITE_GAS_MONTHLY);
			Purchase infiniteGasYearlyPurchase = inv
					.getPurchase(SKU_INFINITE_GAS_YEARLY);
			if (infiniteGasMonthlyPurchase != null
					&& infiniteGasMonthlyPurchase.isAutoRenewing()) {
				mInfiniteGasSku = SKU_INFINITE_GAS_MONTHLY;
				mAutoRenewEnabled = true;
			} else if (infiniteGasYearlyPurchase != null
					&& infiniteGasYearlyPurchase.isAutoRenewing()) {
				mInfiniteGasSku = SKU_INFINITE_GAS_YEARLY;
				mAutoRenewEnabled = true;
			} else {
				mInfiniteGasSku = "";
				mAutoRenewEnabled = false;
			}

			mSubscribedToInfiniteGas = (infiniteGasMonthlyPurchase != null && verifyDeveloperPayload(infiniteGasMonthlyPurchase))
					|| (infiniteGasYearlyPurchase != null && verifyDeveloperPayload(infiniteGasYearlyPurchase));
			Log.d(TAG,
					"User "
							+ (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
							+ " infinite gas subscription.");
			// Fills mTank to TANK_MAX, which is 4.
			if (mSubscribedToInfiniteGas)
				mTank = TANK_MAX;

			// Check for gas delivery -- if we own gas, we should fill up the
			// tank immediately
			Purchase gasPurchase = inv.getPurchase(SKU_GAS);
			// An owned purchase of the current product is consumed, then the string GoogleConfigs
			// stored for that SKU is split on '#', for example "abc#xyz" gives signedData "abc"
			// and signature "xyz", and both go to Security.verifyPurchase.
			if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
				Log.d(TAG, "We have gas. Consuming it.");
				try {
					mHelper.consumeAsync(inv.getPurchase(SKU_GAS), null);
					String data = GoogleConfigs.getInstance(getActivity()).getPurchase(SKU_GAS);
					LogHelper.log("data+++++" + data);
					LogHelper.log("data+++SKU_GAS++" + SKU_GAS);
					if(!TextUtils.isEmpty(data)){
						String signedData = data.split("#")[0];
						String signature = data.split("#")[1];
						LogHelper.log("signedData+++++" + signedData);
						LogHelper.log("signature+++++" + signature);
						Security.verifyPurchase(getActivity(), SKU_GAS, signedData, signature);
					}
				} catch (IabHelper.IabAsyncInProgressException e) {
				}
				// Returning here skips the final log line, so that line marks a query that found
				// no product to consume.
				return;
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Verifies the developer payload of a purchase.
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	/**
	 * Static accessor for the most recently created helper; after onDestroy it returns the
	 * disposed instance.
	 */
	public static IabHelper getHelper() {
		return mHelper;
	}

	static final int TANK_MAX = 4;

	// Broadcast receiver for purchase updates
	IabBroadcastReceiver mBroadcastReceiver;

	private NPPayListener payListener;
	private ImageView[] imRight;// 所有选择按钮
	private int mPayType;
	private LinearLayout llPayChannel;
	private List<PayType> mList = new ArrayList<>();
	private OrderInfo mOrderInfo;

	/**
	 * An IabAsyncInProgressException is swallowed, so an update that arrives while a query is
	 * running does not start a second one.
	 */
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			;
		}
	}

	private void initView(View view) {
		llPayChannel = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "sdk_pay_button"));
		tvPayAmount = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "pay_amount"));
		ivGameIcon = (ImageView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "game_icon"));
		tvGameName = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "game_name"));
		tvProductName = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "product_name"));
		rlPayLoading = (RelativeLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "pay_loading"));
		tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "cancle"));

		btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "ok"));
		btnOk.setOnClickListener(this);
		tvCancle.setOnClickListener(this);

		// 动态设置SKU_GAS
		OrderInfo orderInfo = GoogleConfigs.getInstance(getActivity())
				.getOrderInfo();
		// The product id held by GoogleConfigs wins; the argument OrderInfo is used only when that
		// one is missing or has an empty product id.
		if (null == orderInfo || TextUtils.isEmpty(orderInfo.getProductId())) {
			SKU_GAS = mOrderInfo.getProductId();
		} else {
			SKU_GAS = orderInfo.getProductId();
		}
		LogHelper.log("SKU_GAS++++++++" + SKU_GAS);
		// Total fee is divided by 100 and shown with two decimals, e.g. 650 becomes "6.50";
		// Locale.CHINA keeps '.' as the decimal separator.
		String amount = String.format(Locale.CHINA, "%.2f",
				NomOrderInfo.getTotalFee() / 100.0f);
		LogHelper.log("amount++++++++" + NomOrderInfo.getTotalFee());
		LogHelper.log("amount+++str+++++" + NomOrderInfo.getOrderId());
		LogHelper.log("product_name+++str+++++" + NomOrderInfo.getProductName());

		tvPayAmount.setText(amount);
		String productName = NomOrderInfo.getProductName();
		tvProductName.setText(productName);
		TextView tvCurrencyPay = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "pay_title"));
		if (!TextUtils.isEmpty(NomOrderInfo.getCurrentcyType())) {
			tvCurrencyPay.setText(NomOrderInfo.getCurrentcyType());
		}
		getAppInfo();
		ivGameIcon.setBackground(appIcon);
		tvGameName.setText(appName);

		mList = LoginInfo.mListPayTypes;
		final int size = mList.size();

		int count = (size - 1) / 2 + 1;// 选择框行数
		imRight = new ImageView[size];// 按钮
		// Builds one row per channel: a RelativeLayout tagged with its index, a left group with
		// icon and name, and a right indicator kept in imRight for the selection logic.
		for (int i = 0; i < size; i++) {
			final RelativeLayout rl = new RelativeLayout(getActivity());
			rl.setTag(i);
			rl.setGravity(Gravity.CENTER_VERTICAL);
			rl.setBackgroundResource(ResourceUtils.getDrawableId(
					getActivity(), "ne_sh_pay_button"));
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip2pixel(39));
			rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);

			TextView tv = new TextView(getActivity());
			tv.setShadowLayer(2.0f, 0.0f, 2.0f, Color.parseColor("#FFECECEC"));
			rl.addView(tv, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			llPayChannel.addView(rl, rlp);

			// 左边布局
			LinearLayout ll_left = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, dip2pixel(21));
			llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
			llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ll_left.setGravity(Gravity.CENTER_VERTICAL);
			llp_left.setMargins(dip2pixel(16), 0, 0, 0);
			rl.addView(ll_left, llp_left);

			ImageView im = new ImageView(getActivity());
			LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_left.addView(im, llp_im);

			TextView tv_name = new TextView(getActivity());
			LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tv_name.setGravity(Gravity.CENTER);
			tv_name.setTextColor(Color.parseColor("#505050"));
			tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
			llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
			ll_left.addView(tv_name, llp_tv);
			// 右边选择按钮
			imRight[i] = new ImageView(getActivity());
			RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The first row starts selected and its type seeds mPayType; with an empty list
			// mPayType stays 0 and the ok button matches no case.
			if (i == 0) {
				imRight[i]
						.setBackgroundResource(ResourceUtils.getDrawableId(
								getActivity(),
								"ne_sh_sdk_icon_item_selected"));
			} else {
				imRight[i]
						.setBackgroundResource(ResourceUtils.getDrawableId(
								getActivity(),
								"ne_sh_sdk_icon_item_unselected"));
			}

			llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			llp_im_right.setMargins(0, 0, dip2pixel(5), 0);

			llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.addView(imRight[i], llp_im_right);

			final PayType payType = mList.get(i);
			if (i == 0) {
				mPayType = payType.getType();
			}

			// Known type codes get a label and icon; an unknown code still gets a selectable row
			// with neither.
			switch (payType.getType()) {
			case 2:// 支付宝支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_ali"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
				break;
			case 5:// 微信支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_wx"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
				break;
			case 12:// google支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_google"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
				break;
			case 1001:// smart2pay支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_ali"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_pay_channel_smart2alipay"));
				break;
			case 1002:// smart2pay支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_wx"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_pay_channel_smart2wechat"));
				
				break;
			case 1003:// smart2pay支付
				tv_name.setText(ResourceUtils.getString(getActivity(),
						"ne_sh_pay_type_uni"));
				im.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(),
						"ne_sh_icon_sdk_pay_channel_smart2unionpay"));
				break;
			default:
				break;
			}

			// Acts like a radio group: the clicked row's tag picks which indicator shows selected,
			// and mPayType takes that row's type, which the ok button reads.
			rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (int) rl.getTag();
					for (int j = 0; j < size; j++) {
						if (j == index) {
							imRight[j]
									.setBackgroundResource(ResourceUtils
											.getDrawableId(
													getActivity(),
													"ne_sh_sdk_icon_item_selected"));
						} else {
							imRight[j]
									.setBackgroundResource(ResourceUtils
											.getDrawableId(
													getActivity(),
													"ne_sh_sdk_icon_item_unselected"));
						}

					}
					mPayType = payType.getType();
				}
			});
		}
	}

	/**
	 * Hides the ok button and channel list while a payment is running, so another payment cannot
	 * be started from this dialog.
	 */
	private void showPayLoading() {
		rlPayLoading.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.GONE);
		llPayChannel.setVisibility(View.GONE);
	}

	private void dissPayLoading() {
		LogHelper.log("+++++++++dissPayLoading++++");
		rlPayLoading.setVisibility(View.GONE);// 隐藏加载
		btnOk.setVisibility(View.VISIBLE);// 确认按钮
		llPayChannel.setVisibility(View.VISIBLE);// 支付方式列表
	}

	/**
	 * The result listener follows the same rules as s2pListener: success always closes and
	 * reports, failure closes only on code 3.
	 */
	public void doPay(int payType) {
		showPayLoading();
		NPPayInterface.instance().pay(getActivity(), payType,
				new NPPayListener() {

					@Override
					public void paySuccess(String orderId) {
						dissPayLoading();
						NPConst.IS_SHOW_FLOAT = true;
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								NPSDKHelper.showFloatView(getActivity());
							}
						});

						dismissAllowingStateLoss();
						LogHelper.log("NePayFragment paySuccess. orderId = "
								+ orderId);
						payListener.paySuccess(orderId);
					}

					public void payFail(int errorCode, String msg) {
						dissPayLoading();
						NPConst.IS_SHOW_FLOAT = false;
						if (errorCode == 3) {
							NPConst.IS_SHOW_FLOAT = true;
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									NPSDKHelper.showFloatView(getActivity());
									payListener.payFail(errorCode, msg);
									dismissAllowingStateLoss();
								}
							});

						}
						LogHelper.log("NePayFragment payFail. errorCode = "
								+ errorCode + " errorMsg = " + msg);
					}
				});
	}

	@Override
	public void onNoDoubleClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "cancle")) {// 取消
			NPConst.IS_SHOW_FLOAT = true;
			BoltrendOrder.getInstance(getActivity()).deleteOrder(NomOrderInfo.getOrderId());
			NPSDKHelper.showFloatView(getActivity());
			payListener.payFail(2, "pay canceled.");
			dismissAllowingStateLoss();
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "ok")) {
			LogHelper.log("paytype+++++++++" + mPayType);
			isOk = true;
			NPSDKHelper.hideFloatView(getActivity());
			switch (mPayType) {
			case 2:
				isAliPay = true;
				isGoogle = false;
				GoogleConfigs.isGooglePay = false;
				doPay(2);
				break;
			case 5:
				isAliPay = false;
				isGoogle = false;
				GoogleConfigs.isGooglePay = false;
				// The dialog's type 5 is passed to NPPayInterface as channel 16.
				doPay(16);
				break;
			case 12:
				isAliPay = true;
				isGoogle = true;
				GoogleConfigs.isGooglePay = true;
				// isGoogle keeps onResume from hiding the loader or reporting a cancel; the result
				// arrives only through the Google_ broadcasts.
				showPayLoading();

				// 跳转到google支付
				Intent intent_google = new Intent(getActivity(),
						GooglePayActivity.class);
				intent_google.putExtra("orderInfo", mOrderInfo);
				LogHelper.log("SKU_GAS+++++google++++" + mOrderInfo.getProductId());
				startActivity(intent_google);
				break;
			case 1001:// smart2pay支付
				isAliPay = true;
				isGoogle = false;
				GoogleConfigs.isGooglePay = false;
				LogHelper.log("smart2pay alipay ");
				Intent intent = new Intent(getActivity(),
						NeSmart2PayActivity.class);
				// Type 1001 starts NeSmart2PayActivity without showing the loader or passing a
				// listener from here.
				startActivity(intent);
				break;
			case 1002:// smart2pay微信支付
				isAliPay = false;
				isGoogle = false;
				GoogleConfigs.isGooglePay = false;
				showPayLoading();
				// Type 1002 names the WECHAT provider and 1003 passes null; both report through
				// s2pListener.
				NPSmart2Pay.instance().pay(getActivity(),
						1002,
						Payment.PaymentProvider.WECHAT, s2pListener);

				break;	
			case 1003:// smart2pay支付
				isAliPay = false;
				isGoogle = false;
				GoogleConfigs.isGooglePay = false;
				showPayLoading();
				NPSmart2Pay.instance().pay(getActivity(),
						1003, null, s2pListener);
				break;
			default:
				break;
			}
		}
	}

	public static NPSmart2PayListener getNPS2PListener() {
		return s2pListener;
	}

	/**
	 * On any failure the exception is only printed, leaving appIcon and appName unset for
	 * initView.
	 */
	private void getAppInfo() {
		try {
			String packageName = getActivity().getPackageName();
			if (null != packageName) {
				PackageManager pm = getActivity().getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
				Drawable drawable = ai.loadIcon(pm);
				String applicationLabel = ai.loadLabel(pm).toString();
				this.appIcon = drawable;
				this.appName = applicationLabel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the app-id receiver and the billing receiver; the billing one is guarded
		// because it exists only after successful setup and may never have been registered.
		NPConst.IS_SHOW_FLOAT = true;
		if (broadcast != null)
			getActivity().unregisterReceiver(broadcast);

		// The receiver may have been created without being registered
		if (mBroadcastReceiver != null) {
			try {
				getActivity().unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		mHelper.dispose();
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Every resume outside a Google payment restores the channel list. After ok on a wx-type
		// type (5, 1002, 1003), a resume with no close_wx_pay broadcast seen is reported as
		// failure code 3 and closes the dialog.
		LogHelper.log("onResume+++++++++++++Pay+++" + isGoogle);

		super.onResume();
		resumeCount = resumeCount + 1;
		if (!isGoogle)
			dissPayLoading();
		if (!isHaveWxCode && !isAliPay && isOk && !isGoogle) {// 从微信类支付返回且未收到结果，按失败处理
			resumeCount = 0;
			isHaveWxCode = true;
			NPConst.IS_SHOW_FLOAT = true;
			NPSDKHelper.showFloatView(getActivity());
			payListener.payFail(3, "wx cancle");
			dismissAllowingStateLoss();
		}
		// Clearing it here means a later resume without a new broadcast is judged afresh.
		if (isHaveWxCode) {
			isHaveWxCode = false;
		}
	}

	@Override
	public void onDestroyView() {
		// Restores the channel list and ok button before the view is torn down.
		dissPayLoading();
		super.onDestroyView();
	}

}
