/*
 * Serves onboarding screens from the disk cache, or from the bundled asset when the cache is
 * empty, and refreshes the cache from the remote config.
 */
package app.onboarding2

import com.velmerel.model.Screen
import app.utils.successOrUnit

class OnboardingRepository(
    private val localDataSource: AssetOnboardingDatasource,
    private val remoteDataSource: OnboardingConfigRemote,
    private val diskDataSource: DiskOnboardingDatasource
) {

    fun getOnboarding() : List<Screen> {
        val onboarding = diskDataSource.loadCachedOnboarding()
        return onboarding.ifEmpty {
            localDataSource.loadOnboarding()
        }
    }


    /**
     * No error escapes runCatching here; a fetched config shows up from the next getOnboarding
     * call.
     */
    suspend fun fetchOnboarding() =
        runCatching {
            val response = remoteDataSource.getOnboardingConfig()
            diskDataSource.saveOnboarding(response)
        }.successOrUnit()

}
