// Stand-in for Google Play Games services: a player's matches by turn.
package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Unlike the library's response, this holds no invitations.
 */
public final class LoadMatchesResponse {
	private final TurnBasedMatchBuffer myTurn, theirTurn, completed;

	LoadMatchesResponse(TurnBasedMatchBuffer myTurn, TurnBasedMatchBuffer theirTurn, TurnBasedMatchBuffer completed) {
		this.myTurn = myTurn;
		this.theirTurn = theirTurn;
		this.completed = completed;
	}

	public TurnBasedMatchBuffer getMyTurnMatches() {
		return myTurn;
	}

	public TurnBasedMatchBuffer getTheirTurnMatches() {
		return theirTurn;
	}

	public TurnBasedMatchBuffer getCompletedMatches() {
		return completed;
	}
}
