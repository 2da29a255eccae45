package com.dorbebex.anative.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorbebex.anative.ANative;
import com.google.android.gms.games.GamesServer;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does Unity's part: starts the game's activity under Robolectric, signs in the account given as
 * the first argument, reads Unity's messages from standard input, one a line as
 * "component command reqId a1 a2 json", and prints each reply that reaches Unity.
 */
public class Main {
	public static ActivityController<GameActivity> controller;
	public static GameActivity activity;
	private static int read;

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("anative.account", args[0]);
		System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			start(System.getProperty("anative.account"));
			// the game's achievements, as its console defines them: one standard, one of 10 steps
			GamesServer.defineAchievement("first_win", 0);
			GamesServer.defineAchievement("ten_wins", 10);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null)
				if (!line.trim().isEmpty())
					for (String reply : send(line))
						System.out.println(reply);
		}
	}

	/**
	 * Starts the game's activity, with the device's Google account when one is named.
	 */
	public static GameActivity start(String account) {
		UnityPlayer.messages.clear();
		read = 0;
		if (account != null)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, "com.google"));
		// background tasks run where they are started
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/**
	 * Hands one line to ANative, lets the work finish and gives the replies that reached Unity.
	 */
	public static List<String> send(String line) {
		String[] p = line.trim().split("\\s+", 6);
		ANative.onMessage(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
				Integer.parseInt(p[3]), Integer.parseInt(p[4]), p.length > 5 ? p[5] : null);
		return settle();
	}

	/**
	 * Runs the main looper, and the stand-ins' screens that were started for a result, as Android
	 * would, until nothing is left; gives the replies that reached Unity since it was last asked.
	 */
	public static List<String> settle() {
		ShadowActivity game = shadowOf(activity);
		ShadowActivity.IntentForResult started;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			started = game.getNextStartedActivityForResult();
			if (started != null && started.intent.getComponent() != null
					&& !started.intent.getComponent().getClassName().startsWith("com.dorbebex")) {
				Activity screen = Robolectric.buildActivity(screenClass(started.intent), started.intent).setup().get();
				game.receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			}
		} while (started != null);
		List<String> replies = new ArrayList<String>(UnityPlayer.messages.subList(read, UnityPlayer.messages.size()));
		read = UnityPlayer.messages.size();
		return replies;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
