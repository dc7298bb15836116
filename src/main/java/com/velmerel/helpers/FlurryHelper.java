package com.velmerel.helpers;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.velmerel.facts.R;

public class FlurryHelper {

    private static FlurryAgent mFlurryAgent;

    public static void init(Context c) {
        // Initialises the agent with the key from string resources before the session starts.
        new FlurryAgent.Builder().build(c, c.getResources().getString(R.string.flurry_key));
        FlurryAgent.onStartSession(c);
        FlurryAgent.setLogEnabled(false);
    }

    public static FlurryAgent getmFlurryAgent() {
        return mFlurryAgent;
    }
}
