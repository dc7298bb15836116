package app.onboarding2

import com.velmerel.content.sources.QuoteRepository
import com.velmerel.model.OnboardingJsonResponse
import app.content.data.ContentApi
import api.error.fromResponse
import j00.x_2

class OnboardingConfigRemote(private val service: ContentApi) {

    private suspend fun fetchOnboardingJson(): x_2<OnboardingJsonResponse> {
        val screens = "facts"
        val language = QuoteRepository.languageCode()
        val version = 4
        return service.getOnboardingScreens(screens, language, version)
    }

    suspend fun getOnboardingConfig(): OnboardingResponse {
        val response = fetchOnboardingJson()
        // Only a response where e() holds and a() is non-null yields the config; anything else
        // throws an error built from it.
        if (response.e() && response.a() != null) {
            return response.a()!!.config
        } else {
            throw fromResponse("Remote content error (onboarding)", response)
        }
    }
}
