// Stand-in for the ads library's banner view: a plain placeholder banner for the first ad unit.
package com.lanrano.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdsManager extends FrameLayout {
	private final AdsInfo[] units;
	private TextView banner;

	public AdsManager(Activity activity, AdsInfo[] units) {
		super(activity);
		this.units = units;
	}

	public void show() {
		if (units == null || units.length == 0)
			return;
		if (banner == null) {
			banner = new TextView(getContext());
			banner.setText("Ad");
			banner.setTextColor(Color.WHITE);
			banner.setBackgroundColor(Color.rgb(0, 90, 160));
			banner.setPadding(120, 20, 120, 20);
			addView(banner);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void release() {
		if (getParent() != null)
			((FrameLayout) getParent()).removeView(this);
	}
}
