// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
  RewardItem DEFAULT_REWARD = new RewardItem() {
    @Override public int getAmount() { return 0; }

    @Override public String getType() { return ""; }
  };

  int getAmount();

  String getType();
}
