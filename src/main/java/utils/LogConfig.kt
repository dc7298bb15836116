package utils

import com.velmerel.cheerleader.BuildConfig

/** Verbose logging is for debug builds only. */
object LogConfig {
    fun isLoggingEnabled(): Boolean = BuildConfig.DEBUG
}
