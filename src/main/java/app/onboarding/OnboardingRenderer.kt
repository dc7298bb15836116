/*
 * Runs the onboarding as one composable flow. renderOnboardingScreen restores a pending return or
 * starts from empty data, builds a ScreenQueue from the repository's route and hands it to
 * rememberOnboardingState, whose order object owns the current screen and all navigation.
 * OnboardingAnimatedContent draws the current screen through OnboardingStep, which maps the screen
 * id to a step composable. Answering steps go through answer, which writes the shared
 * MutableState, calls saveData and advances; info steps only advance. Every screen change also
 * runs tracking and stores a snapshot, so a later return can resume.
 */
package app.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.model.ScreenType
import app.onboarding.nudge.OnboardingReturnNudgeManager
import app.onboarding.nudge.OnboardingSnapshot
import app.onboarding.premium.OnboardingFactsPremiumScreen
import app.onboarding2.OnboardingRepository
import app.onboarding3.FaithDenominationScreen
import app.onboarding3.OnboardingAiVoiceScreen
import app.onboarding3.OnboardingAskAgeScreen
import app.onboarding3.OnboardingBenefitsScreen
import app.onboarding3.OnboardingCategorySelectionScreen
import app.onboarding3.OnboardingChallengeScreen
import app.onboarding3.OnboardingCheckInScreen
import app.onboarding3.OnboardingCommitmentScreen
import app.onboarding3.OnboardingFaithPracticeScreen
import app.onboarding3.OnboardingFaithScreen
import app.onboarding3.OnboardingFirstContentPreviewScreen
import app.onboarding3.OnboardingGenderScreen
import app.onboarding3.OnboardingIntentionScreen
import app.onboarding3.OnboardingJourneyScreen
import app.onboarding3.OnboardingLevelAdvancedScreen
import app.onboarding3.OnboardingLevelBeginnerScreen
import app.onboarding3.OnboardingLevelIntermediateScreen
import app.onboarding3.OnboardingLevelScreen
import app.onboarding3.OnboardingMktHookScreen
import app.onboarding3.OnboardingMoodReasonScreen
import app.onboarding3.OnboardingMoodScreen
import app.onboarding3.OnboardingMoreInfoBreakScreen
import app.onboarding3.OnboardingNameScreen
import app.onboarding3.OnboardingPauseGodScreen
import app.onboarding3.OnboardingPersonalizationHeaderSecondaryScreen
import app.onboarding3.OnboardingPersonalizedPlanPrepaywallScreen
import app.onboarding3.OnboardingPrePaywallRemindersScreen
import app.onboarding3.OnboardingPurposesScreen
import app.onboarding3.OnboardingQuizEndScreen
import app.onboarding3.OnboardingQuizIntroScreen
import app.onboarding3.OnboardingQuoteScreen
import app.onboarding3.OnboardingRelationshipsScreen
import app.onboarding3.OnboardingReligionScreen
import app.onboarding3.OnboardingReminderScreen
import app.onboarding3.OnboardingSetupHeaderScreen
import app.onboarding3.OnboardingSourceScreen
import app.onboarding3.OnboardingStreaksScreen
import app.onboarding3.OnboardingTagsScreen
import app.onboarding3.OnboardingThemesScreen
import app.onboarding3.OnboardingThirdStorytellingHtwScreen
import app.onboarding3.OnboardingTopicsScreen
import app.onboarding3.OnboardingWallpapersScreen
import app.onboarding3.OnboardingWidgetScreen
import app.onboarding3.OnboardingWordOfDayWidgetScreen
import app.onboarding3.OnboardingZodiacScreen
import app.onboarding3.PersonalizationHeaderScreen
import app.onboarding3.WallpapersConfigScreen
import app.onboarding3.affirmationsScreen
import app.onboarding3.skinsScreen
import app.view.components.OnboardingAbTestOrder
import app.view.components.OnboardingAnimatedContent
import app.view.components.OnboardingScreen
import app.view.components.ScreenQueue
import app.view.components.rememberOnboardingState
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Screen
import com.velmerel.view.onboarding.OnboardingData
import kotlinx.coroutines.launch
import onboarding.dynamic.OnboardingDynamicInfoImageTextScreen
import onboarding.dynamic.OnboardingDynamicInfoScreen
import onboarding.dynamic.OnboardingDynamicInfoTextImageScreen
import onboarding.dynamic.OnboardingDynamicInfoTextScreen
import onboarding.dynamic.OnboardingDynamicMultipleChips
import onboarding.dynamic.OnboardingDynamicMultipleScreen
import onboarding.dynamic.OnboardingDynamicSingleScreen
import reentry.ReentryManager

