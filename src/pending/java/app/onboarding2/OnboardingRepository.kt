package app.onboarding2

import app.model.Screen
import app.utils.successOrUnit

class OnboardingRepository(
    private val assetsSource: AssetOnboardingDatasource,
    private val remoteSource: OnboardingConfigRemote,
    private val diskSource: DiskOnboardingDatasource
) {

    fun getOnboarding() : List<Screen> {
        // The disk cache wins. The bundled asset is used when the cache is missing or unreadable,
        // since both cases come back empty.
        val onboarding = diskSource.loadCachedOnboarding()
        return onboarding.ifEmpty {
            assetsSource.loadOnboarding()
        }
    }


    /**
     * The fetched config reaches callers only through the disk cache, on a later getOnboarding
     * call.
     */
    suspend fun fetchOnboarding() =
        runCatching {
            val response = remoteSource.getOnboardingConfig()
            diskSource.saveOnboarding(response)
        }.successOrUnit()

}
