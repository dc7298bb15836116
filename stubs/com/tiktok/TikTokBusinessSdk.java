// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk, JitPack only),
// which the registry does not serve. Only the members the app calls. It keeps the SDK's state
// (configured, switched on, identified user) but sends nothing: events are dropped.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.EventName;

public class TikTokBusinessSdk {

    public enum LogLevel {
        NONE, INFO, WARN, DEBUG
    }

    public static class TTConfig {
        private final Context context;
        private String appId;
        private String ttAppId;
        private LogLevel logLevel = LogLevel.INFO;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    private static TTConfig config;
    private static boolean globalSwitch = true;
    private static boolean tracking = false;
    private static String externalId;

    public static synchronized void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static synchronized void setSdkGlobalSwitch(Boolean enabled) {
        globalSwitch = enabled != null && enabled;
        if (!globalSwitch) {
            tracking = false;
        }
    }

    public static synchronized void startTrack() {
        tracking = config != null && globalSwitch;
    }

    public static synchronized void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        TikTokBusinessSdk.externalId = externalId;
    }

    public static synchronized void logout() {
        externalId = null;
    }

    /** Nothing is sent: the stand-in has no connection to TikTok. */
    public static void trackTTEvent(EventName event) {
    }
}
