/*
 * Runs the first-run onboarding flow in a Compose navigation host with two routes, "welcome" and
 * "onboarding", and writes the collected answers to several settings and repository singletons.
 * The composable finds its hosting BaseActivity and starts on "onboarding" when a restore or
 * resume is pending or QA automation is on. Otherwise it starts on "welcome", and it watches the
 * nudge counter so it can skip past welcome later. On completion it saves the data, opens the
 * quotes home activity and finishes this one. finishOnboarding replays data held by ReentryManager
 * in update mode, where only supplied fields overwrite stored ones.
 */
package app.onboarding

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.chat.PrayerMomentsScheduler
import app.onboarding.nudge.OnboardingReturnNudgeManager
import app.onboarding.welcome.OnboardingFactsWelcomeScreen
import app.zendafen.qa.ZendafenQaManager
import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import app.transition.BaseActivity
import reentry.ReentryManager
import com.velmerel.managers.AppStartup
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SourceSettings
import com.velmerel.managers.ThemeSettings
import com.velmerel.managers.WallpaperController
import com.velmerel.model.MoodNotes
import com.velmerel.model.MoodUser
import com.velmerel.view.onboarding.OnboardingData
import com.velmerel.view.quotes.QuotesHomeActivity
import app.profile2.GenderRepository
import app.profile2.ProfileRepository
import recommendations.EventSource
import recommendations.RecommendationsManager

@Composable
fun OnboardingSplashScreen() {
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    var candidate: Context = context
    while (true) {
        // Throws once the chain reaches a context that wraps nothing further without having met a
        // BaseActivity.
        if (candidate !is ContextWrapper) throw IllegalStateException("No activity found")
        if (candidate is BaseActivity) break
        candidate = candidate.baseContext
    }
    val activity = candidate as BaseActivity
    val navController = rememberNavController()
    // Computed once when first composed, so a later change in pending state does not move the
    // start destination.
    val startRoute = remember {
        when {
            isOnboardingFinished() || ZendafenQaManager.isAutomationEnabled() -> "onboarding"
            else -> "welcome"
        }
    }

    val resetTick by OnboardingReturnNudgeManager.attemptCounterFlow.collectAsState()
    // Re-runs on every new counter value; it redirects only while the user still sits on "welcome"
    // and a restore or resume is pending.
    LaunchedEffect(resetTick) {
        if (isOnboardingFinished()) {
            val current = navController.currentDestination?.route
            if (current == "welcome") {
                navController.navigate("onboarding") {
                    // Inclusive pop removes "welcome" from the back stack, so back does not return
                    // to it.
                    popUpTo("welcome") { inclusive = true }
                }
            }
        }
    }

    NavHost(navController = navController, startDestination = startRoute) {
        composable(
            route = "welcome",
            popExitTransition = {
                fadeOut(animationSpec = tween(1000))
            }
        ) {
            OnboardingFactsWelcomeScreen(
                onFinished = {
                    AppStartup.onFirstLaunch(context)
                    navController.navigate("onboarding") {
                        popUpTo("welcome") { inclusive = true }
                    }
                }
            )
        }

        composable(
            route = "onboarding",
            enterTransition = { fadeIn(animationSpec = tween(1000)) }
        ) {
            // Completion clears reentry state before saving and launching home, while saveData
            // persists intermediate answers without leaving the screen.
            renderOnboardingScreen(
                onFinished = { updatedData ->
                    OnboardingReturnNudgeManager.onOnboardingCompleted()
                    ReentryManager.clear()
                    saveOnboardingData(context, updatedData)
                    activity.startActivity(Intent(activity, QuotesHomeActivity::class.java))
                    activity.finish()
                },
                saveData = { updatedData ->
                    saveOnboardingData(context, updatedData)
                }
            )
        }
    }
}

fun finishOnboarding(context: Context) {
    // No pending data means nothing to replay, so the nudge manager is not told onboarding
    // completed.
    val pending = ReentryManager.takeOnboardingData() ?: return
    OnboardingReturnNudgeManager.onOnboardingCompleted()
    saveOnboardingData(context, pending, updatingProfile = true)
}

private fun isOnboardingFinished(): Boolean = OnboardingReturnNudgeManager.isPendingRestore || ReentryManager.isResumePending

fun saveOnboardingData(
    context: Context,
    onboardingData: OnboardingData,
    updatingProfile: Boolean = false
) {
    // Reschedule reminders
    if (onboardingData.hasReminderPermission) {
        RemindersManager.rescheduleAll(context)
    }

    // Enqueue recommendations only if the interests include facts
    val interestsIam = listOf("motivation","iam")
    if (interestsIam.contains("facts")) {
        RecommendationsManager.enqueueRecommendations(EventSource.ONBOARDING)
    }

    // Update profile
    ProfileRepository.updateProfile { currentProfile ->
        mergeOnboardingData(currentProfile, onboardingData, updatingProfile)
    }

    // With updatingProfile false every field below is written even when absent, so a null source
    // stores an empty label. With it true only supplied fields overwrite, so a null gender leaves
    // the stored gender untouched.
    if (!updatingProfile || onboardingData.source != null) {
        SourceSettings.setSource(onboardingData.source?.label.orEmpty())
    }

    if (!updatingProfile || onboardingData.gender != null) {
        GenderRepository.persistGender(onboardingData.gender?.value.orEmpty())
    }

    if (!updatingProfile || onboardingData.tags.isNotEmpty()) {
        SettingsManager.saveTags(onboardingData.tags)
    }

    if (!updatingProfile || onboardingData.mood.isNotEmpty()) {
        MoodManager.saveMood(
            MoodUser(
                mood = onboardingData.mood,
                reasons = onboardingData.moodReasons.toList(),
                notes = onboardingData.moodDetails?.let { MoodNotes(text = it) }
            )
        )
    }

    // Routines and prayer moments are written on every call, whatever updatingProfile says.
    RoutineRepository.saveRoutines(onboardingData.routines)

    PrayerMomentsScheduler.enablePrayerMoments()
    if (!updatingProfile || onboardingData.theme.isNotEmpty()) {
        // A route without the themes step leaves the theme unresolved: the default theme, as
        // ThemeResolverCoroutine resolves it.
        ThemeSettings.saveSelection(ThemeSelection.Single(onboardingData.theme.ifEmpty { DefaultTheme.getEntry().id }))
    }
    // A chosen wallpaper is stored and flagged so its schedule is set up later; null leaves both
    // alone.
    onboardingData.wallpaper?.let {
        WallpaperController.storeWallpaper(it)
        WallpaperController.setSchedulePending(true)
    }

    if (onboardingData.topicsFollow.isNotEmpty() && !listOf("biblewidgets").contains("facts")) {
        // The default category id, when present, comes first; then come followed topic ids,
        // dropping null topics and any without cached quotes. For example, topics A and B with
        // only B cached give [default, B].
        val categories = buildList {
            ContentManager.fetchDefaultCategory()?.id?.let(::add)
            addAll(onboardingData.topicsFollow.mapNotNull { it?.id }.filter { QuotesManager.hasCachedQuotes(it) })
        }
        CategoryManager.saveOwnMixIds(categories)
    }
    // An empty voice string is ignored, keeping the previously selected voice.
    onboardingData.aiVoice?.let { if(it.isNotEmpty()){ SettingsManager.setSelectedAiVoice(onboardingData.aiVoice) } }

    // Marked last, after all other writes in this call.
    SettingsManager.setFirstTimeApp(false)
}
