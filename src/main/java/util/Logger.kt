package util

import app.utils.logDebug
import app.utils.logError

/** Static logging entry points; they go through the app's loggers (debug output, crash reports). */
object Logger {

    fun d(tag: String, message: String) = logDebug(tag, message)

    fun log(tag: String, message: String) = logDebug(tag, message)

    fun logError(throwable: Throwable) = logError(throwable, mapOf())
}
