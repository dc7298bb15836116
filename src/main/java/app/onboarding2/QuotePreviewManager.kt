/*
 * Runs the content preview shown after onboarding. start applies the onboarding answers to the
 * profile and settings, then launches a feed refresh on the IO scope. loadPreview waits briefly
 * for that job and takes the first onboarding-feed item, falling back to a fixed quote. activeJob
 * is the state these calls share, and resetPreview clears it so that ensureStarted starts again.
 */
package app.onboarding2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.content.model.FeedSource
import app.feed2.ConditionalFeedUpdateUseCase
import app.onboarding.mergeOnboardingData
import app.utils.getAppPreferences2
import app.utils.logError
import app.utils.logFailure
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.MoodManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SourceSettings
import com.velmerel.model.MoodUser
import com.velmerel.model.UserQuote
import com.velmerel.view.onboarding.OnboardingData
import content.repository.CachedContentRepository
import content.repository.ContentRepository
import app.profile2.GenderRepository
import app.profile2.ProfileRepository
import java.util.concurrent.CancellationException
import recommendations.RecommendationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object QuotePreviewManager {

    /**
     * A null value means the preview was never started or has been reset, which is the case
     * ensureStarted checks.
     */
    @Volatile
    private var activeJob: Job? = null
    @Volatile
    private var resetCount = 0
    @Volatile
    private var previewQuoteId: String? = null

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * Once a job exists, even a finished one, this does nothing until resetPreview clears it.
     */
    fun ensureStarted(data: OnboardingData) {
        if (activeJob == null) {
            start(data)
        }
    }

    data class Preview(
        val quote: UserQuote,
        val isFallback: Boolean
    )

    fun isPreviewEnabled(): Boolean = false

    fun defaultQuote(): UserQuote {

        return UserQuote(
            quote = "When the time is right, I, the Lord, will make it happen. @ - Isaiah 60:22",
            id = "7f77298f-d6f2-4fd1-85c5-71f3f31342be"

        )
    }

    /**
     * The first call after a save moves the id from preferences into memory and removes the key;
     * later calls keep returning the id held in memory.
     */
    fun consumeShownQuoteId(): String? {
        val quoteId = preferences().getString("first_content_preview_shown_quote_id", null)

        if (quoteId != null) {
            preferences().edit {
                remove("first_content_preview_shown_quote_id")
            }
            previewQuoteId = quoteId
        }

        return previewQuoteId
    }

    fun saveShownQuoteId(quoteId: String) {
        preferences().edit {
            putString("first_content_preview_shown_quote_id", quoteId)
        }
    }

    /**
     * User data is applied on the calling thread before any earlier job is cancelled and replaced.
     */
    fun start(data: OnboardingData) {
        applyUserData(data)

        activeJob?.cancel()

        activeJob = scope.launch {
            // With recommendations off, the job ends at once, so loadPreview has nothing to wait
            // for.
            if (!RecommendationsManager.shouldUseRecommendations()) return@launch

            try {
                ConditionalFeedUpdateUseCase().refreshFeedIfEnabled()
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (error: Exception) {
                logError(error)
            }
        }
    }

    suspend fun loadPreview(
        repository: ContentRepository = CachedContentRepository(),
        timeoutMillis: Long = 1500L
    ): Preview {
        // This waits at most timeoutMillis, 1500 ms by default. On timeout, only the wait is
        // abandoned, and the job keeps running.
        activeJob?.let { job ->
            withTimeoutOrNull(timeoutMillis) {
                job.join()
            }
        }

        // For example, a load error or an empty result gives Preview(defaultQuote(), isFallback =
        // true); otherwise the first item comes back with isFallback = false.
        return runCatching {
            repository.loadAllContent(arrayOf(FeedSource.Onboarding))
        }
            .logFailure()
            .getOrNull()
            ?.firstOrNull()
            ?.let { Preview(it, isFallback = false) }
            ?: Preview(defaultQuote(), isFallback = true)
    }

    private fun applyUserData(data: OnboardingData) {
        ProfileRepository.updateProfile { profile ->
            mergeOnboardingData(
                profile = profile,
                data = data
            )
        }

        data.gender?.let { gender ->
            GenderRepository.persistGender(gender.value)
        }
        data.source?.let { source ->
            SourceSettings.setSource(source.label)
        }
        if (data.tags.isNotEmpty()) {
            SettingsManager.saveTags(data.tags)
        }
        // Mood is saved only when it is non-empty; the reasons are copied into a list, and the
        // third MoodUser argument is passed as null.
        if (data.mood.isNotEmpty()) {
            MoodManager.updateMood(
                MoodUser(
                    mood = data.mood,
                    reasons = data.moodReasons.toList(),
                    null
                )
            )
        }
    }

    private fun preferences(): SharedPreferences {
        return getAppPreferences2(AppContextHolder.getAppContext())
    }

    /**
     * Returns the number of resets made so far in this process.
     */
    fun resetPreview(): Int {
        activeJob?.cancel()
        activeJob = null
        resetCount += 1
        return resetCount
    }

}
