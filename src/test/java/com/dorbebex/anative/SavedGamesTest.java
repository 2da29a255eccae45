/*
 * Tests saved games, read (26) and write (27), for one account on two clients: the activity's
 * client and dev, which opens and commits the same snapshot on GamesServer directly. A read
 * answers 25 with a2 2 and the data on a first read or after another device has committed, and 25
 * with a2 1 when nothing changed. When the two sides conflict, a read answers 26 listing the
 * versions, and a write with a1 1 then resolves the conflict.
 */
package com.dorbebex.anative;

import static org.junit.Assert.*;

import com.dorbebex.anative.example.Main;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SavedGamesTest extends AppTest {
	/** My other device. */
	private GoogleApiClient dev = new GoogleApiClient(null, 9);

	private void in() {
		signIn("me");
		dev.connect("me");
	}

	private Snapshot open() {
		return Games.Snapshots.open(dev, "s", true).await().getSnapshot();
	}

	private void commit(Snapshot s, String data) {
		s.getSnapshotContents().writeBytes(data.getBytes());
		Games.Snapshots.commitAndClose(dev, s, SnapshotMetadataChange.EMPTY_CHANGE);
	}

	private String stored() throws Exception {
		return new String(open().getSnapshotContents().readFully());
	}

	/** The "d" of the one reply, as JSON, after its head. */
	private String d(String line) {
		JSONObject r = reply(line);
		return heads(List.of(r)) + " " + r.opt("d");
	}

	@Test
	public void writeThenReadIsNotModified() throws Exception {
		in();
		assertEquals("27 1 0", heads("1 27 1 0 0 {'n':'s','s':'hi'}"));
		assertEquals("hi", stored());
		// Reading back this client's own write reports not modified, without 's'.
		assertEquals("25 1 1 {\"n\":\"s\",\"i\":\"me\"}", d("1 26 2 0 0 {'n':'s'}"));
	}

	@Test
	public void firstReadGetsTheDataAndRecordsItsTime() {
		in();
		assertEquals("25 1 2 {\"n\":\"q\",\"i\":\"me\"}", d("1 26 1 0 0 {'n':'q'}"));
		commit(open(), "x");
		assertEquals("25 1 2 {\"n\":\"s\",\"i\":\"me\",\"s\":\"x\"}", d("1 26 2 0 0 {'n':'s'}"));
		assertEquals("25 1 1", heads("1 26 3 0 0 {'n':'s'}"));
	}

	@Test
	public void laterWriteElsewhereIsASoftConflictThatAWriteResolves() throws Exception {
		in();
		send("1 27 1 0 0 {'n':'s','s':'a'}");
		// The pause lets the other device's commit carry a later time than this write.
		Thread.sleep(700);
		commit(open(), "b");
		// This soft conflict lists only the newer data.
		assertEquals("26 0 0 {\"n\":\"s\",\"i\":\"me\",\"l\":[\"b\"]}", d("1 26 2 0 0 {'n':'s'}"));
		assertEquals("27 1 0", heads("1 27 3 1 0 {'n':'s','s':'c'}"));
		assertEquals("c", stored());
		assertEquals("25 1 1", heads("1 26 4 0 0 {'n':'s'}"));
		// each conflict is resolved once
		assertEquals("27 2 0", heads("1 27 5 1 0 {'n':'s','s':'d'}"));
	}

	@Test
	public void hardConflictGivesBothVersionsAndResolvesThroughTheService() throws Exception {
		in();
		Snapshot late = open();
		send("1 27 1 0 0 {'n':'s','s':'b'}");
		// The other device opened before this write and commits after it, so the reply lists both
		// versions.
		commit(late, "x");
		String both = "26 0 0 {\"n\":\"s\",\"i\":\"me\",\"l\":[\"b\",\"x\"]}";
		assertEquals(both, d("1 26 2 0 0 {'n':'s'}"));
		List<JSONObject> r = send("1 27 3 0 0 {'n':'s','s':'c'}");
		// A write with a1 0 during the conflict is refused, and the conflict data is sent again.
		assertEquals("27 9999999 0, " + both, heads(r) + " " + r.get(1).opt("d"));
		assertEquals("27 1 0", heads("1 27 4 1 0 {'n':'s','s':'m'}"));
		assertTrue(GamesServer.conflicts.isEmpty());
		assertEquals("m", stored());
		assertEquals("25 1 1", heads("1 26 5 0 0 {'n':'s'}"));
	}

	@Test
	public void nothingForNobodyNorForAPlayerWhoChanged() {
		start("me");
		// With no sign-in, a read gets no reply and a write fails.
		assertEquals("", heads("1 26 1 0 0 {'n':'s'}"));
		assertEquals("27 2 0", heads("1 27 2 0 0 {'n':'s','s':'a'}"));
		send("1 2 3 0 0 {}");
		send("1 1 4 0 0 {}");
		// Both messages are posted while the client switches account. The read is dropped once
		// another account connects, and the write still fails after switching back.
		ANative.onMessage(1, 26, 5, 0, 0, "{'n':'s'}");
		act.getApiClient().connect("bob");
		assertEquals("[]", Main.settle().toString());
		ANative.onMessage(1, 27, 6, 0, 0, "{'n':'s','s':'a'}");
		act.getApiClient().connect("me");
		assertEquals("27 2 0", heads(json(Main.settle())));
	}
}