/**
 * Ends the onboarding from where [order] stands; the screens left in the route are not shown.
 */
internal fun finishWithData(onDone: () -> Unit, order: OnboardingAbTestOrder) {
    // The current screen is tracked first, then onDone runs; order is not advanced or finished
    // here.
    ScreenAnalytics.trackScreenById(order.currentScreen)
    onDone()
}

/**
 * The onboarding steps of the configured route (CA `config/onboarding_screens`, cached on disk,
 * else the bundled asset), one screen at a time. Each answer goes into the onboarding data and is
 * passed to [saveData]; past the last screen [onFinished] receives the data. A pending return
 * (nudge or re-entry) resumes at the screen and with the answers of its snapshot.
 */
@Composable
fun renderOnboardingScreen(
    onFinished: (OnboardingData) -> Unit,
    saveData: (OnboardingData) -> Unit,
) {
    // The elvis operator short-circuits: when the nudge manager has a pending snapshot,
    // ReentryManager.takePendingSnapshot is not called at all. remember makes this lookup happen
    // once while the flow stays in composition, not on every recomposition.
    val snapshot = remember {
        OnboardingReturnNudgeManager.consumePendingSnapshot() ?: ReentryManager.takePendingSnapshot()
    }
    // This single MutableState is what every step reads and writes; it is passed down to
    // OnboardingStep and read again by the finish callbacks.
    val data = remember { mutableStateOf(snapshot?.data ?: OnboardingData()) }
    val route = remember {
        // If the dependency is missing or is not an OnboardingRepository, the safe cast yields
        // null and the route becomes an empty list; a null result from getOnboarding also becomes
        // empty.
        val repository = AppContextHolder.getDependencies()[OnboardingRepository::class]?.value as? OnboardingRepository
        repository?.getOnboarding().orEmpty()
    }

    // Without any configured screen there is nothing to ask: the flow ends at once.
    if (route.isEmpty() && snapshot == null) {
        // onFinished runs from an effect, once, not during composition; the early return skips
        // queue, tracking and back handling. With an empty route but a snapshot present, the flow
        // continues with an empty queue and the snapshot's progress.
        LaunchedEffect(Unit) { onFinished(data.value) }
        return
    }

    // Screens are added in route order; remember keeps recomposition from adding them again.
    val queue = remember { ScreenQueue().apply { route.forEach { addScreen(it) } } }
    // Both exits pass data.value read at call time, so they hand on the latest answers.
    // initialProgress is null when there is no pending return.
    val order = rememberOnboardingState(
        block = arrayOf(queue),
        onFinish = { onFinished(data.value) },
        onTryWidget = { onFinished(data.value) },
        initialProgress = snapshot?.progress,
    )

    // Keyed on Unit, so it runs once per entry into composition.
    LaunchedEffect(Unit) { ReentryManager.markStarted() }

    // Each screen reached is tracked once and the progress is kept for a later return.
    LaunchedEffect(order.currentScreen.instanceKey) {
        // The effect is keyed on the screen's instanceKey, so a new screen cancels the previous
        // run and starts this one. TrackingCoroutine is invoked with this effect's scope; the
        // snapshot then pairs the answers held at that moment with order.saveState(). The nudge
        // save passes onlyIfMissing = false, so it can replace an earlier snapshot.
        TrackingCoroutine(order)(this)
        val current = OnboardingSnapshot(data.value, order.saveState())
        OnboardingReturnNudgeManager.saveSnapshotIfNeeded(current, onlyIfMissing = false)
        ReentryManager.saveSnapshot(current, manualTrigger = false)
    }

    // When canShowBack is false the handler is disabled and system back goes to the next handler.
    // The tap is tracked before goBack, so it names the screen being left.
    BackHandler(enabled = order.canShowBack) {
        ScreenAnalytics.trackBackTapped(order.currentScreen)
        order.goBack()
    }

    // The content lambda receives the screen to draw and renders it as a step with the same order
    // and data.
    OnboardingAnimatedContent(order) { screen ->
        OnboardingStep(screen, order, data, saveData)
    }
}

