package com.dorbebex.anative.example;

import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;
import com.lanrano.ads.AdsInfo;

/**
 * The game's activity, as a Unity game would have it.
 */
public class GameActivity extends aNativeActivity {
	@Override
	protected NativeConfig initNativeConfig() {
		return new NativeConfig(new AdsInfo[] { new AdsInfo("banner") },
				new AdsInfo[] { new AdsInfo("interstitial") }, "inapp-key", true);
	}
}
