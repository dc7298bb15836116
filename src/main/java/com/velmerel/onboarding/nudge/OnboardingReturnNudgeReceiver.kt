/*
 * Listens for the return-nudge delete broadcast and tells OnboardingReturnNudgeManager the nudge
 * was cleared.
 */
package com.velmerel.onboarding.nudge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.onboarding.nudge.OnboardingReturnNudgeManager

/**
 * Meldet dem Manager, wenn der User den Nudge wegwischt.
 */
class OnboardingReturnNudgeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only this exact action triggers the callback; any other or null action is ignored.
        if (intent.action == "com.velmerel.onboarding.nudge.ACTION_RETURN_NUDGE_DELETED") {
            OnboardingReturnNudgeManager.onNudgeCleared()
        }
    }

    companion object
}
