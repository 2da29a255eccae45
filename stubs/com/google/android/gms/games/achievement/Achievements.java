// Stand-in for Google Play Games services: the achievements API.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

/** Achievements are those of GamesServer.defineAchievement; unknown ids are ignored. */
public final class Achievements {
	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	/** Every defined achievement with the player's progress. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		synchronized (GamesServer.class) {
			int code = GamesServer.check(client, 1);
			List<Achievement> list = new ArrayList<>();
			if (code == 0)
				GamesServer.achievements.forEach((id, total) -> list.add(new Achievement(id, total,
						GamesServer.steps.getOrDefault(client.getAccountName() + "/" + id, 0))));
			return GamesServer.result(code, code == 0 ? new AchievementBuffer(list) : null);
		}
	}

	/** An incremental achievement gets all its steps. */
	public void unlock(GoogleApiClient client, String id) {
		progress(client, id, Integer.MAX_VALUE, true);
	}

	/** Incremental only; steps never go down, and the total unlocks. */
	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		progress(client, id, numSteps, false);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	private static void progress(GoogleApiClient client, String id, int steps, boolean unlock) {
		synchronized (GamesServer.class) {
			Integer total = GamesServer.achievements.get(id);
			if (GamesServer.check(client, 1) == 0 && total != null && (unlock || total > 0))
				GamesServer.steps.merge(client.getAccountName() + "/" + id, Math.max(0, Math.min(steps, Math.max(total, 1))), Math::max);
		}
	}
}
