/*
 * Checks the bridge between Unity and the components. A message from another thread runs and
 * replies through settle, bad JSON and unknown component ids are dropped, and a loaded component
 * follows pause, resume, orientation and destroy.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.example.Main;
import com.lanrano.ads.AdsManager;

import org.junit.Test;

public class BridgeTest extends AppTest {
	@Test
	public void messageRunsOnTheUiThreadAndTheReplyReachesUnity() throws Exception {
		start(null);
		Thread unity = new Thread(() -> ANative.onMessage(4, 3, 5, 0, 0, "{}"));
		unity.start();
		unity.join();
		// The reply carries the component (co), its command, the request id 5, a1, a2 and d.
		assertEquals("[{\"co\":4,\"c\":4,\"r\":5,\"a1\":1,\"a2\":1,\"d\":null}]", Main.settle().toString());
	}

	@Test
	public void badJsonUnknownAndCustomComponentsAreDropped() throws Exception {
		start(null);
		// Malformed JSON gets no reply and does not even create the component.
		assertEquals("", heads("4 3 1 0 0 {bad"));
		assertNull(comp(4));
		assertEquals("", heads("6 1 1 0 0 {}") + heads("9 1 1 0 0 {}"));
		assertNull(comp(6));
		assertNull(comp(9));
	}

	@Test
	public void lifecycleAndOrientationFlipsReachLoadedComponents() throws Exception {
		start(null);
		send("5 1 1 0 0 {}");
		BaseComp ads = comp(5);
		// isLive is set from the activity's state when the component is made, then tracks pause
		// and resume.
		assertTrue("made while resumed", ads.isLive());
		Main.controller.pause();
		assertFalse(ads.isLive());
		Main.controller.resume();
		assertTrue(ads.isLive());

		Configuration c = new Configuration(act.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		act.onConfigurationChanged(c);
		assertTrue(ads.isLandscape());

		assertEquals(AdsManager.class, act.getRootContentView().getChildAt(0).getClass());
		Thread unity = new Thread(() -> ANative.onMessage(4, 3, 1, 0, 0, "{}"));
		unity.start();
		unity.join();
		Main.controller.pause().stop().destroy();
		assertEquals("released", 0, act.getRootContentView().getChildCount());
		// Destroy removes the banner, and neither the message posted just before it nor one sent
		// after gets a reply.
		assertEquals("queued before destroy, sent after", "", heads(json(Main.settle())) + heads("4 3 2 0 0 {}"));
	}
}
