package com.velmerel

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * For tests (robolectric.properties): Crashlytics without the maker's Firebase project, whose google-services values
 * the project does not hold, so FirebaseApp cannot start. What the app reports goes to the test's output.
 */
@Implements(FirebaseCrashlytics::class)
class ShadowFirebaseCrashlytics {
    @Implementation
    fun log(message: String) = println("[crashlytics] $message")

    @Implementation
    fun recordException(throwable: Throwable) = System.err.println("[crashlytics] recorded: ${throwable.stackTraceToString()}")

    @Implementation
    fun setCustomKeys(keys: CustomKeysAndValues) = Unit

    @Implementation
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) = Unit

    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseCrashlytics =
            Shadow.newInstance(FirebaseCrashlytics::class.java, arrayOf(CrashlyticsCore::class.java), arrayOf(null))
    }
}
