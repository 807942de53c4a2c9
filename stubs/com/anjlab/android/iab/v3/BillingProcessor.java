package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Play billing client, which can't be had here: there is no store, so nothing is
 * ever subscribed and every purchase ends in a billing error.
 */
public class BillingProcessor {

	/** Play's response code for billing that is unavailable. */
	private static final int BILLING_UNAVAILABLE = 3;

	private IBillingHandler handler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
	}

	public boolean isSubscribed(String productId) {
		return false;
	}

	public boolean subscribe(Activity activity, String productId) {
		handler.onBillingError(BILLING_UNAVAILABLE, null);
		return false;
	}

	public interface IBillingHandler {
		void onProductPurchased(String productId);

		void onBillingError(int errorCode, Throwable error);
	}

}
