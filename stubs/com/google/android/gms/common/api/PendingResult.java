// Stand-in for Google Play Games services: a call's result, ready as soon as the call returns.
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesServer;

/** The work is done when the call is made; this carries the result. */
public final class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	/** Delivers on the main thread. */
	public void setResultCallback(ResultCallback<? super R> callback) {
		GamesServer.post(() -> callback.onResult(result));
	}
}
