/*
 * Plays turn-based matches between me on the activity and two more accounts on clients connected
 * straight to GamesServer. invite() has one of them create a match inviting me, and d() checks a
 * reply's head with its request id and returns its data. sum() flattens a match to id, status,
 * data flag, participants and current participant. Moves made on the other clients reach Unity
 * through settle as command 7 with request id 0.
 */
package com.dorbebex.anative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorbebex.anative.example.Main;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TurnBasedTest extends AppTest {
	private GoogleApiClient bob = new GoogleApiClient(null, 1), carol = new GoogleApiClient(null, 1);

	private void in() {
		signIn("me");
		bob.connect("bob");
		carol.connect("carol");
	}

	/** A match that bob makes, inviting me. */
	private String invite() {
		TurnBasedMatchConfig c = TurnBasedMatchConfig.builder().addInvitedPlayers(new ArrayList<>(List.of("me"))).build();
		return Games.TurnBasedMultiplayer.createMatch(bob, c).await().getMatch().getMatchId();
	}

	/** The one reply's "d", after checking its command, a1, a2 and reqId. */
	private static JSONObject d(List<JSONObject> r, String head) {
		// The request id is added as '#r', so unsolicited updates, which carry 0, show apart.
		assertEquals(head, heads(r) + " #" + r.get(0).optInt("r"));
		return r.get(0).optJSONObject("d");
	}

	private JSONObject d(String line, String head) {
		return d(send(line), head);
	}

	/** A match as "id status hasData participant..., > current participant", each "player:status". */
	private static String sum(JSONObject m) {
		String s = m.optString("i") + " " + m.optInt("s") + " " + m.optInt("hd");
		JSONArray p = m.optJSONArray("p");
		for (int x = 0; x < p.length(); x++)
			s += " " + ps(p.optJSONObject(x));
		return s + " > " + ps(m.optJSONObject("cp"));
	}

	private static String ps(JSONObject p) {
		return p.optString("i") + ":" + p.optInt("s");
	}

	@Test
	public void createThroughSelectionScreen() {
		in();
		// Listing ids makes the match at once, with the invitee after me and the turn mine.
		assertEquals("match_1 2 0 me:1 bob:2 > me:1", sum(d("1 3 1 2 2 {'ids':['bob']}", "2 1 0 #1")));
		// With no ids, an open auto-match seat shows as null.
		assertEquals("match_2 1 0 me:1 null:5 > me:1", sum(d("1 3 2 2 4 {}", "2 1 0 #2")));
		ANative.onMessage(1, 3, 3, 2, 2, "{}");
		// Here the selection screen is started. Idling the main looper runs the posted message so
		// that the screen exists before the test cancels it, which answers 2 3 0 with no data.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(d(json(Main.settle()), "2 3 0 #3"));
	}

	@Test
	public void loadMatchesReplacesTheCache() {
		in();
		assertNull(d("1 4 1 0 0 {}", "3 1 0 #1"));
		send("1 3 2 2 2 {'ids':['bob']}");
		send("1 8 3 0 0 {'g':'match_1','gd':'','p':[1,2]}");
		send("1 3 4 2 2 {'ids':['bob']}");
		send("1 7 5 0 0 {'g':'match_2','n':[1],'md':'AQ=='}");
		send("1 3 6 2 2 {'ids':['bob']}");
		send("1 10 7 0 0 {'g':'" + invite() + "'}");
		// The load lists matches newest first, whether finished, moved or accepted.
		JSONArray m = d("1 4 8 0 0 {}", "3 1 0 #8").optJSONArray("m");
		String ids = "";
		for (int x = 0; x < m.length(); x++)
			ids += m.optJSONObject(x).optString("i") + " ";
		assertEquals("match_3 match_2 match_1 ", ids);
	}

	@Test
	public void movesDataAndUpdatesFromTheOtherPlayer() {
		in();
		send("1 3 1 3 3 {'ids':['bob','carol']}");
		// a load caches copies, which a move must replace
		send("1 4 0 0 0 {}");
		// Before any move the match has no data.
		assertEquals("null", d("1 6 2 0 0 {'i':'match_1'}", "5 1 0 #2").optString("d"));
		// n gives the zero-based index of the next participant, here the second seat, and md the
		// data in base64.
		assertEquals("match_1 2 1 me:1 bob:2 carol:2 > bob:2", sum(d("1 7 3 0 0 {'g':'match_1','n':[1],'md':'AQI='}", "6 1 0 #3")));
		// trim drops any line break after the base64 text.
		assertEquals("AQI=", d("1 6 4 0 0 {'i':'match_1'}", "5 1 0 #4").optString("d").trim());
		Games.TurnBasedMultiplayer.acceptInvitation(bob, "match_1");
		// Acceptance on the other client arrives as an update with request id 0.
		assertEquals("match_1 2 1 me:1 bob:1 carol:2 > bob:1", sum(d(json(Main.settle()), "7 0 0 #0")));
		Games.TurnBasedMultiplayer.takeTurn(bob, "match_1", new byte[] { 9 }, "p_1");
		assertEquals("match_1 2 1 me:1 bob:1 carol:2 > me:1", sum(d(json(Main.settle()), "7 0 0 #0")));
		// The other player's byte 9 reads back as CQ==.
		assertEquals("CQ==", d("1 6 5 0 0 {'i':'match_1'}", "5 1 0 #5").optString("d").trim());
		// an index out of range leaves the next player unset; then it is nobody's turn
		assertEquals("match_1 2 1 me:1 bob:1 carol:2 > null:6", sum(d("1 7 6 0 0 {'g':'match_1','n':[5],'md':'AQ=='}", "6 1 0 #6")));
		// With no current participant, even a valid index is refused.
		assertEquals("6 2 0", heads("1 7 7 0 0 {'g':'match_1','n':[1],'md':'AQ=='}"));
		// so does a seat still being auto-matched
		send("1 3 8 2 2 {}");
		assertEquals("match_2 1 1 me:1 null:5 > null:6", sum(d("1 7 9 0 0 {'g':'match_2','n':[1],'md':'AQ=='}", "6 1 0 #9")));
		// an update caches a match that Unity has not asked for
		String b = invite();
		Games.TurnBasedMultiplayer.takeTurn(bob, b, new byte[] { 7 }, "p_2");
		// Settle delivers the update, and the cached copy answers with byte 7 as Bw==.
		Main.settle();
		assertEquals("Bw==", d("1 6 10 0 0 {'i':'" + b + "'}", "5 1 0 #10").optString("d").trim());
	}

	@Test
	public void endMatchResultsAndRematch() {
		in();
		send("1 3 1 3 3 {'ids':['bob','carol']}");
		send("1 4 0 0 0 {}");
		// Finishing with gd and one p value per participant ends the match with nobody's turn and
		// stores gd as its data.
		assertEquals("match_1 3 1 me:3 bob:2 carol:2 > null:6",
				sum(d("1 8 2 0 0 {'g':'match_1','gd':'AQ==','p':[1,2,5]}", "9 1 0 #2")));
		assertEquals("AQ==", d("1 6 5 0 0 {'i':'match_1'}", "5 1 0 #5").optString("d").trim());
		String r = "";
		for (Participant p : GamesServer.matches.get("match_1").getParticipants())
			r += p.getResult().getResult();
		assertEquals("012", r);
		// Rematching the finished match makes a new one with the same players and my turn;
		// rematching that unfinished one fails.
		assertEquals("match_2 2 0 me:1 bob:2 carol:2 > me:1", sum(d("1 11 3 0 0 {'g':'match_1'}", "14 1 0 #3")));
		assertEquals("14 2 0", heads("1 11 4 0 0 {'g':'match_2'}"));
	}

	@Test
	public void acceptAndDeclineInvitations() {
		in();
		String a = invite(), b = invite();
		// a1 1 accepts, after which the match data can be read; a1 0 declines, changing both my
		// status and the match's.
		assertEquals(a + " 2 0 bob:1 me:1 > bob:1", sum(d("1 10 1 1 0 {'g':'" + a + "'}", "13 1 0 #1")));
		assertEquals("5 1 0", heads("1 6 2 0 0 {'i':'" + a + "'}"));
		assertEquals(b + " 3 0 bob:1 me:4 > me:4", sum(d("1 10 3 0 0 {'g':'" + b + "'}", "13 1 0 #3")));
	}
}
