// Stand-in for Google Play Games services: the status code of a result.
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesStatusCodes;

public final class Status {
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}

	public boolean isSuccess() {
		return code == GamesStatusCodes.STATUS_OK;
	}
}
