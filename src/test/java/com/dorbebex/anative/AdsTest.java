/*
 * Drives the ads component (id 5) with text commands: 1 and 2 show and hide the banner, 3 loads an
 * interstitial and 4 shows it. The tests check the banner view on the root and the interstitial
 * dialog.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.example.Main;
import com.lanrano.ads.AdsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {
	@Test
	public void bannerIsAddedOnceAndHides() {
		start(null);
		send("5 1 1 0 0 {}");
		// A second show must reuse the banner, leaving one child.
		send("5 1 2 0 0 {}");
		FrameLayout root = act.getRootContentView();
		assertEquals(1, root.getChildCount());
		View banner = root.getChildAt(0);
		assertEquals(AdsManager.class, banner.getClass());
		send("5 2 3 0 0 {}");
		assertEquals(View.GONE, banner.getVisibility());
		send("5 1 4 0 0 {}");
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialLoadsOpensAndCloses() {
		start(null);
		// Showing before any load sends no reply, not an error.
		assertEquals("nothing loaded", "", heads("5 4 1 0 0 {}"));
		assertEquals("1 1 0", heads("5 3 2 0 0 {}"));
		assertEquals("2 1 0", heads("5 4 3 0 0 {}"));
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the dialog sends a second reply with command 2 and a1 2, which settle
		// collects.
		assertEquals("2 2 0", heads(json(Main.settle())));
	}

	@Test
	public void noInterstitialUnitFails() {
		start(null);
		// Bare's empty NativeConfig has no interstitial unit, so the load answers a1 2.
		Robolectric.buildActivity(Bare.class).setup();
		assertEquals("1 2 0", heads("5 3 1 0 0 {}"));
	}

	@Test
	public void afterDestroyShowAndLoadDoNothing() throws Exception {
		start(null);
		send("5 1 1 0 0 {}");
		send("5 3 2 0 0 {}");
		BaseComp ads = comp(5);
		Main.controller.pause().stop().destroy();
		// These calls go straight to handleCommand after destroy; none of them may add a view,
		// open a dialog or queue a reply.
		ads.handleCommand(1, 3, 0, 0, null);
		ads.handleCommand(3, 4, 0, 0, null);
		ads.handleCommand(4, 5, 0, 0, null);
		assertEquals(0, act.getRootContentView().getChildCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", heads(json(Main.settle())));
	}
}
