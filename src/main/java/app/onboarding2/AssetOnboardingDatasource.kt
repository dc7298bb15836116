/*
 * Reads the bundled onboarding.json asset and maps its decoded config into onboarding screens.
 */
package app.onboarding2

import android.content.Context
import app.json.defaultJsonFormat
import com.velmerel.model.Screen
import app.utils.logFailure
import com.velmerel.model.OnboardingJsonResponse
import kotlinx.serialization.decodeFromString

class AssetOnboardingDatasource(private val context: Context){

    /**
     * If opening, reading or decoding the asset fails, the failure is logged and an empty list is
     * returned.
     */
    private fun onboardingJson(fileName: String): List<Screen> =
        runCatching {
            context.assets.open(fileName).use { it.readBytes() }.decodeToString()
        }.mapCatching {
            defaultJsonFormat.decodeFromString<OnboardingJsonResponse>(it).config
        }.map {
            it.toOnboardingScreens()
        }
            .logFailure()
            .getOrElse { emptyList() }

    /**
     * Each call rereads the same fixed asset name, with nothing cached.
     */
    fun loadOnboarding(): List<Screen>{
        return onboardingJson("onboarding.json")
    }

}
