/*
 * Starts Play billing's purchase screen for a buy command and answers Unity only later, from
 * onActivityResult. buy() keeps the request id and product id in fields, so the result can be
 * matched to the purchase and answered under that request. Replies are R_BUY with OK and the
 * product id, or R_BUY with ERROR.
 */
package com.dorbebex.anative.components;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBilling;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchases through Play's billing, set up with NativeConfig.inAppId.
 */
public class Store extends BaseComp {
	private static final int BUY = 1;
	private static final int R_BUY = 1;
	private static final int RC_BUY = 40000;
	private int buyReqId;
	private String buyProductId;

	public Store(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		switch (command) {
		case BUY:
			buy(data.optString("i"), reqId);
			break;
		}
	}

	private void buy(String productId, int reqId) {
		String inAppId = getConfig().inAppId;
		// Without an in-app id there is no billing to ask.
		if (inAppId == null) {
			send(R_BUY, reqId, ERROR);
			return;
		}
		buyReqId = reqId;
		buyProductId = productId;
		Intent i = InAppBilling.getBuyIntent(getActivity(), inAppId, productId);
		getActivity().startActivityForResult(i, RC_BUY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored, with no reply.
		if (requestCode != RC_BUY)
			return;
		if (resultCode == Activity.RESULT_OK && data != null
				&& buyProductId.equals(data.getStringExtra(InAppBilling.EXTRA_PRODUCT_ID))) {
			JSONObject res = new JSONObject();
			// The key is a literal and the value a string, so this put cannot throw; the empty
			// catch only meets the checked exception.
			try {
				res.put("i", buyProductId);
			} catch (JSONException e) {
			}
			send(R_BUY, buyReqId, OK, 0, res);
		}
		else
			send(R_BUY, buyReqId, ERROR);
	}
}
