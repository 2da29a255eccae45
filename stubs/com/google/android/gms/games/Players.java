// Stand-in for Google Play Games services: the players API.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.Collections;

/**
 * Answers from GamesServer's in-process player map.
 */
public final class Players {
	public interface LoadPlayersResult extends Result {
		PlayerBuffer getPlayers();
	}

	public Player getCurrentPlayer(GoogleApiClient client) {
		return GamesServer.player(client);
	}

	/**
	 * Finds only players already connected or added in this process.
	 */
	public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			Player p = GamesServer.players.get(playerId);
			if (code == 0 && p == null)
				code = GamesStatusCodes.STATUS_NOT_FOUND;
			return GamesServer.result(code, code == 0 ? new PlayerBuffer(Collections.singletonList(p)) : null);
		}
	}
}
