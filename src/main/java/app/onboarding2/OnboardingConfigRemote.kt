package app.onboarding2

import com.velmerel.content.sources.QuoteRepository
import com.velmerel.model.OnboardingJsonResponse
import app.content.data.ContentApi
import api.error.fromResponse
import com.velmerel.model.OnboardingJson
import retrofit2.Response

class OnboardingConfigRemote(private val service: ContentApi) {

    private suspend fun fetchOnboardingJson(): Response<OnboardingJsonResponse> {
        val screens = "facts"
        val language = QuoteRepository.apiLanguage()
        val version = 4
        return service.getOnboardingScreens(screens, language, version)
    }

    suspend fun getOnboardingConfig(): OnboardingJson {
        val response = fetchOnboardingJson()
        // Only a successful response with a non-null body yields the config; anything else
        // throws an error built from it.
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!.config
        } else {
            throw fromResponse("Remote content error (onboarding)", response)
        }
    }
}
