// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
  /** The request produced no ad. */
  public static final int ERROR_CODE_NO_FILL = 3;
  static final String DOMAIN = "com.google.android.gms.ads";

  private final ResponseInfo responseInfo;

  public LoadAdError(int code, String message, String domain, ResponseInfo responseInfo) {
    super(code, message, domain);
    this.responseInfo = responseInfo;
  }

  public ResponseInfo getResponseInfo() { return responseInfo; }

  /** The error every load of this stand-in reports. */
  static LoadAdError noFill() {
    return new LoadAdError(ERROR_CODE_NO_FILL, "No ad config.", DOMAIN, null);
  }
}
