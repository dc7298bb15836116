// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
  void onUserEarnedReward(RewardItem rewardItem);
}
