package utils

import app.utils.getCurrentThreadName
import app.utils.logDebug
import app.utils.logError

/** Logging through the app's registered loggers (AppLogger). */
object LogUtils {

    fun d(tag: String, message: Any?) = logDebug(tag, message)

    fun printCurrentThread(): String = getCurrentThreadName()

    /** Null values are left out of [params]. */
    fun logException(throwable: Throwable, params: Map<String, Any?> = emptyMap()) =
        logError(throwable, params.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
}
