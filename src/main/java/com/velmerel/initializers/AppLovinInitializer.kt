/*
 * Starts the AppLovin SDK at app startup with the MAX mediation provider and a key from string
 * resources, then returns the SDK instance while a callback logs completion.
 */
package com.velmerel.initializers

import androidx.startup.Initializer
import android.content.Context
import util.Logger
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import resources.R

class AppLovinInitializer : Initializer<AppLovinSdk> {
    override fun create(context: Context): AppLovinSdk {
        val sdk = AppLovinSdk.getInstance(context)
        val config = AppLovinSdkInitializationConfiguration.builder(
            context.getString(R.string.applovin_key),
            context
        )
            .setMediationProvider("max")
            .build()
        // The callback runs only once setup finishes, so create may return the instance before it
        // is ready.
        sdk.initialize(config) { sdkConfiguration ->
            onSdkInitialized(sdkConfiguration)
        }
        return sdk
    }

    /**
     * With no prerequisites, App Startup may run this initializer in any order.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }

    private fun onSdkInitialized(sdkConfiguration: AppLovinSdkConfiguration) {
        Logger.log("Initializer", "AppLovin setup completed")
    }
}
