// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views the app registers and the ad bound to them. */
public final class NativeAdView extends FrameLayout {
  private MediaView mediaView;
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private View starRatingView;
  private View advertiserView;
  private AdChoicesView adChoicesView;
  private NativeAd nativeAd;

  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MediaView getMediaView() { return mediaView; }

  public void setMediaView(MediaView view) { this.mediaView = view; }

  public View getHeadlineView() { return headlineView; }

  public void setHeadlineView(View view) { this.headlineView = view; }

  public View getBodyView() { return bodyView; }

  public void setBodyView(View view) { this.bodyView = view; }

  public View getCallToActionView() { return callToActionView; }

  public void setCallToActionView(View view) { this.callToActionView = view; }

  public View getIconView() { return iconView; }

  public void setIconView(View view) { this.iconView = view; }

  public View getStarRatingView() { return starRatingView; }

  public void setStarRatingView(View view) { this.starRatingView = view; }

  public View getAdvertiserView() { return advertiserView; }

  public void setAdvertiserView(View view) { this.advertiserView = view; }

  public AdChoicesView getAdChoicesView() { return adChoicesView; }

  public void setAdChoicesView(AdChoicesView view) { this.adChoicesView = view; }

  /**
   * This stub only stores the ad. The SDK's setNativeAd binds it to the registered asset views so
   * that impressions and clicks are tracked.
   */
  public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }

  public void destroy() { this.nativeAd = null; }
}
