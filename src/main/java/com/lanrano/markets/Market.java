/*
 * Builds the game's store web address from MarketInfo: id 2 and id 10 get their own stores' pages,
 * and any other id, 1 included, gets the Play page by package name.
 */
package com.lanrano.markets;

public class Market {
	private final MarketInfo info;

	public Market(MarketInfo info) {
		this.info = info;
	}

	/**
	 * The store's web page of the game.
	 */
	public String getWebUrl() {
		switch (info.id) {
		case 2:
			return "https://www.amazon.com/gp/mas/dl/android?p=" + info.packageName;
		case 10:
			return "https://appworld.blackberry.com/webstore/content/" + info.marketWebId;
		default:
			return "https://play.google.com/store/apps/details?id=" + info.packageName;
		}
	}
}
