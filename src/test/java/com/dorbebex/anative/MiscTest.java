/*
 * Covers the misc (4), social (3) and network (7) components. alert() opens a dialog with misc
 * command 2, which answers nothing until the user acts; the caller then acts on the dialog, and
 * settle collects the answer. share() sends social command 1 and reads the send intent wrapped
 * inside the chooser. The network tests rely on LoopbackNsdManager, where advertised services are
 * found, resolve to the loopback address and are lost when they stop.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorbebex.anative.example.Main;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Misc (4), Social (3) and Network (7).
 */
public class MiscTest extends AppTest {
	private String alert(Consumer<AlertDialog> user) {
		assertEquals("", heads("4 2 7 0 0 {'t':'T','m':'M','o':'OK','c':'No'}"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("M", shadowOf(d).getMessage());
		user.accept(d);
		return heads(json(Main.settle()));
	}

	@Test
	public void alertAnswersOkAndCancel() {
		start(null);
		assertEquals("3 1 0", alert(d -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertEquals("3 2 0", alert(d -> d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
		// Cancelling answers the same as No.
		assertEquals("3 2 0", alert(d -> d.cancel()));
	}

	@Test
	public void toastVariationAndVersion() throws Exception {
		start(null);
		send("4 5 1 0 0 {'t':'Hello'}");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		assertEquals("4 1 1", heads("4 3 2 0 0 {}"));
		assertEquals("1.0", reply("4 6 3 0 0 {}").getJSONObject("d").getString("v"));
	}

	@Test
	public void platformHardwareFollowsTheDevice() {
		start(null);
		assertEquals("5 2 2", heads("4 4 1 0 0 {}"));
		// A fresh start is needed because ScreenInfo reads the configuration once; with +sw720dp
		// it sees a tablet, and a2 turns from 2 to 1.
		RuntimeEnvironment.setQualifiers("+sw720dp");
		start(null);
		assertEquals("5 2 1", heads("4 4 1 0 0 {}"));
	}

	private String share(String props) {
		send("3 1 1 0 0 " + props);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareCarriesTheStoresAddress() {
		start(null);
		// mt 3 and mt 4 give the addresses that Market builds for ids 2 and 10, the latter taken
		// from 'mw'. With no mt the Play page is used.
		assertEquals("https://www.amazon.com/gp/mas/dl/android?p=com.g", share("{'ti':'T','mt':3,'mp':'com.g'}"));
		assertEquals("https://appworld.blackberry.com/webstore/content/77", share("{'ti':'T','mt':4,'mp':'com.g','mw':'77'}"));
		assertEquals("https://play.google.com/store/apps/details?id=com.g", share("{'ti':'T','mp':'com.g'}"));
	}

	@Test
	public void networkAdvertisesAndDiscovers() throws Exception {
		start(null);
		assertEquals("1 1 0", heads("7 1 1 0 0 {}"));
		assertEquals("2 1 0", heads("7 2 2 0 0 {'t':'_g._tcp','n':'host','p':4000}"));
		// A second advertisement while one runs fails with a2 1.
		assertEquals("2 2 1", heads("7 2 3 0 0 {'t':'_g._tcp','n':'other','p':1}"));
		List<JSONObject> r = send("7 4 4 0 0 {'t':'_g._tcp'}");
		// Discovery answers once that it started and once per found service, with the port in a2
		// and the name and address in d.
		assertEquals("3 1 0, 4 1 4000", heads(r));
		assertEquals("{\"n\":\"host\",\"a\":\"127.0.0.1\"}", r.get(1).getJSONObject("d").toString());
		assertEquals("3 2 1", heads("7 4 5 0 0 {'t':'_g._tcp'}"));

		// Pause unregisters the advertisement and resume starts advertising and discovery again,
		// so the old find is reported lost before the new one.
		Main.controller.pause().resume();
		assertEquals("lost, restarted, found", "4 2 0, 4 10 0, 4 1 4000", heads(json(Main.settle())));

		// Command 3 stops advertising, which the running discovery reports as lost, with the name
		// only.
		r = send("7 3 6 0 0 {}");
		assertEquals("4 2 0 {\"n\":\"host\"}", heads(r) + " " + r.get(0).get("d"));
		send("7 5 7 0 0 {}");
		assertEquals("2 1 0", heads("7 2 8 0 0 {'t':'_g._tcp','n':'host','p':4000}"));
	}

	@Test
	public void networkStartsAgainAfterAFailure() {
		start(null);
		// A type not of the form _name._tcp fails advertising with a2 2 and discovery with a2 1.
		assertEquals("2 2 2", heads("7 2 1 0 0 {'t':'bad','n':'host','p':4000}"));
		assertEquals("3 2 1", heads("7 4 2 0 0 {'t':'bad'}"));
		// nothing failed is left to stop on pause or to retry on resume
		Main.controller.pause().resume();
		assertEquals("", heads(json(Main.settle())));
		assertEquals("2 1 0", heads("7 2 3 0 0 {'t':'_g._tcp','n':'host','p':4000}"));
		assertEquals("3 1 0, 4 1 4000", heads("7 4 4 0 0 {'t':'_g._tcp'}"));
	}
}
