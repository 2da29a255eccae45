package com.lanrano.markets;

/**
 * A store that sells the game: its market id (1 Google Play, 2 Amazon Appstore, 10 BlackBerry
 * App World) and the game's ids in it.
 */
public class MarketInfo {
	public final int id;
	public final String packageName, marketId, marketWebId;

	public MarketInfo(int id, String packageName, String marketId, String marketWebId) {
		this.id = id;
		this.packageName = packageName;
		this.marketId = marketId;
		this.marketWebId = marketWebId;
	}
}
