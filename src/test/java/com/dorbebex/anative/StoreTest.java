/*
 * Checks the store component (id 2): a buy sent through send ends unpaid, and a paid result
 * answers with the product. A result under another request code is ignored, and a game with no
 * in-app id answers an error at once.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.InAppBilling;
import com.dorbebex.anative.example.Main;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StoreTest extends AppTest {
	@Test
	public void unpaidPurchaseAnswersError() {
		start(null);
		assertEquals("1 2 0", heads("2 1 1 0 0 {'i':'gold'}"));
	}

	@Test
	public void paidResultAnswersTheProduct() throws Exception {
		start(null);
		// onMessage leaves the purchase screen waiting, so the test can answer it.
		ANative.onMessage(2, 1, 4, 0, 0, "{'i':'gold'}");
		ShadowActivity.IntentForResult buy = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("gold", buy.intent.getStringExtra(InAppBilling.EXTRA_PRODUCT_ID));
		// A paid result for the product asked for answers OK, with its id in d.
		shadowOf(act).receiveResult(buy.intent, Activity.RESULT_OK, InAppBilling.purchased("gold"));
		List<JSONObject> r = json(Main.settle());
		assertEquals("1 1 0", heads(r));
		assertEquals("{\"i\":\"gold\"}", r.get(0).getJSONObject("d").toString());

		shadowOf(act).callOnActivityResult(buy.requestCode + 1, Activity.RESULT_OK, InAppBilling.purchased("gold"));
		assertEquals("another request's result", "", heads(json(Main.settle())));
	}

	@Test
	public void noInAppIdAnswersErrorAtOnce() {
		start(null);
		// Starting Bare leaves no in-app id, so no billing screen is started.
		Bare bare = Robolectric.buildActivity(Bare.class).setup().get();
		assertEquals("1 2 0", heads("2 1 1 0 0 {'i':'gold'}"));
		assertNull(shadowOf(bare).getNextStartedActivity());
	}
}
