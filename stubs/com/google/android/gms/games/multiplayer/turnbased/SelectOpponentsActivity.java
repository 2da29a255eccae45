// Stand-in for Google Play Games services: the screen that picks opponents for a match.
package com.google.android.gms.games.multiplayer.turnbased;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/** Picks only the pre-selected "players"; where auto-match is allowed, the other seats are auto-matched. */
public class SelectOpponentsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		ArrayList<String> players = in.getStringArrayListExtra("players");
		if (players == null)
			players = new ArrayList<>();
		Intent out = new Intent().putStringArrayListExtra("players", players);
		if (in.getBooleanExtra("automatch", false))
			out.putExtra("min_automatch_players", Math.max(0, in.getIntExtra("min", 0) - players.size()))
					.putExtra("max_automatch_players", Math.max(0, in.getIntExtra("max", 0) - players.size()));
		setResult(RESULT_OK, out);
		finish();
	}
}
