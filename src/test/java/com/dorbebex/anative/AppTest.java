package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;

import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.example.GameActivity;
import com.dorbebex.anative.example.Main;
import com.google.android.gms.games.GamesServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's activity as the example does and talks to it as Unity would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GameActivity act;

	protected GameActivity start(String account) {
		GamesServer.reset();
		return act = Main.start(account);
	}

	/** Starts signed in to that account, with the sign-in reply read. */
	protected void signIn(String account) {
		start(account);
		send("1 2 1 0 0 {}");
		reply("1 1 1 0 0 {}");
	}

	protected static List<JSONObject> json(List<String> replies) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		try {
			for (String r : replies)
				res.add(new JSONObject(r));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return res;
	}

	protected List<JSONObject> send(String line) {
		return json(Main.send(line));
	}

	/** The one reply to a line. */
	protected JSONObject reply(String line) {
		List<JSONObject> r = send(line);
		assertEquals(r.toString(), 1, r.size());
		return r.get(0);
	}

	/** Each reply as "command a1 a2", joined with ", ". */
	protected static String heads(List<JSONObject> replies) {
		StringBuilder b = new StringBuilder();
		for (JSONObject r : replies)
			b.append(b.length() > 0 ? ", " : "").append(r.optInt("c") + " " + r.optInt("a1") + " " + r.optInt("a2"));
		return b.toString();
	}

	protected String heads(String line) {
		return heads(send(line));
	}

	/** A game with nothing set up: no ads, no in-app id, no saved games. */
	public static class Bare extends aNativeActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			return new NativeConfig();
		}
	}

	protected static ANative bridge(aNativeActivity a) throws Exception {
		Field f = aNativeActivity.class.getDeclaredField("an");
		f.setAccessible(true);
		return (ANative) f.get(a);
	}

	protected BaseComp comp(int id) throws Exception {
		return bridge(act).getComponentInCache(id);
	}
}
