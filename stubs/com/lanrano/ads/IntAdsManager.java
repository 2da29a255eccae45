// Stand-in for the ads library's interstitials: a plain full-screen placeholder that the user closes.
package com.lanrano.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class IntAdsManager {
	public interface IntAdsCallback {
		void onIntAdLoaded();

		void onIntAdFailed();

		void onIntAdOpened();

		void onIntAdClosed();
	}

	private final Activity activity;
	private final AdsInfo[] units;
	private final IntAdsCallback callback;
	private boolean loaded;
	private Dialog shown;

	public IntAdsManager(Activity activity, AdsInfo[] units, IntAdsCallback callback) {
		this.activity = activity;
		this.units = units;
		this.callback = callback;
	}

	public void loadAd() {
		loaded = units != null && units.length > 0;
		if (loaded)
			callback.onIntAdLoaded();
		else
			callback.onIntAdFailed();
	}

	public void showAd() {
		if (!loaded)
			return;
		loaded = false;
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(160, 40, 40));
		shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		shown.setContentView(ad);
		shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				shown = null;
				callback.onIntAdClosed();
			}
		});
		shown.show();
		callback.onIntAdOpened();
	}

	public void release() {
		if (shown != null) {
			shown.setOnDismissListener(null);
			shown.dismiss();
		}
	}
}
