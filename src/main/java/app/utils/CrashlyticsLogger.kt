/*
 * Sends log output to Firebase Crashlytics as a Logger implementation. Parameter lines and events
 * are written only while AppLogger is enabled, but a non-null exception is recorded in every case.
 */
package app.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : Logger {

    override fun logException(e: Throwable?, params: Map<String, Any?>) {
        val crashlytics = FirebaseCrashlytics.getInstance()

        if (AppLogger.isEnabled()) {
            params.forEach {
                // A null value is written as the text null, so a key id with no value logs
                // "id=null".
                val asString = it.value?.toString()
                crashlytics.log("${it.key}=$asString")
            }
        }

        e?.let { f -> crashlytics.recordException(f) }
    }

    override fun logEvent(
        tag: String,
        event: Any?,
    ) {
        if (!AppLogger.isEnabled()) return
        FirebaseCrashlytics.getInstance().log("$tag: $event")
    }
}
