/*
 * Reads market details from JSON keys "mt", "mp", "mi" and "mw" and builds a Market from them.
 * Absent string keys stay null and a missing type reads as 0.
 */
package com.dorbebex.anative;

import com.lanrano.markets.Market;
import com.lanrano.markets.MarketInfo;

import org.json.JSONObject;

public class MarketData {
	private final static int STORE_PLAY = 2;
	private final static int STORE_AMAZON = 3;
	private final static int STORE_APPWORLD = 4;
	
	private final int type;
	private final String packageName, marketId, marketWebId;
	public MarketData(JSONObject object) {
		type = object.optInt("mt");
		packageName = object.has("mp") ? object.optString("mp") : null;
		marketId = object.has("mi") ? object.optString("mi") : null;
		marketWebId = object.has("mw") ? object.optString("mw") : null;
	}

	public Market getMarket()
	{
		int mId;
		// Type 3 maps to 2 and type 4 to 10; type 2, 0 and any other value map to 1.
		switch (type) {
			case STORE_AMAZON:
				mId = 2;
				break;
			case STORE_APPWORLD:
				mId = 10;
				break;
			default:
				mId = 1;
				break;
		}
		return new Market(new MarketInfo(mId, packageName, marketId, marketWebId));
	}
}
