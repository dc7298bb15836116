package app.utils

import com.velmerel.cheerleader.BuildConfig

/**
 * Build flavor and build type checks, read from BuildConfig.
 */
object FlavorChecks {
    fun isVocabularyFlavor(): Boolean = BuildConfig.FLAVOR == "vocabulary"

    fun isDev(): Boolean = BuildConfig.DEBUG

    // The journey config is fetched online only in the flavor that shows the journey tab.
    fun isOnlineFlavor(): Boolean = isVocabularyFlavor()

    fun isStatsEnabled(): Boolean = BuildConfig.FLAVOR == "facts" || isVocabularyFlavor()
}
