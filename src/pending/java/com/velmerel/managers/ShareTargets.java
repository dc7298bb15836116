package com.velmerel.managers;

import java.util.List;

import kv.v_2;

public abstract class ShareTargets {

    /**
     * Order is WhatsApp, Facebook, Instagram, Twitter, Tiktok, which differs from ShareApp's
     * order.
     */
    private static final List apps = v_2.r(new String[]{"WhatsApp", "Facebook", "Instagram", "Twitter", "Tiktok"});

    public static final List getApps() {
        return apps;
    }
}
