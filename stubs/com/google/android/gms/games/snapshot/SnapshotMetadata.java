// Stand-in for Google Play Games services: a saved game's metadata.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final long modified;

	SnapshotMetadata(long modified) {
		this.modified = modified;
	}

	/** System.currentTimeMillis() of the commit, 0 when never written. */
	public long getLastModifiedTimestamp() {
		return modified;
	}
}
