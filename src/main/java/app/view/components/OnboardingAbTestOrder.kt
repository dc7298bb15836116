/*
 * Runs a linear onboarding flow over the screens of all the given queues, joined in order, and
 * keeps the current screen, a back history and a step counter as Compose state. A screen is shown
 * only when all of its conditions pass: feature flags, the A/B variant it is visible in, or the
 * app language. Pending injections are (screen, position) pairs that are used up when navigation
 * reaches the screen holding that position, which inserts the injected screen there and renumbers
 * positions. saveState and restoreState turn this state into an OnboardingProgress and back, and
 * onFinish runs once navigation moves past the last screen.
 */
package app.view.components

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.onboarding.NavigationDirection
import app.onboarding.nudge.OnboardingProgress
import app.onboarding.nudge.PendingScreenInjection
import app.utils.logDebug
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.ProductManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SourceSettings
import com.velmerel.model.Screen
import com.velmerel.model.ScreenCondition
import com.velmerel.model.ScreenConditionType
import kotlin.math.min

/**
 * The caller's pendingOrderInjections list is changed in place: used entries are removed and
 * restoreState replaces its contents, so the caller sees those changes.
 */
class OnboardingAbTestOrder(
    private val pendingOrderInjections: MutableList<Pair<Screen, Int>>,
    private val navigations: List<ScreenQueue>,
    private val onFinish: () -> Unit,
    private val installWidget: () -> Unit
) {
    /**
     * This must be declared before currentScreen, because resolveNextScreen reads screens while
     * currentScreen is initialised; if every queue is empty, first() throws.
     */
    var screens: List<Screen> by mutableStateOf(navigations.flatMap { it.screens })
    var currentScreen: Screen by mutableStateOf(resolveNextScreen())
    /**
     * Each forward move appends to this history, so its last entry is normally the current screen,
     * which goBack pops.
     */
    private var screenHistory = mutableListOf(currentScreen)
    val canShowBack: Boolean by derivedStateOf { currentScreen.shouldShowBack }
    val canShowSkip: Boolean by derivedStateOf { currentScreen.shouldShowSkip }

    var direction by mutableStateOf(NavigationDirection.Forward)
    var stepIndex by mutableStateOf(0)

    /**
     * Starts true; goBack, goNext and restoreState set it to false, and the private setter means
     * nothing outside this class can set it back.
     */
    var isActive: Boolean = true
        private set

    /** Applies a pending injection anchored at the first screen's position and returns the first screen whose conditions are met. */
    private fun resolveNextScreen(): Screen {
        // The position anchor used here is that of the first screen, so an injection only takes
        // effect at start-up when it targets the opening position.
        val first = screens.first()
        // Consume any pending order injection anchored at this position.
        val injection = pendingOrderInjections.firstOrNull { it.second == first.position }
        if (injection != null) {
            pendingOrderInjections.remove(injection)
            // When the injected screen is already first, the entry is still used up but the list
            // is left unchanged.
            if (injection.first.id != first.id) {
                insertAbTestScreen(injection.first, 0)
            }
        }
        // Return the first screen whose conditions are met.
        for (s in screens) {
            val cond = s.conditions
            if (cond.isNullOrEmpty() || conditionsMet(cond, s)) return s
        }
        // If no screen passes its conditions, the first screen is shown anyway.
        return screens.first()
    }

    private fun indexOfScreen(screen: Screen?): Int {
        if (screen == null) return -1
        // The instanceKey is checked first so the match still works after a copy changed position;
        // plain equality is the fallback, and -1 means not found.
        val instanceIndex = screens.indexOfFirst { it.instanceKey == screen.instanceKey }
        if (instanceIndex >= 0) return instanceIndex
        return screens.indexOf(screen)
    }

    private fun insertAbTestScreen(screen: Screen, index: Int) {
        logDebug(
            "OnboardingAbTestOrder",
            "addAbTestScreen: id=${screen.id} insertIndex=$index screenType=${screen.screenType} contentNull=${screen.content == null} instanceKey=${screen.instanceKey}"
        )
        // Example: with [A0,B1,C2,D3], inserting D at 1 removes D from index 3, gives [A,D,B,C],
        // and renumbers from min(3,1)=1 so positions become 0 to 3.
        var insertIndex = index
        val newList = screens.toMutableList()
        val existingIndex = newList.indexOfFirst { it.id == screen.id }
        if (existingIndex != -1) {
            newList.removeAt(existingIndex)
            if (existingIndex < insertIndex) {
                insertIndex--
            }
        }
        val normalizedPosition = insertIndex
        newList.add(insertIndex, screen.copy(position = normalizedPosition))
        // For a screen that is new, existingIndex is -1, and takeIf keeps that -1 from becoming
        // the start of renumbering.
        val reindexStart = min(existingIndex, insertIndex).takeIf { it >= 0 } ?: insertIndex
        for (i in reindexStart until newList.size) {
            newList[i] = newList[i].copy(position = i)
        }
        screens = newList
    }

    /** Takes the pending injection anchored at the position of the screen at targetIndex.
     * Returns the screen to insert, or null if none. */
    private fun takePendingInjection(@Suppress("UNUSED_PARAMETER") currentIndex: Int, targetIndex: Int): Screen? {
        // The injection is matched against the position of the screen about to be shown, so it is
        // placed in front of that screen.
        val afterScreen = screens.getOrNull(targetIndex) ?: return null
        val matching = pendingOrderInjections.firstOrNull { it.second == afterScreen.position } ?: return null
        pendingOrderInjections.remove(matching)
        return matching.first
    }

    /** Find the next (or previous) screen after currentIndex whose conditions are met. */
    private fun findNextVisibleScreen(currentIndex: Int, forward: Boolean): Screen? {
        val step = if (forward) 1 else -1
        // The search walks one index at a time and stops with null once getOrNull leaves either
        // end, so a currentIndex of -1 searching forward starts at 0.
        var index = currentIndex + step
        while (true) {
            val screen = screens.getOrNull(index) ?: return null
            val conditions = screen.conditions
            if (conditions.isNullOrEmpty() || conditionsMet(conditions, screen)) {
                return screen
            }
            index += step
        }
    }

    private fun matchesVisibilityCondition(condition: ScreenCondition): Boolean {
        // A visibility condition with no test id or variant list hides the screen.
        val testId = condition.testId ?: return false
        val visibleInVariants = condition.variantsVisibility ?: return false
        val selectedVariant = ABTestManager.getVariant(testId)
        return visibleInVariants.contains(selectedVariant)
    }

    private fun matchesFeatureCondition(condition: ScreenCondition): Boolean {
        val featureId = condition.featureId ?: return false
        // Feature ids other than these three hide the screen; known ones are compared by equality
        // with condition.value.
        val featureValue = when (featureId) {
            "isPremium" -> isPremium()
            "isMktUser" -> isFromSocialMedia()
            "isTrialAvailable" -> isTrialAvailable()
            else -> return false
        }
        return featureValue == condition.value
    }

    private fun isFromSocialMedia(): Boolean {
        // The source must exactly match one of these names, including case.
        return listOf("Facebook", "TikTok", "Instagram").contains(
            SourceSettings.source
        )
    }

    private fun isPremium(): Boolean {
        return SettingsManager.isPremium()
    }

    private fun isTrialAvailable(): Boolean {
        val trialSku = ProductManager.getTrialTime(ProductManager.appYearlyTrialSku)
        return trialSku > 0
    }

    private fun conditionsMet(conditions: List<ScreenCondition>, screen: Screen): Boolean {
        // Every condition must pass, and an empty list passes. "order" conditions always pass,
        // because ordering is handled through the injections.
        return conditions.all { condition ->
            when (condition.type) {
                ScreenConditionType.feature -> matchesFeatureCondition(condition)
                ScreenConditionType.abTest -> when (condition.abTestType) {
                    "visibility" -> matchesVisibilityCondition(condition)
                    "order" -> true
                    else -> false
                }
                ScreenConditionType.language -> {
                    val language = condition.language
                    language == SettingsManager.getLanguage()
                }
            }
        }
    }

    fun restoreState(progress: OnboardingProgress): Boolean {
        // If currentIndex lies outside the saved route, nothing is changed and false is returned.
        val current = progress.route.getOrNull(progress.currentIndex) ?: return false
        screens = progress.route
        currentScreen = current
        // Example: with a route of 5, currentIndex 3 and trackedIndexes [0,2,7], index 7 is
        // dropped, giving [s0,s2], and s3 is then appended as the current screen.
        val restoredHistory = progress.trackedIndexes
            .mapNotNull { index -> progress.route.getOrNull(index) }
            .toMutableList()
        if (restoredHistory.lastOrNull()?.instanceKey != current.instanceKey) {
            restoredHistory.add(current)
        }
        screenHistory = restoredHistory
        stepIndex = progress.navigationStep
        direction = NavigationDirection.Forward
        pendingOrderInjections.clear()
        pendingOrderInjections.addAll(progress.pendingInjections.map { it.screen to it.position })
        isActive = false
        return true
    }

    fun addScreen(screenId: OnboardingScreen, visible: Boolean = false) {
        // No id check is done here, unlike insertAbTestScreen, so adding the same id twice gives
        // two entries; if the current screen is not found, nothing happens.
        var currentIndex = indexOfScreen(currentScreen)
        if (currentIndex == -1) return
        val insertIndex = currentIndex + 1
        val screen = Screen(screenId.name, insertIndex, shouldShowNavBar = visible)
        val newList = screens.toMutableList()
        newList.add(insertIndex, screen)
        for (i in (insertIndex + 1) until newList.size) {
            newList[i] = newList[i].copy(position = i)
        }
        screens = newList
    }

    /**
     * This only calls installWidget; onFinish is left to the navigation methods.
     */
    fun finish() {
        installWidget()
    }

    fun goBack() {
        isActive = false
        // This pops the current screen's entry, then picks the nearest visible screen before it in
        // list order, not in history order.
        val previousScreen = screenHistory.lastOrNull() ?: return
        screenHistory.removeAt(screenHistory.lastIndex)
        val index = indexOfScreen(previousScreen)
        // Example: with [A,B,C], current C and B hidden, the search from index 2 skips B and lands
        // on A. The step, direction and current screen change only if such a screen is found.
        val target = findNextVisibleScreen(index, forward = false)
        if (target != null) {
            stepIndex--
            direction = NavigationDirection.Backward
            currentScreen = target
            if (screenHistory.lastOrNull()?.instanceKey != target.instanceKey) {
                screenHistory.add(currentScreen)
            }
        }
    }

    fun goNext() {
        isActive = false
        var index = indexOfScreen(currentScreen)
        val nextIndex = index + 1
        // Moving past the last screen ends the flow.
        if (nextIndex >= screens.size) {
            onFinish()
            return
        }

        // A matching injection takes priority and is shown without checking its conditions.
        val injection = takePendingInjection(index, nextIndex)
        if (injection != null) {
            insertAbTestScreen(injection, nextIndex)
            stepIndex++
            direction = NavigationDirection.Forward
            currentScreen = screens[nextIndex]
            screenHistory.add(currentScreen)
            return
        }

        val nextScreen = findNextVisibleScreen(index, forward = true)
        if (nextScreen != null) {
            stepIndex++
            direction = NavigationDirection.Forward
            currentScreen = nextScreen
            screenHistory.add(nextScreen)
        } else {
            onFinish()
        }
    }

    fun saveState(): OnboardingProgress {
        // History entries no longer in screens are dropped, and currentIndex is -1 if the current
        // screen was removed, which makes restoreState return false.
        return OnboardingProgress(
            route = screens,
            currentIndex = indexOfScreen(currentScreen),
            trackedIndexes = screenHistory.map { indexOfScreen(it) }.filter { it >= 0 },
            navigationStep = stepIndex,
            pendingInjections = pendingOrderInjections.map { PendingScreenInjection(it.first, it.second) }
        )
    }

    fun removeScreen(screenId: OnboardingScreen) {
        // Only the first screen with a matching id is removed, and later positions are renumbered;
        // currentScreen and the history are left as they are.
        val index = screens.indexOfFirst { it.id == screenId.name }
        if (index == -1) return
        val newList = screens.toMutableList()
        newList.removeAt(index)
        for (i in index until newList.size) {
            newList[i] = newList[i].copy(position = i)
        }
        screens = newList
    }
}
