// Stand-in for Google Play Games services: what a new match is made of.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {
	final ArrayList<String> invited = new ArrayList<>();
	Bundle criteria;

	private TurnBasedMatchConfig() {}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

		public Builder addInvitedPlayers(ArrayList<String> playerIds) {
			if (playerIds != null)
				config.invited.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			config.criteria = autoMatchCriteria;
			return this;
		}

		/**
		 * Hands back the one config this builder fills, so builder calls made after build still
		 * change it; the library's build makes a new config each time.
		 */
		public TurnBasedMatchConfig build() {
			return config;
		}
	}
}
