package com.velmerel.helpers;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.velmerel.facts.R;

public class FlurryHelper {

    private static FlurryAgent mFlurryAgent;

    public static void init(Context c) {
        // Initialises the agent before the session starts; both calls read the same key from
        // string resources.
        FlurryAgent.init(c, c.getResources().getString(R.string.flurry_key));
        FlurryAgent.onStartSession(c, c.getResources().getString(R.string.flurry_key));
        FlurryAgent.setLogEnabled(false);
    }

    public static FlurryAgent getmFlurryAgent() {
        return mFlurryAgent;
    }
}
