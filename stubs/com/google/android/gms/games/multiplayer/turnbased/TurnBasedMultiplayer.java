// Stand-in for Google Play Games services: the turn-based multiplayer API.
package com.google.android.gms.games.multiplayer.turnbased;

import static com.google.android.gms.games.GamesStatusCodes.*;
import static com.google.android.gms.games.multiplayer.Participant.*;
import static com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch.*;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Matches live in GamesServer.matches; auto-match slots are never filled. A change by one player
 * reaches the listeners of the other players in the match, on the main thread.
 */
public final class TurnBasedMultiplayer {
	public interface InitiateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface UpdateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface LoadMatchesResult extends Result {
		LoadMatchesResponse getMatches();
	}

	/** A String ArrayList extra "players" added to it pre-selects players. */
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minOpponents, int maxOpponents, boolean allowAutomatch) {
		return new Intent(client.getContext(), SelectOpponentsActivity.class).putExtra("min", minOpponents)
				.putExtra("max", maxOpponents).putExtra("automatch", allowAutomatch);
	}

	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			List<Player> invited = new ArrayList<>();
			for (String id : config.invited)
				invited.add(GamesServer.players.get(id));
			if (code == 0 && invited.contains(null))
				code = STATUS_NOT_FOUND;
			// Only the minimum is read, and the maximum and the exclusive bit mask are ignored.
			// Each new match therefore gets exactly that many empty auto-match seats, while the
			// library can auto-match up to the maximum.
			int slots = config.criteria == null ? 0 : config.criteria.getInt("min_automatch_players");
			return GamesServer.result(code, code == 0 ? newMatch(GamesServer.player(client), invited, slots) : null);
		}
	}

	/** The caller's matches where joined or finished; canceled and expired ones count as completed. */
	public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			if (code != 0)
				return GamesServer.result(code, null);
			List<TurnBasedMatch> mine = new ArrayList<>(), theirs = new ArrayList<>(), done = new ArrayList<>();
			for (TurnBasedMatch m : GamesServer.matches.values()) {
				Participant p = m.getParticipant(me(client, m));
				// Seats the caller has only been invited to are skipped, so those matches never
				// appear here. The library returns them as invitations.
				if (p == null || p.getStatus() != STATUS_JOINED && p.getStatus() != STATUS_FINISHED)
					continue;
				int turn = m.status > MATCH_STATUS_ACTIVE ? MATCH_TURN_STATUS_COMPLETE
						: p.getParticipantId().equals(m.pending) ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
				if (Arrays.stream(matchTurnStatuses).anyMatch(s -> s == turn))
					(turn == MATCH_TURN_STATUS_MY_TURN ? mine : turn == MATCH_TURN_STATUS_THEIR_TURN ? theirs : done).add(m);
			}
			return GamesServer.result(code, new LoadMatchesResponse(new TurnBasedMatchBuffer(mine),
					new TurnBasedMatchBuffer(theirs), new TurnBasedMatchBuffer(done)));
		}
	}

	/** Only on the caller's turn; pendingParticipantId (null for nobody) plays next. */
	public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
		return change(client, matchId, STATUS_JOINED, m -> m.status <= MATCH_STATUS_ACTIVE && me(client, m).equals(m.pending)
				&& (pendingParticipantId == null || m.getParticipant(pendingParticipantId) != null), m -> {
			m.data = matchData;
			m.pending = pendingParticipantId;
			return m;
		});
	}

	public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData, List<ParticipantResult> results) {
		return change(client, matchId, STATUS_JOINED, m -> m.status <= MATCH_STATUS_COMPLETE, m -> {
			m.data = matchData;
			m.status = MATCH_STATUS_COMPLETE;
			m.pending = null;
			if (results != null)
				for (ParticipantResult r : results)
					m.update(r.getParticipantId(), -1, r);
			m.update(me(client, m), STATUS_FINISHED, null);
			return m;
		});
	}

	/** A new match of the same players: the caller joined and to play, the others invited. */
	public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
		return change(client, matchId, -1, m -> m.status == MATCH_STATUS_COMPLETE, m -> {
			List<Player> others = new ArrayList<>();
			for (Participant p : m.getParticipants())
				if (p.getPlayer() != null && !p.getParticipantId().equals(me(client, m)))
					others.add(p.getPlayer());
			return newMatch(GamesServer.player(client), others, 0);
		});
	}

	public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String matchId) {
		return change(client, matchId, STATUS_INVITED, m -> m.status <= MATCH_STATUS_ACTIVE, m -> {
			m.update(me(client, m), STATUS_JOINED, null);
			return m;
		});
	}

	public PendingResult<InitiateMatchResult> declineInvitation(GoogleApiClient client, String matchId) {
		return change(client, matchId, STATUS_INVITED, m -> m.status <= MATCH_STATUS_ACTIVE, m -> {
			m.update(me(client, m), STATUS_DECLINED, null);
			m.status = MATCH_STATUS_CANCELED;
			m.pending = null;
			return m;
		});
	}

	public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
		synchronized (GamesServer.class) {
			if (GamesServer.check(client, 1) == 0)
				GamesServer.listeners.put(client.getAccountName(), listener);
		}
	}

	private static TurnBasedMatch newMatch(Player creator, List<Player> invited, int slots) {
		TurnBasedMatch m = new TurnBasedMatch(GamesServer.newId("match_"), slots > 0 ? MATCH_STATUS_AUTO_MATCHING : MATCH_STATUS_ACTIVE);
		m.add(creator, STATUS_JOINED);
		for (Player p : invited)
			m.add(p, STATUS_INVITED);
		for (int i = 0; i < slots; i++)
			m.add(null, STATUS_AUTO_MATCHING);
		m.pending = m.getParticipantId(creator.getPlayerId());
		GamesServer.matches.put(m.getMatchId(), m);
		return m;
	}

	private static String me(GoogleApiClient client, TurnBasedMatch m) {
		return m.getParticipantId(client.getAccountName());
	}

	/** Changes the match if the caller is in it with that status (-1 any) and allowed; tells the others. */
	private static <R extends Result> PendingResult<R> change(GoogleApiClient client, String matchId, int status,
			Predicate<TurnBasedMatch> allowed, Function<TurnBasedMatch, TurnBasedMatch> change) {
		synchronized (GamesServer.class) {
			TurnBasedMatch m = GamesServer.matches.get(matchId);
			int code = GamesServer.check(client, 1);
			if (code == 0 && m == null)
				code = STATUS_NOT_FOUND;
			else if (code == 0 && (me(client, m) == null || status >= 0 && m.getParticipant(me(client, m)).getStatus() != status || !allowed.test(m)))
				code = STATUS_INVALID_STATE;
			if (code != 0)
				return GamesServer.result(code, null);
			TurnBasedMatch c = change.apply(m);
			c.updated = System.currentTimeMillis();
			for (Participant p : c.getParticipants()) {
				OnTurnBasedMatchUpdateReceivedListener l = p.getPlayer() == null ? null : GamesServer.listeners.get(p.getPlayer().getPlayerId());
				if (l != null && !p.getParticipantId().equals(me(client, c)))
					GamesServer.post(() -> l.onTurnBasedMatchReceived(c));
			}
			return GamesServer.result(code, c);
		}
	}
}
