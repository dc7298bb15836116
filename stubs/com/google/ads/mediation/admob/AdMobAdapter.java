// Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK (play-services-ads-api, not served by
// the registry). Only its class is used, as the key of a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
  public static final String HOUSE_ADS_PARAMETER = "mad_hac";
}