/** Stores [updated] as the onboarding data, saves it and moves to the next screen. */
private fun answer(
    order: OnboardingAbTestOrder,
    data: MutableState<OnboardingData>,
    saveData: (OnboardingData) -> Unit,
    updated: OnboardingData,
) {
    // data is updated before saveData and goNext, so the next screen already reads the answer.
    // Example: choosing a gender gives current.copy(gender = it), which is stored, saved, then the
    // route moves on.
    data.value = updated
    saveData(updated)
    order.goNext()
}

/**
 * Picks the composable for one screen. current is data.value as read in this composition; next
 * advances without saving, while save stores an answer through answer. Steps that show no question
 * take next; steps that return a value copy it into current and call save.
 */
@Composable
private fun OnboardingStep(
    screen: Screen,
    order: OnboardingAbTestOrder,
    data: MutableState<OnboardingData>,
    saveData: (OnboardingData) -> Unit,
) {
    // Used only by the themes step, so the theme resolution is tied to this step's composition.
    val scope = rememberCoroutineScope()
    // Answer callbacks copy from this value, so each answer keeps every other field as it was at
    // the last composition.
    val current = data.value
    val next: () -> Unit = { order.goNext() }
    val save: (OnboardingData) -> Unit = { answer(order, data, saveData, it) }

    // The id is matched against enum entry names. Example: id "mood" selects
    // OnboardingScreen.mood; an id matching no entry gives null and goes to DynamicStep.
    when (OnboardingScreen.entries.firstOrNull { it.name == screen.id }) {
        OnboardingScreen.source -> OnboardingSourceScreen(current.source) { save(current.copy(source = it)) }
        OnboardingScreen.newIntro -> OnboardingSetupHeaderScreen(onNext = next)
        OnboardingScreen.info -> PersonalizationHeaderScreen(onContinue = next)
        OnboardingScreen.finalQuestions -> OnboardingPersonalizationHeaderSecondaryScreen(onContinue = next)
        // This screen is given the stored name, and its result is stored as familiarity.
        OnboardingScreen.familiarity -> affirmationsScreen(current.name) { save(current.copy(familiarity = it)) }
        OnboardingScreen.ageRange -> OnboardingAskAgeScreen(current.age) { save(current.copy(age = it)) }
        // onInput writes each edit straight into data without saving or advancing. onNext copies
        // data.value rather than current, so the final answer builds on the data that the edits
        // have already changed.
        OnboardingScreen.username -> OnboardingNameScreen(
            name = current.name,
            onInput = { data.value = data.value.copy(name = it) },
            onNext = { save(data.value.copy(name = it)) },
        )
        OnboardingScreen.gender -> OnboardingGenderScreen(current.gender) { save(current.copy(gender = it)) }
        OnboardingScreen.improveAreas -> OnboardingTagsScreen(current.tags) { save(current.copy(tags = it)) }
        // No earlier selection is passed in; the result replaces topicsFollow, the same field the
        // tagCloud step writes.
        OnboardingScreen.topics -> OnboardingTopicsScreen { save(current.copy(topicsFollow = it.toList())) }
        OnboardingScreen.tagCloud -> OnboardingCategorySelectionScreen { save(current.copy(topicsFollow = it.toList())) }
        // An empty stored mood is passed as null, so the screen gets no preselected mood.
        OnboardingScreen.mood -> OnboardingMoodScreen(current.mood.ifEmpty { null }) { save(current.copy(mood = it)) }
        OnboardingScreen.moodReason -> OnboardingMoodReasonScreen(current.moodReasons) { save(current.copy(moodReasons = it)) }
        OnboardingScreen.moodReasonDetails -> OnboardingCheckInScreen { save(current.copy(moodDetails = it)) }
        // The permission result and the routines are stored together in one answer.
        OnboardingScreen.reminders -> OnboardingReminderScreen(current.routines) { permission, routines ->
            save(current.copy(hasReminderPermission = permission, routines = routines))
        }
        OnboardingScreen.prePaywallReminder -> OnboardingPrePaywallRemindersScreen(onContinue = next)
        // The themes step does not go through answer: it stores and saves the theme but does not
        // call goNext itself. Moving on is left to ThemeResolverCoroutine, which gets order and
        // data and runs in the step's scope.
        OnboardingScreen.themes -> OnboardingThemesScreen(current.theme) { theme ->
            data.value = current.copy(theme = theme)
            saveData(data.value)
            // The chosen theme is resolved (downloaded, or the default) before moving on.
            scope.launch { ThemeResolverCoroutine(order, data)(this) }
        }
        // The wallpaper and its preview theme are stored together; the wallpapersConfiguration
        // step reads both.
        OnboardingScreen.wallpapers -> OnboardingWallpapersScreen(current.theme) { wallpaper, theme ->
            save(current.copy(wallpaper = wallpaper, wallpaperPreviewTheme = theme))
        }
        // Without a chosen wallpaper the step is skipped. The effect is keyed on instanceKey, so
        // goNext runs once per instance and not on each recomposition.
        OnboardingScreen.wallpapersConfiguration -> {
            val wallpaper = current.wallpaper
            if (wallpaper == null) {
                // Nothing to configure without a chosen wallpaper.
                LaunchedEffect(screen.instanceKey) { order.goNext() }
            } else {
                WallpapersConfigScreen(wallpaper, current.wallpaperPreviewTheme) { save(current.copy(wallpaper = it)) }
            }
        }
        // Both ids show the same widget screen. Trying a widget calls order.finish() instead of
        // advancing.
        OnboardingScreen.homeScreenWidgets, OnboardingScreen.widgetsType ->
            OnboardingWidgetScreen(onContinue = next, onTryWidget = { order.finish() })
        OnboardingScreen.wordOfDayWidget -> OnboardingWordOfDayWidgetScreen(onContinue = next)
        // Both paywall ids share one screen, which only advances.
        OnboardingScreen.premiumPaywall, OnboardingScreen.premiumPaywallHowTrialWorks ->
            OnboardingFactsPremiumScreen(onContinue = next)
        // An empty stored theme is passed as null.
        OnboardingScreen.quoteWithTheme -> OnboardingQuoteScreen(current.theme.ifEmpty { null }, onContinue = next)
        OnboardingScreen.firstReligious -> OnboardingReligionScreen(current.religionType) { save(current.copy(religionType = it)) }
        OnboardingScreen.relationship -> OnboardingRelationshipsScreen(current.relationshipStatus) { save(current.copy(relationshipStatus = it)) }
        OnboardingScreen.faith -> OnboardingFaithScreen(current.faithStatus) { save(current.copy(faithStatus = it)) }
        OnboardingScreen.faithPractice -> OnboardingFaithPracticeScreen(current.faithPractice) { save(current.copy(faithPractice = it)) }
        OnboardingScreen.faithDenomination -> FaithDenominationScreen(current.faithDenomination) { save(current.copy(faithDenomination = it)) }
        OnboardingScreen.pause -> OnboardingPauseGodScreen(current.pauseGod) { save(current.copy(pauseGod = it)) }
        // The screen's result is converted with toList before it is stored as intention.
        OnboardingScreen.intention -> OnboardingIntentionScreen(current.intention) { save(current.copy(intention = it.toList())) }
        OnboardingScreen.commitment -> OnboardingCommitmentScreen(current.commitments) { save(current.copy(commitments = it)) }
        OnboardingScreen.purposes -> OnboardingPurposesScreen(current.purposes) { save(current.copy(purposes = it.toList())) }
        OnboardingScreen.moreInfo -> OnboardingMoreInfoBreakScreen(onContinue = next)
        OnboardingScreen.level -> OnboardingLevelScreen(current.level) { save(current.copy(level = it)) }
        OnboardingScreen.benefits -> OnboardingBenefitsScreen(onNext = next)
        OnboardingScreen.challenge -> OnboardingChallengeScreen(current.challenge) { save(current.copy(challenge = it)) }
        OnboardingScreen.aiVoicePicker -> OnboardingAiVoiceScreen { save(current.copy(aiVoice = it)) }
        OnboardingScreen.zodiacSign -> OnboardingZodiacScreen(current.zodiacSign) { save(current.copy(zodiacSign = it)) }
        // The plan is built from earlier answers. If those steps were skipped or come later in the
        // route, it gets whatever data holds at that point.
        OnboardingScreen.personalizedPlanPrepaywall -> OnboardingPersonalizedPlanPrepaywallScreen(
            intention = current.intention,
            topics = current.topicsFollow,
            routines = current.routines,
            onContinue = next,
        )
        OnboardingScreen.streaks -> OnboardingStreaksScreen(onContinue = next)
        OnboardingScreen.quizIntro -> OnboardingQuizIntroScreen(onContinue = next)
        OnboardingScreen.levelBeginner -> OnboardingLevelBeginnerScreen(current.wordsBeginner) { save(current.copy(wordsBeginner = it.toList())) }
        OnboardingScreen.levelIntermediate -> OnboardingLevelIntermediateScreen(current.wordsIntermediate) { save(current.copy(wordsIntermediate = it)) }
        OnboardingScreen.levelAdvanced -> OnboardingLevelAdvancedScreen(current.wordsAdvanced) { save(current.copy(wordsAdvanced = it.toList())) }
        OnboardingScreen.quizEnd -> OnboardingQuizEndScreen(onContinue = next)
        OnboardingScreen.journey -> OnboardingJourneyScreen(onContinue = next)
        OnboardingScreen.mkthookprePaywall -> OnboardingMktHookScreen(onContinue = next)
        OnboardingScreen.thirdStorytellingHTW -> OnboardingThirdStorytellingHtwScreen(onContinue = next)
        // Both values the skins screen passes back are ignored; the step only advances.
        OnboardingScreen.skins -> skinsScreen { _, _ -> next() }
        // instanceKey is passed, so the preview is tied to this instance of the screen.
        OnboardingScreen.firstContentPreviewBible -> OnboardingFirstContentPreviewScreen(
            themeSelected = current.theme,
            onboardingData = current,
            instanceKey = screen.instanceKey,
            onContinue = next,
        )
        // Server-defined screens carry their own ids (or "dynamic").
        null, OnboardingScreen.`dynamic` -> DynamicStep(screen, next)
        // A known step this flavor has no screen for is skipped.
        else -> LaunchedEffect(screen.instanceKey) { next() }
    }
}

