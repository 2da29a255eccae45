// Stand-in for Google Play Games services: a seat in a match.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public final class Participant {
	public static final int STATUS_NOT_INVITED_YET = 0, STATUS_INVITED = 1, STATUS_JOINED = 2, STATUS_DECLINED = 3,
			STATUS_LEFT = 4, STATUS_FINISHED = 5, STATUS_UNRESPONSIVE = 6;
	/** An auto-match seat that has no player yet. */
	public static final int STATUS_AUTO_MATCHING = 7;
	private final String id;
	private final Player player;
	private final int status;
	private final ParticipantResult result;

	public Participant(String participantId, Player player, int status, ParticipantResult result) {
		this.id = participantId;
		this.player = player;
		this.status = status;
		this.result = result;
	}

	public String getParticipantId() {
		return id;
	}

	public Player getPlayer() {
		return player;
	}

	public int getStatus() {
		return status;
	}

	public ParticipantResult getResult() {
		return result;
	}
}
