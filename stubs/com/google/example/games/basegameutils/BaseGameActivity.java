// Stand-in for the games sign-in helper: an activity that signs in through a GameHelper.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	private GameHelper helper;
	private int requestedClients = 1;

	/** Call from the subclass's constructor: a bit mask, 1 games, 8 saved games. */
	protected void setRequestedClients(int clients) {
		requestedClients = clients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new GameHelper(this, requestedClients);
		helper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		helper.onStart(this);
	}

	public GameHelper getGameHelper() {
		return helper;
	}

	protected GoogleApiClient getApiClient() {
		return helper.getApiClient();
	}

	protected void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		helper.signOut();
	}
}
