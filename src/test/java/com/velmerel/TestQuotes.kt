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
    }

    private val runtimePermissions = setOf("android.permission.POST_NOTIFICATIONS", "android.permission.SCHEDULE_EXACT_ALARM")
}
