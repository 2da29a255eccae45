// Stand-in for the games sign-in helper: signs the player in and tells a listener how it went.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesServer;

/** Sign-in is GoogleApiClient.connect(), whose outcome reaches the listener on the main thread. */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Activity activity;
	private final int clients;
	private GameHelperListener listener;
	private GoogleApiClient client;
	private int maxAutoSignInAttempts = 3, autoSignInAttempts;

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.clients = clients;
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		client = new GoogleApiClient(activity, clients);
	}

	/** Signs in when not connected and automatic attempts remain; each such start uses one. */
	public void onStart(Activity act) {
		if (!client.isConnected() && autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			signIn();
		}
	}

	public void beginUserInitiatedSignIn() {
		signIn();
	}

	public void signOut() {
		client.disconnect();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	private void signIn() {
		final boolean ok = client.connect();
		GamesServer.post(() -> {
			if (ok)
				listener.onSignInSucceeded();
			else
				listener.onSignInFailed();
		});
	}
}
