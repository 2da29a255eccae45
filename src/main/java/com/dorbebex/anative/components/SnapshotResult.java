/*
 * Holds the outcome of opening a saved-game snapshot, with each constructor setting one case. The
 * cases are a conflict with two data strings and the raw result, a conflict with only the raw
 * result, a success with data, or a plain ok or failure. Only the last-modified time can change
 * after construction.
 */
package com.dorbebex.anative.components;

import com.google.android.gms.games.snapshot.Snapshots;

class SnapshotResult {
	public final boolean isOk;
	public final boolean notModified;
	public final boolean hasConflict;
	public final String data;
	public final Snapshots.OpenSnapshotResult snResult;
	public final String data2;
	/**
	 * The only mutable field, set through setLastModified after construction.
	 */
	private long modified;

	public SnapshotResult(String data, String data2, Snapshots.OpenSnapshotResult snResult) {
		this.isOk = false;
		this.notModified = false;
		this.hasConflict = true;
		this.data = data;
		this.snResult = snResult;
		this.data2 = data2;
	}
	
	public SnapshotResult(Snapshots.OpenSnapshotResult snResult) {
		this.snResult = snResult;
		this.isOk = false;
		this.notModified = false;
		this.hasConflict = true;
		this.data = null;
		this.data2 = null;
	}
	
	public SnapshotResult(String data) {
		this.isOk = true;
		this.notModified = false;
		this.hasConflict = false;
		this.data = data;
		this.snResult = null;
		this.data2 = null;
	}
	
	/**
	 * true sets both isOk and notModified. false leaves both false, also without a conflict.
	 */
	public SnapshotResult(boolean isOk) {
		this.isOk = isOk;
		
		this.hasConflict = false;
		this.data = null;
		this.snResult = null;
		if (isOk) {
			notModified = true;
		} else {
			notModified = false;
		}
		
		this.data2 = null;
	}
	
	public void setLastModified(long lastModified) {
		modified = lastModified;
	}
	
	public long getLastModified() {
		return modified;
	}
}
