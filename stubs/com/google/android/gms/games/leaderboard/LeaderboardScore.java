// Stand-in for Google Play Games services: a player's place on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
	private final long score, rank;
	private final Player holder;

	LeaderboardScore(long score, long rank, Player holder) {
		this.score = score;
		this.rank = rank;
		this.holder = holder;
	}

	public long getRawScore() {
		return score;
	}

	public long getRank() {
		return rank;
	}

	public Player getScoreHolder() {
		return holder;
	}
}
