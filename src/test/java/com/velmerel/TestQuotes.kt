package com.velmerel

import android.content.pm.PackageManager
import androidx.startup.startInitializers
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts this in place of the manifest's [Quotes] (its "Test" + name rule). On a device the manifest's
 * androidx.startup provider runs its initializers before the Application starts; Robolectric starts no providers,
 * so this runs them first. WorkManager gets a new instance for each test, since it may be initialized only once in a
 * process. It also grants what a device grants at install: the manifest's permissions other than the runtime ones.
 */
class TestQuotes : Quotes() {
    override fun onCreate() {
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(this).grantPermissions(*requested.orEmpty().filter { it !in runtimePermissions }.toTypedArray())
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, Configuration.Builder().build()))
        startInitializers(this)
        super.onCreate()
        // Robolectric frees a test's native objects (canvases, bitmaps) when the test ends, while drawing the app
        // started off the main thread in it (a widget's picture) may still run and then fails. A device has no such
        // reset, so that failure is printed instead of reaching the app's crash handler, which ends the process.
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            if (error.message.orEmpty().startsWith("Could not find object with nativeId")) error.printStackTrace()
            else appHandler?.uncaughtException(thread, error)
        }
    }

    private val runtimePermissions = setOf("android.permission.POST_NOTIFICATIONS", "android.permission.SCHEDULE_EXACT_ALARM")
}
