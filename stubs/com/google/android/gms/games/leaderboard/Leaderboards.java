// Stand-in for Google Play Games services: the leaderboards API.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each player's best score. Time spans are ignored: every span reads all-time scores. The
 * public collection holds every player with a score, a player's social collection the player and
 * everyone the player shares a turn-based match with. Ranks are places in the collection, best
 * first, ties ordered by player id.
 */
public final class Leaderboards {
	public interface LoadPlayerScoreResult extends Result {
		/** null when the player has no score. */
		LeaderboardScore getScore();
	}

	public interface LoadScoresResult extends Result {
		LeaderboardScoreBuffer getScores();
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		synchronized (GamesServer.class) {
			if (GamesServer.check(client, 1) == 0)
				GamesServer.scores.computeIfAbsent(leaderboardId, k -> new HashMap<>()).merge(client.getAccountName(), score, Math::max);
		}
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			LeaderboardScore mine = null;
			if (code == 0)
				for (LeaderboardScore s : ranked(client, leaderboardId, collection))
					if (s.getScoreHolder().getPlayerId().equals(client.getAccountName()))
						mine = s;
			return GamesServer.result(code, mine);
		}
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			if (code != 0)
				return GamesServer.result(code, null);
			List<LeaderboardScore> all = ranked(client, leaderboardId, collection);
			return GamesServer.result(code, new LeaderboardScoreBuffer(all.subList(0, Math.min(maxResults, all.size()))));
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int span) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId).putExtra("time_span", span);
	}

	private static List<LeaderboardScore> ranked(GoogleApiClient client, String leaderboardId, int collection) {
		String me = client.getAccountName();
		Set<String> social = new HashSet<>();
		social.add(me);
		for (TurnBasedMatch m : GamesServer.matches.values())
			if (m.getParticipantId(me) != null)
				for (Participant p : m.getParticipants())
					if (p.getPlayer() != null)
						social.add(p.getPlayer().getPlayerId());
		List<LeaderboardScore> res = new ArrayList<>();
		GamesServer.scores.getOrDefault(leaderboardId, new HashMap<>()).entrySet().stream()
				.filter(e -> collection != LeaderboardVariant.COLLECTION_SOCIAL || social.contains(e.getKey()))
				.sorted(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
				.forEach(e -> res.add(new LeaderboardScore(e.getValue(), res.size() + 1, GamesServer.players.get(e.getKey()))));
		return res;
	}
}
