// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

public final class VideoOptions {
  private final boolean startMuted;

  private VideoOptions(Builder builder) {
    this.startMuted = builder.startMuted;
  }

  public boolean getStartMuted() { return startMuted; }

  public static final class Builder {
    private boolean startMuted = true;

    public Builder setStartMuted(boolean startMuted) {
      this.startMuted = startMuted;
      return this;
    }

    public VideoOptions build() {
      return new VideoOptions(this);
    }
  }
}
