// Stand-in for Google Play Games services: result status codes.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SIGN_IN_REQUIRED = 1; // not connected
	public static final int STATUS_API_NOT_REQUESTED = 2; // client lacks the API's flag
	public static final int STATUS_NOT_FOUND = 3; // no such player, match, saved game or conflict
	public static final int STATUS_INVALID_STATE = 4; // not your turn, not invited, wrong match state
	public static final int STATUS_SNAPSHOT_CONFLICT = 5;

	private GamesStatusCodes() {}
}
