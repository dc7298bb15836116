/*
 * Defines what an ad provider exposes: a per-target display check and a reward outcome.
 */
package com.velmerel.ads;

import android.content.Context;

import ads.AdTarget;

public interface AdProvider {
    boolean canShow(Context context, AdTarget target);
    RewardOutcome getState();
}
