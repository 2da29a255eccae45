// Stand-in for Google Play Games services: the events API.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesServer;

public final class Events {
	/** Adds to the signed-in player's count of the event; nothing happens when not connected. */
	public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		synchronized (GamesServer.class) {
			if (GamesServer.check(client, 1) == 0)
				GamesServer.events.merge(client.getAccountName() + "/" + eventId, (long) incrementAmount, Long::sum);
		}
	}
}
