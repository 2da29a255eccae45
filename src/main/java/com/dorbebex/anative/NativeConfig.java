/*
 * Holds the ad lists, in-app id and saved-games flag that components and the activity read. The
 * shorter constructors leave missing values null and the flag false.
 */
package com.dorbebex.anative;

import com.lanrano.ads.AdsInfo;

public class NativeConfig
{
	public final AdsInfo[] ads, intAds;
	public final String inAppId;
	public final boolean enablePlayServicesStorage;

	public NativeConfig()
	{
		this(null, null, null, false);
	}

	public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, String inAppId)
	{
		this(ads, intAds, inAppId, false);
	}

	public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, String inAppId, boolean enablePlayServicesStorage)
	{
		this.ads = ads;
		this.intAds = intAds;
		this.inAppId = inAppId;
		this.enablePlayServicesStorage = enablePlayServicesStorage;
	}
}
