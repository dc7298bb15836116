// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
  private final String adSourceName;
  private final String adSourceId;
  private final String adSourceInstanceName;
  private final String adSourceInstanceId;

  public AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceName, String adSourceInstanceId) {
    this.adSourceName = adSourceName;
    this.adSourceId = adSourceId;
    this.adSourceInstanceName = adSourceInstanceName;
    this.adSourceInstanceId = adSourceInstanceId;
  }

  public String getAdSourceName() { return adSourceName; }

  public String getAdSourceId() { return adSourceId; }

  public String getAdSourceInstanceName() { return adSourceInstanceName; }

  public String getAdSourceInstanceId() { return adSourceInstanceId; }
}
