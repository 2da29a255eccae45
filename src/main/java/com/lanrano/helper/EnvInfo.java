package com.lanrano.helper;

import android.os.Build;

public class EnvInfo {
	/**
	 * The device's Android API level.
	 */
	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}
}
