package app.abtest

import app.abtest.cache.AbTestRemoteCache

/** Experiment switches read from the remote parameters; an absent parameter means off. */
object AbTestConfig {

    /** Whether an unfinished onboarding is nudged by a "finish onboarding" notification. */
    val onboardingReturnNudge: Boolean
        get() = AbTestRemoteCache.getBoolean("onboarding_return_nudge_android", false)
}
