// Stand-in for Google Play Games services: a player.
package com.google.android.gms.games;

import android.net.Uri;

/** Player images are the placeholder loaded by ImageManager from the class path. */
public final class Player {
	static final String IMAGE = "classpath:/com/google/android/gms/common/images/player.png";
	private final String id;
	boolean hasImage = true;

	Player(String accountName) {
		id = accountName;
	}

	/** A player holds nothing that a released buffer takes away, so it is its own copy. */
	public Player freeze() {
		return this;
	}

	public String getPlayerId() {
		return id;
	}

	public String getDisplayName() {
		int at = id.indexOf('@');
		return at < 0 ? id : id.substring(0, at);
	}

	public Uri getIconImageUri() {
		return hasImage ? Uri.parse(IMAGE) : null;
	}

	public Uri getHiResImageUri() {
		return hasImage ? Uri.parse(IMAGE + "?hires") : null;
	}
}
