// Stand-in for the TikTok Business SDK's standard event names (com.tiktok.appevents.base.EventName).
package com.tiktok.appevents.base;

public enum EventName {
    ACHIEVE_LEVEL,
    ADD_PAYMENT_INFO,
    COMPLETE_TUTORIAL,
    CREATE_GROUP,
    CREATE_ROLE,
    GENERATE_LEAD,
    IN_APP_AD_CLICK,
    IN_APP_AD_IMPR,
    INSTALL_APP,
    JOIN_GROUP,
    LAUNCH_APP,
    LOAN_APPLICATION,
    LOAN_APPROVAL,
    LOAN_DISBURSAL,
    LOGIN,
    RATE,
    REGISTRATION,
    SEARCH,
    SPEND_CREDITS,
    START_TRIAL,
    SUBSCRIBE,
    UNLOCK_ACHIEVEMENT
}
