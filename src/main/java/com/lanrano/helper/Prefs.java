package com.lanrano.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	public static SharedPreferences get(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Saves the editor's changes, at once when sync is set, in the background otherwise.
	 */
	public static void commit(SharedPreferences.Editor editor, boolean sync) {
		if (sync)
			editor.commit();
		else
			editor.apply();
	}
}
