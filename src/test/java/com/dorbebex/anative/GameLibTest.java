/*
 * Tests the games library component (id 1) against GamesServer: sign-in, availability, scores,
 * friends' best, achievements, events and player info. other() signs a second client in to another
 * account so that its scores land on the same server. d() checks a single reply's head and returns
 * its data, and is() compares JSON written with single quotes.
 */
package com.dorbebex.anative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesServer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameLibTest extends AppTest {
	private GoogleApiClient other(String id) {
		GoogleApiClient c = new GoogleApiClient(act, 1);
		c.connect(id);
		return c;
	}

	/** The one reply's "d", after checking its head. */
	private JSONObject d(String line, String head) {
		JSONObject r = reply(line);
		assertEquals(head, heads(List.of(r)));
		return r.optJSONObject("d");
	}

	private static void is(String want, Object got) {
		try {
			// Reparsing lets the expected text use single quotes; the two are then compared as
			// strings, so key order counts.
			assertEquals(new JSONObject(want).toString(), String.valueOf(got));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void signInIsKeptUntilInitLoginThenReplayedWithPhoto() {
		start("me@example.com");
		// Sign-in before init login is held, with no reply.
		assertEquals("", heads("1 2 1 0 0 {}"));
		// Init login with a1 1 replays the held sign-in with a photo 'p'; a later one with a1 0
		// answers with id and name only.
		JSONObject u = d("1 1 2 1 0 {}", "1 1 0");
		assertEquals("me@example.com me", u.optString("i") + " " + u.optString("n"));
		assertTrue(u.optString("p").length() > 0);
		is("{'i':'me@example.com','n':'me'}", d("1 1 3 0 0 {}", "1 1 0"));
	}

	@Test
	public void signInAfterInitLoginAnswersAtOnce() {
		start("me@example.com");
		assertEquals("", heads("1 1 1 0 0 {}"));
		is("{'i':'me@example.com','n':'me'}", d("1 2 2 0 0 {}", "1 1 0"));
	}

	@Test
	public void signInWithNoAccountFails() {
		start(null);
		send("1 1 1 0 0 {}");
		// With no account, sign-in answers a1 3 instead of a user.
		assertEquals("1 3 0", heads("1 2 2 0 0 {}"));
	}

	@Test
	public void signOutEndsTheSession() {
		signIn("me@example.com");
		// Sign-out sends no reply but disconnects the client.
		assertEquals("", heads("1 23 1 0 0 {}"));
		assertFalse(act.getApiClient().isConnected());
	}

	@Test
	public void availableAndStorageFollowConfig() {
		start("me@example.com");
		JSONObject r = reply("1 24 5 0 0 {}");
		// Availability is answered as command 23 under the same request id, and storage as 28.
		// Storage turns to a1 2 once Bare, with no saved games set up, is started.
		assertEquals("23 1 0 5", heads(List.of(r)) + " " + r.optInt("r"));
		assertEquals("28 1 0", heads("1 29 6 0 0 {}"));
		Robolectric.buildActivity(Bare.class).setup();
		assertEquals("28 2 0", heads("1 29 7 0 0 {}"));
		// saved games then fail
		send("1 2 8 0 0 {}");
		send("1 1 9 0 0 {}");
		assertEquals("25 2 2", heads("1 26 10 0 0 {'n':'s'}"));
		assertEquals("27 2 0", heads("1 27 11 0 0 {'n':'s','s':'x'}"));
	}

	@Test
	public void scoresAndLeaderboardScreen() {
		signIn("me@example.com");
		assertEquals("", heads("1 16 1 1200 0 {'l':'lb'}"));
		Games.Leaderboards.submitScore(other("bob"), "lb", 2000);
		// Publicly, 1200 ranks second behind the other account's 2000.
		is("{'s':1200,'r':2}", d("1 17 2 0 0 {'l':'lb'}", "19 1 0"));
		// a1 1: among the players I share a match with
		is("{'s':1200,'r':1}", d("1 17 5 1 0 {'l':'lb'}", "19 1 0"));
		// An unknown leaderboard answers zeros with OK, not an error.
		is("{'s':0,'r':0}", d("1 17 3 0 0 {'l':'none'}", "19 1 0"));
		send("1 18 4 0 0 {'l':'lb'}");
		assertEquals("lb", shadowOf(act).getNextStartedActivity().getStringExtra("leaderboard_id"));
	}

	@Test
	public void friendsBestScoreSkipsMeSocialFirstThenPublic() {
		signIn("me@example.com");
		send("1 16 1 900 0 {'l':'lb'}");
		// With only my own score, friends' best finds nobody and answers a1 2.
		assertEquals("21 2 0", heads("1 21 2 0 0 {'l':'lb'}"));
		Games.Leaderboards.submitScore(other("bob"), "lb", 300);
		// The other account's 300 is reported although my 900 is higher, since my own score is
		// skipped.
		is("{'s':300}", d("1 21 3 0 0 {'l':'lb'}", "21 1 0"));
		Games.Leaderboards.submitScore(other("carol"), "lb", 100);
		// Sharing a match with a third account makes it social, so its 100 is taken over the
		// public 300.
		send("1 3 4 2 2 {'ids':['carol']}");
		is("{'s':100}", d("1 21 5 0 0 {'l':'lb'}", "21 1 0"));
	}

	@Test
	public void achievementsLoadReportAndShow() {
		signIn("me@example.com");
		GamesServer.defineAchievement("std", 0);
		GamesServer.defineAchievement("inc", 7);
		is("{'l':[{'i':'std','p':0},{'i':'inc','p':0}]}", d("1 19 1 0 0 {}", "20 1 0"));
		// The standard achievement ignores 50 and stays at 0 in the next load, while the
		// incremental one keeps 42. Only 100 unlocks the standard one, and an unknown id fails.
		assertEquals("22 1 0", heads("1 20 2 0 0 {'a':'std','p':50}"));
		assertEquals("22 1 0", heads("1 20 3 0 0 {'a':'inc','p':42}"));
		assertEquals("22 2 0", heads("1 20 4 0 0 {'a':'nope','p':50}"));
		is("{'l':[{'i':'std','p':0},{'i':'inc','p':42}]}", d("1 19 5 0 0 {}", "20 1 0"));
		send("1 20 6 0 0 {'a':'std','p':100}");
		is("{'l':[{'i':'std','p':100},{'i':'inc','p':42}]}", d("1 19 7 0 0 {}", "20 1 0"));
		assertEquals("29 1 0", heads("1 22 8 0 0 {}"));
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(act).getNextStartedActivity().getAction());
	}

	@Test
	public void sendEventAddsItsIncrement() {
		signIn("me@example.com");
		assertEquals("", heads("1 30 1 3 0 {'n':'ev'}"));
		// a1 carries the increment, which is counted on the server for the signed-in account with
		// no reply.
		assertEquals(3, GamesServer.getEventCount("me@example.com", "ev"));
	}

	@Test
	public void playerInfoWithPhotosAndUnknownPlayer() {
		signIn("me@example.com");
		GamesServer.addPlayer("bob", true);
		GamesServer.addPlayer("eve", false);
		// a1 1 asks for photos, and only a player who has an image gets 'p'.
		JSONArray u = d("1 5 1 1 0 {'i':['bob','eve']}", "4 1 0").optJSONArray("u");
		assertEquals("bob true eve false", u.optJSONObject(0).optString("n") + " " + u.optJSONObject(0).has("p") + " "
				+ u.optJSONObject(1).optString("n") + " " + u.optJSONObject(1).has("p"));
		is("{'u':[{'i':'bob','n':'bob'}]}", d("1 5 2 0 0 {'i':['bob']}", "4 1 0"));
		// One unknown id fails the whole request.
		assertEquals("4 2 0", heads("1 5 3 0 0 {'i':['bob','zed']}"));
	}
}
