// Stand-in for Play's in-app billing: its buy screen never takes a payment, so every purchase
// answers unpaid. Only a test's own call to purchased() makes a paid result.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InAppBilling {
	public static final String EXTRA_PRODUCT_ID = "productId";
	private static final String EXTRA_APP_KEY = "appKey";

	/**
	 * The buy screen for a product, for the app's billing key.
	 */
	public static Intent getBuyIntent(Context context, String appKey, String productId) {
		return new Intent(context, BuyActivity.class).putExtra(EXTRA_APP_KEY, appKey)
				.putExtra(EXTRA_PRODUCT_ID, productId);
	}

	/**
	 * The result the buy screen would give for a product bought.
	 */
	public static Intent purchased(String productId) {
		return new Intent().putExtra(EXTRA_PRODUCT_ID, productId);
	}

	public static class BuyActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
