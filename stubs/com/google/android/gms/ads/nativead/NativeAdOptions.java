// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
  private final VideoOptions videoOptions;

  private NativeAdOptions(Builder builder) {
    this.videoOptions = builder.videoOptions;
  }

  public VideoOptions getVideoOptions() { return videoOptions; }

  public static final class Builder {
    private VideoOptions videoOptions;

    public Builder setVideoOptions(VideoOptions videoOptions) {
      this.videoOptions = videoOptions;
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions(this);
    }
  }
}
