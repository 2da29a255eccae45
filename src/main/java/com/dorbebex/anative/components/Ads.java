/*
 * Connects commands from the native side to a banner ad view and an interstitial ad manager. Each
 * manager is built lazily by the first show or load command. The banner is attached to the bottom
 * centre of the activity's root view and follows the component's pause and resume. onDestroy
 * releases both managers and sets a flag so later show and load commands do nothing. Interstitial
 * callbacks are reported back with send.
 */
package com.dorbebex.anative.components;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lanrano.ads.AdsManager;
import com.lanrano.ads.IntAdsManager;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import org.json.JSONObject;

public class Ads extends BaseComp implements IntAdsManager.IntAdsCallback {
	private static final int SHOW_ADS = 1;
	private static final int HIDE_ADS = 2;
	private static final int LOAD_INTERSTITIAL = 3;
	private static final int SHOW_INTERSTITIAL = 4;
	/**
	 * Replies: R_INT_AD_STATUS carries load results (arg1 1 loaded, 2 failed) and
	 * R_INT_AD_SHOW_STATUS carries show results (arg1 1 opened, 2 closed).
	 */
	private static final int R_INT_AD_STATUS = 1;
	private static final int R_INT_AD_SHOW_STATUS = 2;
	private AdsManager manager;
	private IntAdsManager intManager;
	/**
	 * Set by onDestroy and never cleared, so no show or load command can rebuild a manager after
	 * release.
	 */
	private boolean released;

	public Ads(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@SuppressLint("NewApi")
	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		switch (command) {
		case SHOW_ADS:
			if (!released) {
				// Must run before show because the manager does not exist until the first
				// SHOW_ADS.
				initAds();
				manager.show();
			}
			break;
		case HIDE_ADS:
			if (manager != null) {
				if (!released) {
					manager.hide();
				}
			}
			break;
		case LOAD_INTERSTITIAL:
			if (!released) {
				initIntAds();
				intManager.loadAd();
			}
			break;
		case SHOW_INTERSTITIAL:
			// Without an earlier LOAD_INTERSTITIAL the manager is null and the command does
			// nothing.
			if (intManager != null) {
				intManager.showAd();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (manager != null) {
			manager.resume();
		}
	}

	@Override
	public void onPause() {
		if (manager != null) {
			manager.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Raised before the release so that a later command cannot rebuild a manager.
		released = true;
		if (manager != null) {
			manager.release();
			manager = null;
		}
		if (intManager != null) {
			intManager.release();
			intManager = null;
		}
		super.onDestroy();
	}

	private void initAds() {
		if (manager == null) {
			aNativeActivity act = getActivity();
			manager = new AdsManager(act, getConfig().ads);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			manager.setLayoutParams(lp);
			act.getRootContentView().addView(manager);
			// onResume may already have run while manager was null, so a banner built while the
			// component is live is resumed here.
			if (isLive())
				manager.resume();
		}
	}

	private void initIntAds() {
		if (intManager == null) {
			intManager = new IntAdsManager(getActivity(), getConfig().intAds,
					this);
		}
	}

	@Override
	public void onIntAdLoaded() {
		send(R_INT_AD_STATUS, 0, 1);
	}

	@Override
	public void onIntAdFailed() {
		send(R_INT_AD_STATUS, 0, 2);
	}

	@Override
	public void onIntAdClosed() {
		send(R_INT_AD_SHOW_STATUS, 0, 2);
	}

	@Override
	public void onIntAdOpened() {
		send(R_INT_AD_SHOW_STATUS, 0, 1);
	}

}
