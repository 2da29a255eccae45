// Stand-in for Google Play Games services: the client a game signs in with.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.games.GamesServer;

/** One device's connection to GamesServer, as at most one player; several clients act as several devices. */
public class GoogleApiClient {
	private final Context context;
	private final int clients;
	private String accountName;

	/** clients is a bit mask: 1 games, 8 saved games. */
	public GoogleApiClient(Context context, int clients) {
		this.context = context;
		this.clients = clients;
	}

	/** Signs in the device's first Google account; false, and disconnected, when there is none. */
	public boolean connect() {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		disconnect();
		return accounts.length > 0 && connect(accounts[0].name);
	}

	/** Signs in that account as a player (id the account name, known to the service from then on). */
	public boolean connect(String accountName) {
		this.accountName = accountName;
		return GamesServer.player(this) != null;
	}

	public void disconnect() {
		accountName = null;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	/** null when not connected. */
	public String getAccountName() {
		return accountName;
	}

	public boolean hasClients(int mask) {
		return (clients & mask) == mask;
	}

	public Context getContext() {
		return context;
	}
}
