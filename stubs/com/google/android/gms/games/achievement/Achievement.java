// Stand-in for Google Play Games services: an achievement and the player's progress on it.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1;
	private final String id;
	private final int total, steps;

	/** total 0 for a standard achievement, whose steps are 1 once unlocked. */
	Achievement(String id, int total, int steps) {
		this.id = id;
		this.total = total;
		this.steps = steps;
	}

	public String getAchievementId() {
		return id;
	}

	public int getType() {
		return total == 0 ? TYPE_STANDARD : TYPE_INCREMENTAL;
	}

	public int getState() {
		return steps >= Math.max(total, 1) ? STATE_UNLOCKED : STATE_REVEALED;
	}

	public int getCurrentSteps() {
		return total == 0 ? 0 : steps;
	}

	public int getTotalSteps() {
		return total;
	}
}
