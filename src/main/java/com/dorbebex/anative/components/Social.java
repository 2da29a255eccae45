/*
 * Handles one command that opens Android's share chooser. The shared text is a web URL taken from
 * the market entry that MarketData builds from the command data, and the title from key "ti"
 * becomes the subject.
 */
package com.dorbebex.anative.components;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.MarketData;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

public class Social extends BaseComp {
	private static final int SOCIAL_SHARE = 1;

	public Social(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		switch (command) {
		case SOCIAL_SHARE:
			share(data);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void share(JSONObject data) {
		String title =  data.optString("ti");
		MarketData marketData = new MarketData(data);
		// The URL comes from the same JSON object that carried the title.
		String url = marketData.getMarket().getWebUrl();
      	Intent sendIntent = new Intent();
      	sendIntent.setAction(Intent.ACTION_SEND);
      	sendIntent.putExtra(Intent.EXTRA_TEXT, url);
      	sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);

		// The plain-text type limits the chooser to apps that accept text.
		sendIntent.setType("text/plain");
		// Wrapping the intent in a chooser makes the user pick a target app each time, under the
		// heading "Share...".
		getActivity().startActivity(Intent.createChooser(sendIntent, "Share..."));
	}
}
