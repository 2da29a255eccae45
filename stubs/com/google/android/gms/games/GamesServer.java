// Stand-in for Google Play Games services: the game service itself, in process.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything the service knows, shared by every GoogleApiClient in the process; the API classes
 * work on it holding this class's lock. Players are keyed by id (the account name); scores by
 * leaderboard, then player; achievements (id to total steps, 0 for standard) in definition order;
 * steps (1 for an unlocked standard achievement), events and saved games by "playerId/name";
 * conflicts hold saved games committed over a newer version; listeners are by player id.
 */
public final class GamesServer {
	public static final Map<String, Player> players = new HashMap<>();
	public static final Map<String, Map<String, Long>> scores = new HashMap<>();
	public static final Map<String, Integer> achievements = new LinkedHashMap<>(), steps = new HashMap<>();
	public static final Map<String, Long> events = new HashMap<>();
	public static final Map<String, TurnBasedMatch> matches = new LinkedHashMap<>();
	public static final Map<String, OnTurnBasedMatchUpdateReceivedListener> listeners = new HashMap<>();
	public static final Map<String, Snapshot> snapshots = new HashMap<>(), conflicts = new HashMap<>();
	private static int lastId;

	private GamesServer() {}

	/** Forgets everything; connected clients stay connected and their players come back when used. */
	public static synchronized void reset() {
		for (Map<?, ?> m : new Map<?, ?>[] { players, scores, achievements, steps, events, matches, listeners, snapshots, conflicts })
			m.clear();
		lastId = 0;
	}

	/** As the game's server console would; totalSteps 0 makes a standard achievement. */
	public static synchronized void defineAchievement(String id, int totalSteps) {
		achievements.put(id, totalSteps);
	}

	public static synchronized long getEventCount(String playerId, String eventId) {
		return events.getOrDefault(playerId + "/" + eventId, 0L);
	}

	/** Makes the player known, as connecting does, and sets whether it has an image. */
	public static synchronized Player addPlayer(String accountName, boolean hasImage) {
		Player p = players.computeIfAbsent(accountName, Player::new);
		p.hasImage = hasImage;
		return p;
	}

	/** null when the client is not connected. */
	public static synchronized Player player(GoogleApiClient client) {
		return client != null && client.isConnected() ? players.computeIfAbsent(client.getAccountName(), Player::new) : null;
	}

	/** STATUS_OK when the client is connected and was created with the API's flag. */
	public static int check(GoogleApiClient client, int flag) {
		if (client == null || !client.isConnected())
			return GamesStatusCodes.STATUS_SIGN_IN_REQUIRED;
		return client.hasClients(flag) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_API_NOT_REQUESTED;
	}

	public static synchronized String newId(String prefix) {
		return prefix + ++lastId;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static <R extends Result> PendingResult<R> result(int code, Object value) {
		return result(code, value, null, null);
	}

	@SuppressWarnings("unchecked")
	public static <R extends Result> PendingResult<R> result(int code, Object value, Object other, String conflictId) {
		return new PendingResult<>((R) new Res(code, value, other, conflictId));
	}

	/** Every call's result: value is what was loaded, other the conflicting saved game. */
	private static final class Res implements Players.LoadPlayersResult, Leaderboards.LoadPlayerScoreResult,
			Leaderboards.LoadScoresResult, Achievements.LoadAchievementsResult, TurnBasedMultiplayer.InitiateMatchResult,
			TurnBasedMultiplayer.UpdateMatchResult, TurnBasedMultiplayer.LoadMatchesResult, Snapshots.OpenSnapshotResult,
			Snapshots.CommitSnapshotResult {
		private final Status status;
		private final Object value, other;
		private final String conflictId;

		Res(int code, Object value, Object other, String conflictId) {
			status = new Status(code);
			this.value = value;
			this.other = other;
			this.conflictId = conflictId;
		}

		public Status getStatus() { return status; }
		public PlayerBuffer getPlayers() { return (PlayerBuffer) value; }
		public LeaderboardScore getScore() { return (LeaderboardScore) value; }
		public LeaderboardScoreBuffer getScores() { return (LeaderboardScoreBuffer) value; }
		public AchievementBuffer getAchievements() { return (AchievementBuffer) value; }
		public TurnBasedMatch getMatch() { return (TurnBasedMatch) value; }
		public LoadMatchesResponse getMatches() { return (LoadMatchesResponse) value; }
		public Snapshot getSnapshot() { return (Snapshot) value; }
		public Snapshot getConflictingSnapshot() { return (Snapshot) other; }
		public String getConflictId() { return conflictId; }
		public SnapshotMetadata getSnapshotMetadata() { return (SnapshotMetadata) value; }
	}
}
