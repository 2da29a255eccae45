// Stand-in for Google Play Games services: the saved games API.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.GamesStatusCodes;

/**
 * Each player's saved games, by name. A commit over a version that changed since the snapshot was
 * opened answers OK but is kept aside as a conflict, which opens report (getSnapshot the stored
 * version, getConflictingSnapshot the late one) until resolved. Calls need a client with flag 8.
 */
public final class Snapshots {
	public interface OpenSnapshotResult extends Result {
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	public interface CommitSnapshotResult extends Result {
		SnapshotMetadata getSnapshotMetadata();
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 8);
			String key = code == 0 ? client.getAccountName() + "/" + name : null;
			Snapshot s = GamesServer.snapshots.get(key);
			if (code == 0 && s == null && createIfNotFound)
				GamesServer.snapshots.put(key, s = new Snapshot(client.getAccountName(), name, 0, 0, new byte[0], null));
			if (code != 0 || s == null)
				return GamesServer.result(code != 0 ? code : GamesStatusCodes.STATUS_NOT_FOUND, null);
			Snapshot late = GamesServer.conflicts.get(s.key());
			if (late != null)
				return GamesServer.result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, s.copy(), late.copy(), late.conflictId);
			return GamesServer.result(code, s.copy());
		}
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 8);
			Snapshot s = GamesServer.snapshots.get(snapshot.key());
			if (code == 0 && (s == null || !snapshot.owner.equals(client.getAccountName())))
				code = GamesStatusCodes.STATUS_NOT_FOUND;
			if (code != 0)
				return GamesServer.result(code, null);
			Snapshot late = GamesServer.conflicts.get(s.key());
			boolean current = snapshot.version == s.version;
			s = new Snapshot(s.owner, s.name, current ? s.version + 1 : snapshot.version, System.currentTimeMillis(),
					snapshot.getSnapshotContents().data, current ? null : late != null ? late.conflictId : GamesServer.newId("conflict_"));
			(current ? GamesServer.snapshots : GamesServer.conflicts).put(s.key(), s);
			return GamesServer.result(code, s.getMetadata());
		}
	}

	/** Open hands out copies and holds nothing open, so there is nothing to let go. */
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
	}

	/** Stores the snapshot's contents as a new version; a wrong or unknown conflict id fails. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 8);
			for (Snapshot late : GamesServer.conflicts.values())
				if (code == 0 && late.conflictId.equals(conflictId) && late.owner.equals(client.getAccountName())) {
					Snapshot s = GamesServer.snapshots.get(late.key());
					s = new Snapshot(s.owner, s.name, s.version + 1, System.currentTimeMillis(), snapshot.getSnapshotContents().data, null);
					GamesServer.snapshots.put(s.key(), s);
					GamesServer.conflicts.remove(s.key());
					return GamesServer.result(code, s.copy());
				}
			return GamesServer.result(code != 0 ? code : GamesStatusCodes.STATUS_NOT_FOUND, null);
		}
	}
}
