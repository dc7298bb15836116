// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;

/** Keeps the settings the app makes; initializing starts nothing. */
public final class MobileAds {
  private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
  private static float appVolume = 1.0f;

  private MobileAds() {}

  public static void initialize(Context context) {}

  public static synchronized void setAppVolume(float volume) {
    if (volume < 0.0f || volume > 1.0f) {
      throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
    }
    appVolume = volume;
  }

  public static synchronized float getAppVolume() { return appVolume; }

  public static synchronized RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

  public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
    if (configuration == null) throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
    requestConfiguration = configuration;
  }
}