/** Server-defined screens, by their type; a screen of no known type is skipped. */
@Composable
private fun DynamicStep(screen: Screen, next: () -> Unit) {
    // Server-defined screens are chosen by screenType. None of them writes to the onboarding data:
    // every callback only advances.
    when (screen.screenType) {
        // Two type names share the same info screen.
        ScreenType.dynamicInfo, ScreenType.dynamicInformation -> OnboardingDynamicInfoScreen(screen, onContinue = next)
        ScreenType.dynamicInfoImageText -> OnboardingDynamicInfoImageTextScreen(screen, onContinue = next)
        ScreenType.dynamicInfoText -> OnboardingDynamicInfoTextScreen(screen, onContinue = next)
        ScreenType.dynamicInfoTextImage -> OnboardingDynamicInfoTextImageScreen(screen, onContinue = next)
        // The value passed to the callback is discarded; only next() runs.
        ScreenType.dynamicSingle -> OnboardingDynamicSingleScreen(screen) { next() }
        ScreenType.dynamicMultiple -> OnboardingDynamicMultipleScreen(screen) { next() }
        ScreenType.dynamicMultipleChips -> OnboardingDynamicMultipleChips(screen) { next() }
        else -> LaunchedEffect(screen.instanceKey) { next() }
    }
}
