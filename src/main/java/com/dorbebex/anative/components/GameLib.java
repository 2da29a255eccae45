/*
 * Bridges a command-and-reply channel to Google Play Games services. Numbered commands arrive
 * through handleCommand or the overridden base-class hooks, and each starts an asynchronous Play
 * Games request. Its result callback answers through send with a reply code, the caller's request
 * id, a status and a JSON payload. Turn-based matches are cached in tbMatches by match id whenever
 * a create, load, move, finish, invite response, rematch or incoming update returns one, and the
 * data, move and end commands read from that cache. Saved-game storage runs snapshot opens and
 * commits in AsyncTask background work, parks real and time-based conflicts in conflicts, and
 * finishes them on a later resolving setStorageData. lastLoginStatus bridges login results that
 * arrive before initLogin, and it also gates the storage calls.
 */
package com.dorbebex.anative.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanrano.helper.Prefs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.Players.LoadPlayersResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.snapshot.Snapshots.CommitSnapshotResult;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the match update listener after each successful login, so incoming turns reach
 * onTurnBasedMatchReceived.
 */
public class GameLib extends BaseGameLib implements OnTurnBasedMatchUpdateReceivedListener {
		
	public static final int CURRENT_VARIANT = 1;

	/**
	 * Request code for the opponent picker; onActivityResult matches it to route the result to
	 * onSelectedPlayers.
	 */
	public static final int RC_SELECT_PLAYERS = 10000;
	private static final int RC_LEADERBOARD = 20000;
	private static final int RC_ACHIEVEMENTS = 30000;
	
	// this is the total matches list that will keep the final game data
	private HashMap<String, TurnBasedMatch> tbMatches = new HashMap<String, TurnBasedMatch>();

	/**
	 * Created on the first conflict; maps a snapshot name to its still-open result between
	 * getStorageData reporting the conflict and a resolving setStorageData removing it.
	 */
	private HashMap<String, Snapshots.OpenSnapshotResult> conflicts;
	
	/**
	 * Holds the request id of the latest createTBGame, because the activity result that finishes
	 * it carries no id of its own.
	 */
	private int createReqId;
	
	/**
	 * Threshold in the snapshot timestamp's own units: 10 * 60 = 600, compared against the gap
	 * between the stored sync time and the remote last-modified time.
	 */
	private static final int SOFT_CONFLICT_TIME_DIFF = 10 * 60;
	
	public GameLib(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int cmd, int reqId, int iValue, int iValue2, JSONObject objValue) {
		// The base class sees every command first; only the turn-based and logout codes below are
		// handled here, and any other code passes through the switch untouched.
		super.handleCommand(cmd, reqId, iValue, iValue2, objValue);
		switch (cmd) {
		case CREATE_TB_GAME:
			createTBGame(iValue, iValue2, objValue, reqId);
			break;
		case LOAD_GAMES:
			loadGames(reqId);
			break;
		case GET_PLAYER_INFO:
			getPlayerInfo(objValue, iValue, reqId);
			break;
		case GET_TB_GAME_DATA:
			getTBGameData(objValue, reqId);
			break;
		case TB_SEND_MOVE:
			tbSendMove(objValue, reqId);
			break;
		case TB_END_MATCH:
			tbEndMatch(objValue, reqId);
			break;
		case TB_RESP_INVITE:
			tbRespInvite(objValue, iValue == 1, reqId);
			break;
		case TB_REMATCH:
			tbRematch(objValue, reqId);
			break;
		case LOGOUT_USER:
			logoutUser();
			break;
		}
	}
	
	@Override
	protected void onIsAvailable(int reqId) {
		// Play Games is reported available unconditionally, with reply code 23.
		send(23, reqId, OK);
	}
	
