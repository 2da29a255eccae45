// Stand-in for the ads library: one ad unit that the game sets up.
package com.lanrano.ads;

public class AdsInfo {
	public final String unitId;

	public AdsInfo(String unitId) {
		this.unitId = unitId;
	}
}
