// Stand-in for Google Play Games services: one version of a player's saved game.
package com.google.android.gms.games.snapshot;

/** A copy that knows the version it was opened at; writing to it changes nothing stored. */
public final class Snapshot {
	final String owner, name, conflictId;
	final int version;
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	Snapshot(String owner, String name, int version, long modified, byte[] data, String conflictId) {
		this.owner = owner;
		this.name = name;
		this.version = version;
		this.conflictId = conflictId;
		metadata = new SnapshotMetadata(modified);
		contents = new SnapshotContents(data);
	}

	Snapshot copy() {
		return new Snapshot(owner, name, version, metadata.getLastModifiedTimestamp(), contents.data, conflictId);
	}

	String key() {
		return owner + "/" + name;
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
