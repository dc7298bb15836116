/*
 * Refreshes onboarding data in a WorkManager job, then warms Glide's cache with the distinct
 * images of the onboarding screens. doWork fetches first, then preloads from getOnboarding() even
 * if the fetch failed, and only the fetch outcome decides the Result.
 */
package com.velmerel.onboarding.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Screen
import app.model.ScreenType
import app.onboarding2.OnboardingRepository
import com.bumptech.glide.Glide

class OnboardingResourceWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repo = AppContextHolder.instance.dependencies[OnboardingRepository::class]
            ?.value as OnboardingRepository

        // The fetch exception is captured rather than thrown, so preloading still runs over the
        // screens the repository already holds.
        val onboarding = runCatching { repo.fetchOnboarding() }
        preloadImages(repo.getOnboarding())
        return onboarding.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() },
        )
    }

    private fun preloadImages(screens: List<Screen>) {
        // Null or blank images are dropped and duplicates removed, so each image is downloaded
        // once; a failed download is swallowed.
        screens.mapNotNull { resolveImage(it) }.distinct().forEach { handle ->
            runCatching {
                val ctx = applicationContext
                // get() blocks until each download finishes, so the images load one after another.
                Glide.with(ctx)
                    .download(handle)
                    .submit()
                    .get()
            }
        }
    }

    /**
     * dynamicInfo reads image() and the three text variants read resolvedImage(); every other type
     * yields null.
     */
    private fun resolveImage(screen: Screen): String? = when (screen.screenType) {
        ScreenType.dynamicInfo -> screen.image()
        ScreenType.dynamicInfoText,
        ScreenType.dynamicInfoTextImage,
        ScreenType.dynamicInfoImageText,
        -> screen.resolvedImage()
        else -> null
    }?.takeIf { it.isNotBlank() }
}