	@Override
	protected void onIsStorageAvailable(int reqId) {
		// Storage availability depends only on the enablePlayServicesStorage config flag, not on
		// login state.
		send(28, reqId, getConfig().enablePlayServicesStorage ? OK : ERROR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the opponent picker's result is acted on; results for the leaderboard and
		// achievement screens pass through the switch without effect.
		switch (requestCode) {
		case RC_SELECT_PLAYERS:
			onSelectedPlayers(resultCode, intent);
			break;
		}
	}

	private void onSelectedPlayers(int resultCode, Intent data) {
		// If a second create starts before this result arrives, createReqId already holds the
		// newer id, so every picker result answers with that id.
		final int reqId = createReqId;
		if (resultCode == Activity.RESULT_OK) {
			ArrayList<String> invitees = data.getStringArrayListExtra("players");
			int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
			int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
			Bundle autoMatchCriteria = null;
			// Auto-match criteria are built only when the picker asked for at least one automatch
			// slot, for example min 1 and max 2; otherwise null leaves the match with just the
			// invited players.
			if (minAutoMatchPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			}

			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).setAutoMatchCriteria(autoMatchCriteria).build();
			PendingResult<InitiateMatchResult> pr = Games.TurnBasedMultiplayer.createMatch(getAC(), tbmc);
			pr.setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(InitiateMatchResult result) {
					if (result.getStatus().isSuccess()) {
						TurnBasedMatch match = result.getMatch();
						// Cached so later data, move and end commands can find the match by id.
						tbMatches.put(match.getMatchId(), match);
						send(R_CREATE_TB_GAME, reqId, OK, 0, compileMatch(match));						
					}
					else
						send(R_CREATE_TB_GAME, reqId, ERROR);
				}
			});
		} 
		else
			send(R_CREATE_TB_GAME, reqId, MATCH_CANCEL);
	}
	
	/**
	 * -1 means no login result yet, 0 means failed or signed out, and 1 means signed in;
	 * isLoggedIn reads it.
	 */
	private int lastLoginStatus = -1;
	
	public void onLoginStatus(final boolean success) {
		lastLoginStatus = success ? 1 : 0;
		// The listener is registered on each successful login, so match updates reach
		// onTurnBasedMatchReceived.
		if (success)
			Games.TurnBasedMultiplayer.registerMatchUpdateListener(getAC(), this);
		// Until initLogin has run, the result is only stored; initLogin replays it, so R_LOGIN
		// goes out once whichever of the two comes first.
		if (loginInited) {
			if (success) {
				final Player p = getCurrentPlayer();
				// When a photo size was requested, the reply waits for ImageLoader's callback and
				// carries its drawable; otherwise it goes out at once without one.
				if (photoSize != PHOTO_SIZE_NONE) {
					new ImageLoader(photoSize, p, getActivity(), new ImageLoader.ImageResult() {
						@Override
						public void onResult(Drawable d) {
							// The login reply uses request id 0 because it answers no particular
							// request.
							send(R_LOGIN, 0, OK, 0, compileUserInfo(p.getPlayerId(), p.getDisplayName(), d));
						}
					});
				}
				else
					send(R_LOGIN, 0, OK, 0, compileUserInfo(p.getPlayerId(), p.getDisplayName(), null));
			}
			else
				send(R_LOGIN, 0, LOGIN_NO);				
		}
	}
	
	private int photoSize;
	private boolean loginInited;
	
	@Override
	protected void initLogin(int photoSize) {
		this.photoSize = photoSize;
		loginInited = true;
		// A login result that arrived before this call is replayed now, using the photo size just
		// stored.
		if (lastLoginStatus > -1)
			onLoginStatus(lastLoginStatus == 1);
	}
	
	@Override
	protected void authUser() {
		getActivity().beginUserInitiatedSignIn();
	}

	private void createTBGame(int minPlayers, int maxPlayers, JSONObject data, int reqId) {
		JSONArray ids = data.optJSONArray("ids");
		// The picker counts opponents only, so one is taken off each bound for the current player:
		// 2 to 4 players becomes 1 to 3 opponents.
		Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(getAC(), minPlayers - 1, maxPlayers - 1, true);
		// Given ids are preselected in the picker under the same "players" key that
		// onSelectedPlayers reads back; null entries are skipped, and an empty list adds nothing.
		if (ids != null && ids.length() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			int cnt = ids.length();
			for (int x = 0; x < cnt; x++) {
				String id = ids.optString(x);
				if (id != null) {
					list.add(id);
				}
			}
			if (list.size() > 0)
				intent.putStringArrayListExtra("players", list);
		}
		// Saved before launching, so onSelectedPlayers can answer this request.
		this.createReqId = reqId;
		getActivity().startActivityForResult(intent, RC_SELECT_PLAYERS);
	}
	
	private void loadGames(final int reqId) {
		// All turn states are loaded; fillMatches merges my-turn, their-turn and completed matches
		// in that order.
		PendingResult<LoadMatchesResult> pr = Games.TurnBasedMultiplayer.loadMatchesByStatus(getAC(), TurnBasedMatch.MATCH_TURN_STATUS_ALL);
		pr.setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
			
			@Override
			public void onResult(LoadMatchesResult result) {
				if (result.getStatus().isSuccess()) {
					LoadMatchesResponse resp = result.getMatches();
					ArrayList<TurnBasedMatch> matches = new ArrayList<TurnBasedMatch>();
					fillMatches(matches, resp.getMyTurnMatches());
					fillMatches(matches, resp.getTheirTurnMatches());
					fillMatches(matches, resp.getCompletedMatches());
					HashMap<String, TurnBasedMatch> mm = new HashMap<String, TurnBasedMatch>();
					// The cache is replaced by a fresh map, so any match missing from this load is
					// dropped from it.
					tbMatches = mm;
					if (matches.size() > 0) {
						try {
							JSONArray arr = new JSONArray();
							for (TurnBasedMatch tbm : matches) {
								mm.put(tbm.getMatchId(), tbm);
								arr.put(compileMatch(tbm));
							}
							JSONObject jObj = new JSONObject();
							jObj.put("m", arr);
							send(R_LOAD_GAMES, reqId, OK, 0, jObj);
						}
						catch (JSONException e) {}
					}
					else
						send(R_LOAD_GAMES, reqId, OK, 0, null);
				}
				else
					send(R_LOAD_GAMES, reqId, ERROR, result.getStatus().getStatusCode(), null);
			}
		});
		
	}
		
	private void getPlayerInfo(JSONObject data, final int photoSize, final int reqId) {
		JSONArray list = data.optJSONArray("i");
		int cnt = list.length();
		final JSONObject res = new JSONObject();
		final JSONArray users = new JSONArray();
		// Shared by all callbacks: val counts finished loads, state drops to false once any load
		// fails, and the reply goes out only when val reaches the id count.
		final Incrementor loadedPlayers = new Incrementor();
		loadedPlayers.state = true;
		// Frozen players are kept only when photos are wanted; they are appended in the same
		// callback as their users entry, so index x in pp matches index x in users.
		final ArrayList<Player> pp = photoSize != PHOTO_SIZE_NONE ? new ArrayList<Player>() : null;
		try {
			res.putOpt("u", users);
		}
		catch (JSONException e) {}
		
		for (int x = 0; x < cnt; x++) {
			String id = list.optString(x);
			PendingResult<LoadPlayersResult> pr = Games.Players.loadPlayer(getAC(), id);
			pr.setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
				@Override
				public void onResult(LoadPlayersResult result) {
					// Counted before the status check, so failed loads also move the count toward
					// cnt.
					loadedPlayers.val++;
					if (result.getStatus().isSuccess()) {
						PlayerBuffer buf = result.getPlayers();
						// Frozen because the buffer is released on the next line, and its entries
						// cannot be used after release.
						Player p = buf.get(0).freeze();
						buf.release();
						if (photoSize != PHOTO_SIZE_NONE)
							pp.add(p);
						// Entries are appended in completion order, which may differ from the
						// order of the requested ids.
						users.put(compileUserInfo(p.getPlayerId(), p.getDisplayName(), null));
					}
					else {
						loadedPlayers.state = false;
					}
					if (loadedPlayers.val == cnt) {
						if (loadedPlayers.state) {
							if (photoSize != PHOTO_SIZE_NONE)
								loadPlayerPhotos(reqId, res, users, pp, photoSize);
							else
								send(R_GET_PLAYER_INFO, reqId, OK, 0, res);
						}
						else
							send(R_GET_PLAYER_INFO, reqId, ERROR);
					}
				}
			});
		}
	}
	
	private void getTBGameData(JSONObject jData, final int reqId) {
		String id = jData.optString("i");
		// Reads only the cache, so the match must have come through a create, load, move, end,
		// invite response, rematch or update earlier in this session.
		TurnBasedMatch m = tbMatches.get(id);
		byte[] gameData = m.getData();
		JSONObject res = new JSONObject();
		try {
			// Missing data is sent as JSON null; present data is encoded with b64.
			res.putOpt("d", gameData != null ? b64(gameData) : JSONObject.NULL);
		}
		catch (JSONException e) {}
		send(R_GET_TB_GAME_DATA, reqId, OK, 0, res);
	}
	
	private void tbSendMove(JSONObject data, final int reqId) {
		
		String gameId = data.optString("g");
		JSONArray nextPart = data.optJSONArray("n");
		String moveDataS = data.optString("md");
		// The move arrives as a string and is turned into bytes by s64 before being sent as the
		// new match data.
		byte[] moveData = s64(moveDataS);

		final TurnBasedMatch m = tbMatches.get(gameId);	
		
		// The next participant is picked by index into getParticipants, using only the first entry
		// of n; n = [1] with two participants picks the second. An index past the end, or a slot
		// with no player yet, leaves nPart null for takeTurn.
		String nPart = null;
		int cnt = nextPart.length();
		if (cnt > 0) {
			int firstPart = nextPart.optInt(0);
			ArrayList<Participant> pp = m.getParticipants();
			if (firstPart < pp.size()) {
				Participant part = pp.get(firstPart);
				if (part.getPlayer() != null)
					nPart = part.getParticipantId();
			}
		}
		
		PendingResult<UpdateMatchResult> pr = Games.TurnBasedMultiplayer.takeTurn(getAC(), gameId, moveData, nPart);
		pr.setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
			
			@Override
			public void onResult(UpdateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					TurnBasedMatch um = result.getMatch();
					// The returned match replaces the cached copy, so later reads see the new
					// turn.
					tbMatches.put(um.getMatchId(), um);
					send(R_TB_SEND_MOVE, reqId, OK, 0, compileMatch(um));
				}
				else
					send(R_TB_SEND_MOVE, reqId, ERROR);
			}
		});	
	}
	
	private void tbEndMatch(JSONObject data, final int reqId) {
		
		String gameId = data.optString("g");
		String moveDataS = data.optString("gd");
		byte[] moveData = s64(moveDataS);
		// p holds one outcome per participant, in getParticipants order, so it must not list more
		// entries than the match has participants.
		JSONArray statuses = data.optJSONArray("p");
		
		final TurnBasedMatch m = tbMatches.get(gameId);	

		int cnt = statuses.length();
		ArrayList<ParticipantResult> rs = new ArrayList<ParticipantResult>(cnt);
		ArrayList<Participant> pp = m.getParticipants();
		for (int x = 0; x < cnt; x++) {
			// A placing of -1 leaves the ranking uninitialised; only win, loss or tie is reported.
			rs.add(new ParticipantResult(pp.get(x).getParticipantId(), playerStatusToResult(statuses.optInt(x)), -1));
		}
		
		PendingResult<UpdateMatchResult> pr = Games.TurnBasedMultiplayer.finishMatch(getAC(), gameId, moveData, rs);
		pr.setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
			
			@Override
			public void onResult(UpdateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					TurnBasedMatch um = result.getMatch();
					tbMatches.put(um.getMatchId(), um);
					send(R_TB_END_MATCH, reqId, OK, 0, compileMatch(um));
				}
				else
					send(R_TB_END_MATCH, reqId, ERROR);
			}
		});		
	}
	
	private void tbRespInvite(JSONObject data, boolean accept, final int reqId) {
		String gameId = data.optString("g");
		// handleCommand passes true only for iValue 1; both accept and decline produce an
		// InitiateMatchResult, handled alike.
		PendingResult<InitiateMatchResult> pr = accept ? Games.TurnBasedMultiplayer.acceptInvitation(getAC(), gameId)
				: Games.TurnBasedMultiplayer.declineInvitation(getAC(), gameId);
		sendInitiatedMatch(pr, R_TB_RESP_INVITE, reqId);
	}
		
	private void tbRematch(JSONObject data, final int reqId) {

		String gameId = data.optString("g");
		PendingResult<InitiateMatchResult> pr = Games.TurnBasedMultiplayer.rematch(getAC(), gameId);
		sendInitiatedMatch(pr, R_TB_REMATCH, reqId);
	}

	/**
	 * Shared by invite responses and rematches: on success, the returned match is cached and sent
	 * under the given reply code; otherwise ERROR is sent.
	 */
	private void sendInitiatedMatch(PendingResult<InitiateMatchResult> pr, final int reply, final int reqId) {
		pr.setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			
			@Override
			public void onResult(InitiateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					TurnBasedMatch m= result.getMatch();
					tbMatches.put(m.getMatchId(), m);
					send(reply, reqId, OK, 0, compileMatch(m));
				}
				else
					send(reply, reqId, ERROR);
			}
		});		
	}
		
	@Override
	protected void setScore(JSONObject data, int score) {
		String leaderboardId = data.optString("l");
        // No reply is sent for a submitted score.
        Games.Leaderboards.submitScore(getAC(), leaderboardId, score);				
	}
	
	@Override
	protected void getScore(JSONObject data, final int reqId, boolean friends) {
		String leaderboardId = data.optString("l");
        // The friends flag picks the social collection over the public one, always over the
        // all-time span.
        PendingResult<Leaderboards.LoadPlayerScoreResult> pr = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
        		getAC(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, friends ? LeaderboardVariant.COLLECTION_SOCIAL : LeaderboardVariant.COLLECTION_PUBLIC);
        pr.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			@Override
			public void onResult(LoadPlayerScoreResult result) {
				if (result.getStatus().isSuccess()) {
					JSONObject scoreData = new JSONObject();
					try {
						// A player with no score on the board gets 0 for both score and rank.
						scoreData.putOpt("s", result.getScore() != null ? result.getScore().getRawScore() : 0);
						scoreData.putOpt("r", result.getScore() != null ? result.getScore().getRank() : 0);
					}
					catch (JSONException e) {}
					send(R_GET_SCORE, reqId, OK, 0, scoreData);
				}
				else
					send(R_GET_SCORE, reqId, ERROR, 0, null);
			}
		});
	}

	@Override
	protected void showScores(JSONObject data) {
		String leaderboardId = data.optString("l");
		// The leaderboard screen opens on the daily time span.
		Intent i = Games.Leaderboards.getLeaderboardIntent(getAC(), leaderboardId, LeaderboardVariant.TIME_SPAN_DAILY);
		getActivity().startActivityForResult(i, RC_LEADERBOARD);
	}
	
	@Override
	protected void loadAchievements(final int reqId) {
		PendingResult<Achievements.LoadAchievementsResult> pr = Games.Achievements.load(getAC(), false);
		pr.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

			@Override
			public void onResult(LoadAchievementsResult res) {
				if (res.getStatus().isSuccess()) {
					JSONObject result = new JSONObject();
					JSONArray list = new JSONArray();
					try {
						result.putOpt("l", list);
					}
					catch (JSONException e) {}
					AchievementBuffer buf = res.getAchievements();
					int cnt = buf.getCount();
					for (int x = 0; x < cnt; x++) {
						Achievement achievement = buf.get(x);
						JSONObject ar = new JSONObject();
						try {
							ar.putOpt("i", achievement.getAchievementId());
							// Standard achievements report 100 when unlocked and 0 otherwise;
							// incremental ones report the floored step percentage, so 3 of 8 steps
							// gives floor(37.5) = 37.
							ar.putOpt("p", achievement.getType() == Achievement.TYPE_STANDARD ?
									(achievement.getState() == Achievement.STATE_UNLOCKED ? 100 : 0) :
									(int)Math.floor(achievement.getCurrentSteps() * 100.0 / achievement.getTotalSteps()));
						}
						catch (JSONException e) {}
						list.put(ar);
					}
					// Released only after the loop, since every achievement is read straight from
					// the buffer.
					buf.release();
					send(R_LOAD_ACHIEVEMENTS, reqId, OK, 0, result);
				}
				else
					send(R_LOAD_ACHIEVEMENTS, reqId, ERROR);
			}
		});
	}

	@Override
	protected void reportAchievement(JSONObject data, final int reqId) {
		final String aId = data.optString("a");
		// p is a percentage: 100 or more unlocks outright, and anything lower goes through the
		// steps path.
		final int progress = data.optInt("p");
		if (progress < 100) {
			// An incremental achievement gets the steps that make up the percentage, rounded up so
			// that loading reports the same percentage back; a standard one stays locked.
			PendingResult<Achievements.LoadAchievementsResult> pr = Games.Achievements.load(getAC(), false);
			pr.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(LoadAchievementsResult res) {
					int r = ERROR;
					if (res.getStatus().isSuccess()) {
						AchievementBuffer buf = res.getAchievements();
						int cnt = buf.getCount();
						for (int x = 0; x < cnt; x++) {
							Achievement a = buf.get(x);
							// Only a matching id yields OK; an unknown id leaves r at ERROR.
							if (a.getAchievementId().equals(aId)) {
								if (a.getType() != Achievement.TYPE_STANDARD)
									Games.Achievements.setSteps(getAC(), aId, (int)Math.ceil(progress * a.getTotalSteps() / 100.0));
								r = OK;
							}
						}
						buf.release();
					}
					send(R_REPORT_ACHIEVEMENT, reqId, r);
				}
			});
			return;
		}
		// OK is sent right after unlock is issued, without waiting for its result.
		Games.Achievements.unlock(getAC(), aId);
		send(R_REPORT_ACHIEVEMENT, reqId, OK);
	}
	
	@Override
	protected void getFriendsBestScore(int reqId, String leaderboardId) {
		// The top two are loaded so that, if the current player holds first place, the next entry
		// still gives another player's score.
		PendingResult<Leaderboards.LoadScoresResult> pr = Games.Leaderboards.loadTopScores(getAC(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 2);
		returnPlayBestScore(reqId, leaderboardId, pr, true);
	}
	
	/**
	 * isLocal is true for the friends pass; a miss there retries once on the public board with
	 * isLocal false, and a miss on that pass ends with ERROR.
	 */
	private void returnPlayBestScore(final int reqId, final String leaderboardId, PendingResult<LoadScoresResult> pr, final boolean isLocal) {
		pr.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
			
			@Override
			public void onResult(LoadScoresResult result) {
				if (result.getStatus().isSuccess()) {
					LeaderboardScoreBuffer buf = result.getScores();
					Iterator<LeaderboardScore> it = buf.iterator();
					LeaderboardScore score = null;
					Player currentPlayer = getCurrentPlayer();
					while (it.hasNext()) {
						LeaderboardScore s = it.next();
						// The first entry not held by the current player is taken: a social top
						// two of [me, friend] returns the friend's score, while [me] alone falls
						// back to the public board.
						if (!s.getScoreHolder().getPlayerId().equals(currentPlayer.getPlayerId())) {
							score = s;
							break;
						}
					}
					if (score != null) {
						JSONObject dd = new JSONObject();
						try {
							dd.putOpt("s", score.getRawScore());
						}
						catch (JSONException e) {}
						send(R_GET_FRIENDS_BEST_SCORE, reqId, OK, 0, dd);
						buf.release();
						return;
					}
					buf.release();
					if (isLocal) {
						// no friend score found, fall back to the public leaderboard
						PendingResult<Leaderboards.LoadScoresResult> pr = Games.Leaderboards.loadTopScores(getAC(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 2);
						returnPlayBestScore(reqId, leaderboardId, pr, false);
					}
					else
						send(R_GET_FRIENDS_BEST_SCORE, reqId, ERROR);
				}
				else
					send(R_GET_FRIENDS_BEST_SCORE, reqId, ERROR);
			}
		});		
	}
	
	@Override
	protected void showAchievements(int reqId) {
		Intent i = Games.Achievements.getAchievementsIntent(getAC());
		getActivity().startActivityForResult(i, RC_ACHIEVEMENTS);
		// OK is sent as soon as the screen is launched, not when it closes.
		send(R_SHOW_ACHIEVEMENTS, reqId, OK);
	}
		
	protected void logoutUser() {
		getActivity().signOut();
		// Resetting to 0 makes isLoggedIn false, so storage calls stop until the next successful
		// login.
		lastLoginStatus = 0;
	}
	
	@Override
	protected void getStorageData(String name) {
		// The base hook always opens the snapshot fresh; the two-argument form also lets
		// setStorageData re-report a conflict from a result it already holds.
		getStorageData(name, null);
	}
	
	private void getStorageData(final String name, final OpenSnapshotResult openResult) {
		// Without a login there is no reply at all.
		if (!isLoggedIn())
			return;

		JSONObject dResult = new JSONObject();
		// The player id is captured now and compared in onPostExecute, so a result fetched for one
		// player is dropped if another has signed in meanwhile.
		final String userId = getCurrentPlayer().getPlayerId();

		try {
			dResult.putOpt("n", name);
			dResult.putOpt("i", userId);
		} catch (JSONException e) {}

		// 0 means this player never synced this name on this device; otherwise it is the snapshot
		// time stored at the last sync.
		final long lastModTime = getTimestampForSnapshot(name);

		AsyncTask<Void, Void, SnapshotResult> task = new AsyncTask<Void, Void, SnapshotResult>() {

			@Override
			protected SnapshotResult doInBackground(Void... params) {
				
				final OpenSnapshotResult result;
				if (openResult != null)
					result = openResult;
				else
					result = Games.Snapshots.open(getAC(), name, true).await();
				
				SnapshotResult sResult;

				switch (result.getStatus().getStatusCode()) {

				case GamesStatusCodes.STATUS_OK:

					Snapshot sn = result.getSnapshot();
					long lastModified = sn.getMetadata().getLastModifiedTimestamp();

					if (lastModified == 0) { // Snapshot has no data
						sResult = new SnapshotResult((String) null);
					} else if (lastModTime > 0 &&
							!hasStorageSoftConflict(lastModTime, sn.getMetadata())) {
						// A known sync time whose remote time lies within the threshold counts as
						// unchanged, so the contents are not read.
						sResult = new SnapshotResult(true);
					} else {
						// Reached when there is no stored sync time, or when the remote time
						// differs from it by more than SOFT_CONFLICT_TIME_DIFF.
						try {
							byte[] d = sn.getSnapshotContents().readFully();
							if (d.length > 0) {
								String sData = new String(d, Charset.forName("UTF-8"));
								// With a stored sync time, the differing content is raised through
								// the same three-argument form as a server conflict, holding this
								// single version; without one, it is plain data and its time is
								// recorded.
								if (lastModTime > 0)
									sResult = new SnapshotResult(sData, null, result);
								else {
									sResult = new SnapshotResult(sData);
									sResult.setLastModified(lastModified);
								}
							} else
								sResult = new SnapshotResult((String) null);
						} catch (IOException e) {
							// A read failure becomes an error result.
							sResult = new SnapshotResult(false);
						}
					}
					// a snapshot kept for a conflict stays open until setStorageData resolves it
					if (!sResult.hasConflict)
						Games.Snapshots.discardAndClose(getAC(), sn);

					break;

				case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:

					// A server conflict carries two versions; both are read and kept with the open
					// result so setStorageData can resolve it later.
					Snapshot sn1 = result.getSnapshot();
					Snapshot sn2 = result.getConflictingSnapshot();

					try {
						String d1 = new String(sn1.getSnapshotContents().readFully(), Charset.forName("UTF-8"));
						String d2 = new String(sn2.getSnapshotContents().readFully(), Charset.forName("UTF-8"));

						sResult = new SnapshotResult(d1, d2, result);
					} catch (Exception e) {
						sResult = new SnapshotResult(false);
					}
					
					break;

				default:
					sResult = new SnapshotResult(false);
				}

				return sResult;
			}

			@Override
			protected void onPostExecute(SnapshotResult sResult) {
				
				// Dropped silently when the player changed or logged out during the background
				// work.
				if (!snapshotUserOK(userId))
					return;
				
				if (sResult.isOk) {
					// Only a positive time is stored, so results without one leave the previous
					// sync time in place.
					if (sResult.getLastModified() > 0)
						setTimestampForSnapshot(name, sResult.getLastModified());
					if (sResult.data != null) {
						try {
							dResult.putOpt("s", sResult.data);
						} catch (JSONException e) {}
					}

					// The second integer is 1 when the result is flagged notModified and 2
					// otherwise; request id 0 is used because this reply is not bound to a
					// request.
					send(R_GET_STORAGE_DATA, 0, OK, sResult.notModified ? 1 : 2, dResult);
				} 
				else if (sResult.hasConflict) {
										
					// The entry under this name replaces any earlier one and stays until a
					// resolving setStorageData removes it.
					if (conflicts == null)
						conflicts = new HashMap<String, OpenSnapshotResult>();
					conflicts.put(name, sResult.snResult);

					try {
						JSONArray list = new JSONArray();
						dResult.putOpt("l", list);
						// The first version always goes in; the second only when the conflict has
						// one.
						list.put(sResult.data);
						if (sResult.data2 != null)
							list.put(sResult.data2);
					} catch (JSONException e) {}
					send(R_RESOLVE_STORAGE_CONFLICT, 0, 0, 0, dResult);
				} 
				else
					send(R_GET_STORAGE_DATA, 0, ERROR, 2, dResult);
			}
		};

		task.execute();
	}
	
	/**
	 * Guards async results: true only if a login is active and it is still the player who started
	 * the work.
	 */
	private boolean snapshotUserOK(String userId) {
		return isLoggedIn() && getCurrentPlayer().getPlayerId().equals(userId);
	}
				
	@Override
	protected void setStorageData(JSONObject data, final boolean resolve, final int reqId) {
		
		// Unlike getStorageData, every failure here answers with ERROR under the caller's request
		// id.
		if (!isLoggedIn()) {
			send(R_SET_STORAGE_DATA, reqId, ERROR);
			return;
		}
		
		final String userId = getCurrentPlayer().getPlayerId();
		final String name = data.optString("n");
		final byte[] contentBytes;
		
		try {
			// The content is stored as the UTF-8 bytes of the "s" string.
			contentBytes = data.optString("s").getBytes("UTF-8");
		}
		catch (Exception e) {
			send(R_SET_STORAGE_DATA, reqId, ERROR);
			return;
		}
		
		final OpenSnapshotResult conflictSR;
		if (resolve) {
			// Resolving requires a conflict parked by getStorageData under the same name.
			if (conflicts == null || conflicts.get(name) == null) {
				send(R_SET_STORAGE_DATA, reqId, ERROR);
				return;
			}
			// Removed before the work starts, so a failed resolve cannot reuse this entry;
			// getStorageData must report a conflict again first.
			OpenSnapshotResult sr = conflicts.remove(name);
			// A server conflict goes through resolveConflict here; a soft conflict, whose open
			// result has status OK, skips this block and is overwritten below.
			if (sr.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
				AsyncTask<Void, Void, SnapshotResult> task = new AsyncTask<Void, Void, SnapshotResult>() {
					@Override
					protected SnapshotResult doInBackground(Void... params) {
						// The caller's content is written into the kept snapshot and submitted as
						// the resolution for this conflict id.
						Snapshot sn = sr.getSnapshot();
						sn.getSnapshotContents().writeBytes(contentBytes);
						String conflictId = sr.getConflictId();
						OpenSnapshotResult cRes = Games.Snapshots.resolveConflict(getAC(), conflictId, sn).await();
						SnapshotResult result;
						if (cRes.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
							result = new SnapshotResult((String) null);
							result.setLastModified(cRes.getSnapshot().getMetadata().getLastModifiedTimestamp());
							return result;
						}
						if (cRes.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
							// keep resolving while the same conflict is reported again
							while (true) {
								switch (cRes.getStatus().getStatusCode()) {
								case GamesStatusCodes.STATUS_OK:
									result = new SnapshotResult((String)null);
									result.setLastModified(cRes.getSnapshot().getMetadata().getLastModifiedTimestamp());
									return result;
								case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
									// The same conflict id reported again gets the content written
									// once more; a different id is a new conflict and is passed
									// back for the caller to decide.
									if (cRes.getConflictId().equals(conflictId)) {
										Snapshot ssr = cRes.getSnapshot();
										ssr.getSnapshotContents().writeBytes(contentBytes);
										cRes = Games.Snapshots.resolveConflict(getAC(), conflictId, ssr).await();
									}
									else
										return new SnapshotResult(cRes);
									break;
								default:
									return new SnapshotResult(false);
								}
							}
						}
						// Any other status from the first resolve attempt is a failure.
						return new SnapshotResult(false);
					}
					@Override
					protected void onPostExecute(SnapshotResult sResult) {
						if (!snapshotUserOK(userId))
							send(R_SET_STORAGE_DATA, reqId, ERROR);
						else {
							if (sResult.isOk) {
								if (sResult.getLastModified() > 0)
									setTimestampForSnapshot(name, sResult.getLastModified());
								send(R_SET_STORAGE_DATA, reqId, OK);
							}
							else if (sResult.hasConflict) {
								// A new conflict is re-reported through getStorageData from the
								// result already in hand, and this request answers VOID_RETURN
								// because the data was not stored.
								getStorageData(name, sResult.snResult);
								send(R_SET_STORAGE_DATA, reqId, VOID_RETURN);
							}
							else
								send(R_SET_STORAGE_DATA, reqId, ERROR);
						}
					}
				};
				task.execute();
				return;
			}
			// A soft conflict's open result is reused below instead of opening the snapshot again.
			conflictSR = sr;
		}
		else
			conflictSR = null;

		final long lastModTime = getTimestampForSnapshot(name);

		AsyncTask<Void, Void, SnapshotResult> task = new AsyncTask<Void, Void, SnapshotResult>() {
			
			@Override
			protected SnapshotResult doInBackground(Void... params) {
				
				
				final OpenSnapshotResult result;
				if (conflictSR != null)
					result = conflictSR;
				else
					result = Games.Snapshots.open(getAC(), name, true).await();
				
				SnapshotResult sResult;

				// Without resolve, a remote time more than SOFT_CONFLICT_TIME_DIFF away from the
				// last sync time stops the write and is reported as a conflict, keeping the remote
				// data; with resolve, the check is skipped so the caller's choice overwrites it.
				if (!resolve && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK &&
						hasStorageSoftConflict(lastModTime, result.getSnapshot().getMetadata())) {
					sResult = new SnapshotResult(result);
				}
				else {
					switch (result.getStatus().getStatusCode()) {
					case GamesStatusCodes.STATUS_OK:
						Snapshot sn = result.getSnapshot();
						sn.getSnapshotContents().writeBytes(contentBytes);
						// EMPTY_CHANGE keeps the metadata as it is; the commit's returned time
						// becomes the new sync time.
						CommitSnapshotResult cRes = Games.Snapshots.commitAndClose(getAC(), sn, SnapshotMetadataChange.EMPTY_CHANGE).await();
						if (cRes.getStatus().isSuccess()) {
							sResult = new SnapshotResult((String) null);
							sResult.setLastModified(cRes.getSnapshotMetadata().getLastModifiedTimestamp());
						}
						else
							sResult = new SnapshotResult(false);
						break;

					case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
						sResult = new SnapshotResult(result);
						break;
	
					default:
						sResult = new SnapshotResult(false);
					}
				}
				
				return sResult;
			}

			@Override
			protected void onPostExecute(SnapshotResult sResult) {
				if (!snapshotUserOK(userId))
					send(R_SET_STORAGE_DATA, reqId, ERROR);
				else {
					if (sResult.isOk) {
						if (sResult.getLastModified() > 0)
							setTimestampForSnapshot(name, sResult.getLastModified());
						send(R_SET_STORAGE_DATA, reqId, OK);
					}
					else if (sResult.hasConflict) {
						// As in the resolve path, the conflict is raised again through
						// getStorageData, and this request answers VOID_RETURN.
						getStorageData(name, sResult.snResult);
						send(R_SET_STORAGE_DATA, reqId, VOID_RETURN);
					}
					else
						send(R_SET_STORAGE_DATA, reqId, ERROR);
				}
			}
		};

		task.execute();
	}
	
	/**
	 * Stored 1000 and remote 1700 differ by 700, more than 600, so they conflict; 1000 and 1500 do
	 * not. A zero on either side never counts, so a first sync or an empty snapshot cannot
	 * conflict.
	 */
	private boolean hasStorageSoftConflict(long time, SnapshotMetadata meta) {
		long mTime = meta.getLastModifiedTimestamp();
		return time != 0 && mTime != 0 && Math.abs(time - mTime) > SOFT_CONFLICT_TIME_DIFF;
	}
	
	@Override
	protected void sendEvent(JSONObject data, int inc) {
		String name = data.optString("n");
		// Increments the Play Games event named by n by inc; no reply is sent.
		Games.Events.increment(getAC(), name, inc);
	}
		
	/**
	 * PLAYER_OUT_TIE and any unknown value both map to a tie.
	 */
	private int playerStatusToResult(int status) {
		int res;
		switch (status) {
		case PLAYER_OUT_WON:
			res = ParticipantResult.MATCH_RESULT_WIN;
			break;
		case PLAYER_OUT_LOST:
			res = ParticipantResult.MATCH_RESULT_LOSS;
			break;
		default:
			res = ParticipantResult.MATCH_RESULT_TIE;
		}
		return res;
	}
	
	/**
	 * Called only after every player loaded; inc counts photo callbacks, and the reply goes out
	 * once all cnt have answered, whether or not a drawable came back.
	 */
	private void loadPlayerPhotos(final int reqId, final JSONObject res, final JSONArray users, ArrayList<Player> pp, int photoSize) {
		int cnt = pp.size();
		final Incrementor inc = new Incrementor();
		Context ctx = getActivity();
		for (int x = 0; x < cnt; x++) {
			final int index = x;
			new ImageLoader(photoSize, pp.get(x), ctx, new ImageLoader.ImageResult() {
				@Override
				public void onResult(Drawable d) {
					if (d != null) {
						// index lines up with users because pp and users were filled in the same
						// order.
						JSONObject u = users.optJSONObject(index);
						compileUserPhoto(d, u);
					}
					inc.val++;
					if (inc.val == cnt)
						send(R_GET_PLAYER_INFO, reqId, OK, 0, res);
				}			
			});
		}
	}

	private JSONObject compileMatch(TurnBasedMatch m) {
		JSONObject res = new JSONObject();
		try {
			res.put("i", m.getMatchId());
			JSONArray part = new JSONArray();
			// Timestamps are sent in whole seconds: the millisecond value divided by 1000 and cast
			// to int.
			int lastTurnTime = (int)(m.getLastUpdatedTimestamp() / 1000);
			// Every participant gets the match's last update time as its lu; no per-participant
			// time is used.
			for (Participant p : m.getParticipants()) {
				part.put(compileParticip(p, lastTurnTime));
			}
			res.put("p", part);
			byte[] data = m.getData();
			boolean hasData = data != null && data.length > 0;
			// hd is 1 only for non-empty data; null and zero-length data both give 0.
			res.put("hd", !hasData ? 0 : 1);
			res.put("cd", (int)(m.getCreationTimestamp() / 1000));
			res.put("s", tbMatchStatusToStatus(m.getStatus()));
			res.put("n", 0); // the turn is always zero
			// cp names the participant whose turn is pending.
			String partId = m.getPendingParticipantId();
			if (partId == null && !hasData)
				// if there is no data at this point, and we only wait for the same user, this can only mean
				// that there is an acceptInvitation
				res.put("cp", compileParticip(m.getParticipant(m.getParticipantId(getCurrentPlayer().getPlayerId())), lastTurnTime));
			else
				res.put("cp", compileParticip(partId != null ? m.getParticipant(partId) : null , lastTurnTime));
		}
		catch (JSONException e) {}
		return res;
	}
	
	private JSONObject compileParticip(Participant p, int lastTurnTime) {
		JSONObject res = new JSONObject();
		try {
			// A null participant, or an auto-match slot without a player, sends a JSON null id.
			if (p != null && p.getPlayer() != null)
				res.put("i", p.getPlayer().getPlayerId());
			else
				res.put("i", JSONObject.NULL);
			res.put("lu", lastTurnTime);
			// ptStatusToStatus maps a null participant to PART_STATUS_UNKNOWN.
			res.put("s", ptStatusToStatus(p));
		}
		catch (JSONException e) {}
		return res;
	}
	
	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		tbMatches.put(match.getMatchId(), match);
		// Updates not tied to a request use request id 0 and reply R_TB_TURN_EVENT, after the
		// cache has been refreshed.
		send(R_TB_TURN_EVENT, 0, 0, 0, compileMatch(match));
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
	}
	
	/**
	 * Opened lazily by getStampsPrefs and reused after that.
	 */
	private SharedPreferences tStampsPrefs;
	
	private void setTimestampForSnapshot(String name, long timestamp) {
		SharedPreferences.Editor ed = getStampsPrefs().edit();
		ed.putLong(getSnapshotName(name), timestamp);
		Prefs.commit(ed, true);
	}
	
	private long getTimestampForSnapshot(String name) {
		return getStampsPrefs().getLong(getSnapshotName(name), 0);
	}
	
	private String getSnapshotName(String name) {
		// Keys join the player id, an underscore and the snapshot name, so sync times stay per
		// player: player p1 with name save gives p1_save.
		return getCurrentPlayer().getPlayerId() + "_" + name;
	}

	private SharedPreferences getStampsPrefs() {
		if (tStampsPrefs == null)
			tStampsPrefs = Prefs.get(getActivity(), "tstmp");
		return tStampsPrefs;
	}
	
	private int ptStatusToStatus(Participant p) {
		int res;
		if (p != null) {
			// Left and finished both read as quit, not-yet-invited as invited, and unresponsive as
			// unknown; any other value depends on whether a player is attached.
			switch (p.getStatus()) {
			case Participant.STATUS_LEFT:
				res = PART_STATUS_QUIT;
				break;
			case Participant.STATUS_DECLINED:
				res = PART_STATUS_DECLINED;
				break;
			case Participant.STATUS_INVITED:
				res = PART_STATUS_INVITED;
				break;
			case Participant.STATUS_UNRESPONSIVE:
				res = PART_STATUS_UNKNOWN;
				break;
			case Participant.STATUS_FINISHED:
				res = PART_STATUS_QUIT;
				break;
			case Participant.STATUS_JOINED:
				res = PART_STATUS_JOINED;
				break;
			case Participant.STATUS_NOT_INVITED_YET:
				res = PART_STATUS_INVITED;
				break;				
			default:
				// Without a player, the slot is still being auto-matched.
				if (p.getPlayer() == null)
					res = PART_STATUS_MATCHING;
				else
					res = PART_STATUS_JOINED;
			}
		}
		else
			res = PART_STATUS_UNKNOWN;
		return res;
	}
	
	private int tbMatchStatusToStatus(int status) {
		int res;
		switch (status) {
		// Canceled, expired and complete all collapse to ended.
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
		case TurnBasedMatch.MATCH_STATUS_COMPLETE:
			res = MATCH_STATUS_ENDED;
			break;
		case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
			res = MATCH_STATUS_MATCHING;
			break;
		case TurnBasedMatch.MATCH_STATUS_ACTIVE:
			res = MATCH_STATUS_OPEN;
			break;
		default:
			res = MATCH_STATUS_UNKNOWN;
			break;
		}
		return res;
	}

	/**
	 * Each match is frozen before the buffer is released, since buffer entries cannot be used
	 * after release; the buffer is released even when it is empty.
	 */
	private void fillMatches(ArrayList<TurnBasedMatch> matches, TurnBasedMatchBuffer buf) {
		int cnt = buf.getCount();
		if (cnt > 0) {
			for (int x = 0; x < cnt; x++)
				matches.add(buf.get(x).freeze());
		}
		buf.release();
	}
	
	private Player getCurrentPlayer() {
		return Games.Players.getCurrentPlayer(getAC());
	}

	/**
	 * Every Play Games call goes through the API client held by the hosting activity.
	 */
	private GoogleApiClient getAC() {
		return getActivity().getApiClient();
	}

	private boolean isLoggedIn() {
		// True only after a successful login report that no failed report or logout has followed.
		return lastLoginStatus == 1;
	}
	
	/**
	 * Command codes matched against cmd in handleCommand.
	 */
	private static final int CREATE_TB_GAME = 3;
	private static final int LOAD_GAMES = 4;
	private static final int GET_PLAYER_INFO = 5;
	private static final int GET_TB_GAME_DATA = 6;
	private static final int TB_SEND_MOVE = 7;
	private static final int TB_END_MATCH = 8;
	private static final int TB_NUDGE = 9;
	private static final int TB_RESP_INVITE = 10;
	private static final int TB_REMATCH = 11;
	private static final int TB_REMOVE_GAME = 12;
	private static final int TB_QUIT_OUT = 13;
	private static final int LOAD_FRIENDS = 14;
	
	private static final int FRIENDS_REQUEST = 15;
	private static final int LOGOUT_USER = 23;
	    
	/**
	 * Reply codes passed as the first argument of send.
	 */
	private static final int R_CREATE_TB_GAME = 2;
	private static final int R_LOAD_GAMES = 3;
	private static final int R_GET_PLAYER_INFO = 4;
	private static final int R_GET_TB_GAME_DATA = 5;
	private static final int R_TB_SEND_MOVE = 6;
	private static final int R_TB_TURN_EVENT = 7;
	private static final int R_TB_END_MATCH = 9;
	private static final int R_TB_END = 8;
	private static final int R_TB_REQUEST_MATCH = 10;
	private static final int R_TB_ACCEPT_INVITE = 11;
	private static final int R_TB_RESP_INVITE = 13;
	private static final int R_TB_NUDGE = 12;
	private static final int R_TB_REMATCH = 14;
	private static final int R_TB_REMOVE_GAME = 15;
	private static final int R_TB_QUIT_OUT = 16;
	private static final int R_LOAD_FRIENDS = 17;
	
	private static final int R_FRIENDS_REQUEST = 18;
	
	/**
	 * Sent as the status of R_CREATE_TB_GAME when the picker returns anything but RESULT_OK.
	 */
	private static final int MATCH_CANCEL = 3;
	
	/**
	 * Participant states sent as s in compileParticip, mapped by ptStatusToStatus.
	 */
	private static final int PART_STATUS_UNKNOWN = 6;         // we don't know the participant (or there are no participants)
	private static final int PART_STATUS_DECLINED = 4;        // the user declined participation
	private static final int PART_STATUS_INVITED = 2;         // awaiting response
	private static final int PART_STATUS_QUIT = 3;            // the user left
	private static final int PART_STATUS_MATCHING = 5;        // no player yet, an opponent is being matched
	private static final int PART_STATUS_JOINED = 1;          // valid participant

	/**
	 * Match states sent as s in compileMatch, mapped by tbMatchStatusToStatus.
	 */
	private static final int MATCH_STATUS_UNKNOWN = 4;        // we don't know the status of the game
	private static final int MATCH_STATUS_ENDED = 3;          // the match has ended
	private static final int MATCH_STATUS_OPEN = 2;           // the match is active
	private static final int MATCH_STATUS_MATCHING = 1;       // opponents are being auto-matched
	
	/**
	 * Outcome codes in the p array of TB_END_MATCH, mapped by playerStatusToResult.
	 */
	private static final int PLAYER_OUT_WON = 1;
	private static final int PLAYER_OUT_LOST = 2;
	private static final int PLAYER_OUT_TIE = 3;
}
