/*
 * Reads once from an activity's configuration whether the device is a television and whether its
 * smallest width is at least 600dp. The getters return those cached flags, which are false until
 * init runs.
 */
package com.lanrano.helper;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * What kind of screen the device has, read once at start.
 */
public class ScreenInfo {
	private static boolean tv;
	private static boolean tablet;

	public static void init(Activity activity) {
		Configuration conf = activity.getResources().getConfiguration();
		tv = (conf.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
		tablet = conf.smallestScreenWidthDp >= 600;
	}

	public static boolean isTV() {
		return tv;
	}

	public static boolean isTablet() {
		return tablet;
	}
}
