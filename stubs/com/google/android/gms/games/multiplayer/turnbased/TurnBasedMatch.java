// Stand-in for Google Play Games services: a turn-based match, the service's live object;
// freeze gives a copy that later changes leave as it was.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;

/**
 * This is a concrete class here, whereas the library's TurnBasedMatch is an interface.
 */
public final class TurnBasedMatch {
	public static final int MATCH_STATUS_AUTO_MATCHING = 0, MATCH_STATUS_ACTIVE = 1, MATCH_STATUS_COMPLETE = 2,
			MATCH_STATUS_EXPIRED = 3, MATCH_STATUS_CANCELED = 4;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1, MATCH_TURN_STATUS_THEIR_TURN = 2,
			MATCH_TURN_STATUS_COMPLETE = 3;
	/**
	 * Status 0 is listed here, but loadMatchesByStatus never gives a match that turn status.
	 */
	public static final int[] MATCH_TURN_STATUS_ALL = { 0, 1, 2, 3 };
	private final String id;
	private long created = System.currentTimeMillis();
	private final ArrayList<Participant> participants = new ArrayList<>();
	long updated = created;
	int status;
	String pending;
	byte[] data;

	TurnBasedMatch(String id, int status) {
		this.id = id;
		this.status = status;
	}

	public TurnBasedMatch freeze() {
		TurnBasedMatch c = new TurnBasedMatch(id, status);
		c.created = created;
		c.participants.addAll(participants);
		c.updated = updated;
		c.pending = pending;
		c.data = data;
		return c;
	}

	public String getMatchId() {
		return id;
	}

	public byte[] getData() {
		return data;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<>(participants);
	}

	public long getLastUpdatedTimestamp() {
		return updated;
	}

	public long getCreationTimestamp() {
		return created;
	}

	public int getStatus() {
		return status;
	}

	public String getPendingParticipantId() {
		return pending;
	}

	public Participant getParticipant(String participantId) {
		for (Participant p : participants)
			if (p.getParticipantId().equals(participantId))
				return p;
		return null;
	}

	public String getParticipantId(String playerId) {
		for (Participant p : participants)
			if (p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId))
				return p.getParticipantId();
		return null;
	}

	void add(Player player, int status) {
		participants.add(new Participant("p_" + (participants.size() + 1), player, status, null));
	}

	/** status -1 keeps the status, a null result the result. */
	void update(String participantId, int status, ParticipantResult result) {
		Participant p = getParticipant(participantId);
		if (p != null)
			participants.set(participants.indexOf(p), new Participant(participantId, p.getPlayer(),
					status < 0 ? p.getStatus() : status, result == null ? p.getResult() : result));
	}
}
