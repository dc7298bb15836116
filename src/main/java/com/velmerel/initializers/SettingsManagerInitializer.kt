package com.velmerel.initializers

import android.content.Context
import androidx.startup.Initializer
import com.velmerel.managers.SettingsManager

/**
 * Hands the application context to SettingsManager at process start (androidx.startup), so the
 * initializers that read settings, such as RevenueCatInitializer, find it ready.
 */
class SettingsManagerInitializer : Initializer<SettingsManager> {

    override fun create(context: Context): SettingsManager {
        SettingsManager.initialize(context.applicationContext)
        return SettingsManager
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
