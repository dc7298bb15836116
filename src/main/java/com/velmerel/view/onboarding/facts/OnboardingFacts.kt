/*
 * Routes the user after the splash screen: on first creation it either opens onboarding through
 * Navigator, or waits 200 ms and posts a "SplashNavigation" fragment result naming "premium" or
 * "home". Its view hosts a Compose NavHost with three routes: topics, premium paywall and widget.
 * Topics leads to widget for premium users and to the paywall otherwise; the paywall leads to
 * widget, and widget either opens QuotesHomeActivity or just finishes the host activity. The
 * splash path reads and writes the last paywall date kept by RemoteConfigManager.
 */
package com.velmerel.view.onboarding.facts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.velmerel.managers.Analytics
import com.velmerel.managers.Navigator
import com.velmerel.managers.PremiumStatus
import com.velmerel.managers.RemoteConfigManager
import com.velmerel.view.quotes.QuotesHomeActivity
import routing.ObserveNavigation
import app.onboarding.premium.OnboardingFactsPremiumScreen
import app.onboarding3.OnboardingTopicsScreen
import app.onboarding3.OnboardingWidgetScreen
import app.theme.AppTheme
import util.currentDate
import util.daysSince
import utils.launchActivity

class OnboardingFacts : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state exists only on recreation, so the splash decision runs once per fresh
        // creation and not again after rotation or restore.
        if (savedInstanceState == null) {
            proceedFromSplash()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            AppTheme {
                val navController = rememberNavController()
                ObserveNavigation(navController)
                NavHost(
                    navController = navController,
                    startDestination = "onboarding"
                ) {
                    composable(
                        "onboarding",
                        enterTransition = { fadeIn(animationSpec = tween(durationMillis = 1000)) }
                    ) {
                        OnboardingTopicsScreen(
                            onContinue = {
                                // The paywall is skipped for premium users.
                                if (RemoteConfigManager.isPremium() || PremiumStatus.isUnlocked()) {
                                    // Popping "onboarding" inclusively removes the topics screen
                                    // from the back stack, so Back from the next screen leaves the
                                    // NavHost instead of returning to topics.
                                    navController.navigate("widget") {
                                        popUpTo("onboarding") {
                                            inclusive = true
                                        }
                                    }
                                } else {
                                    navController.navigate("premium") {
                                        popUpTo("onboarding") {
                                            inclusive = true
                                        }
                                    }
                                }
                            }
                        )
                    }
                    composable("premium") {
                        OnboardingFactsPremiumScreen(
                            onContinue = {
                                Analytics.trackEventWithProperty(
                                    "Onboarding Original Paywall - Close Button Tapped",
                                    "Suborigin" to "Original Paywall"
                                )
                                navController.navigate("widget") {
                                    // Removing "premium" keeps Back on the widget screen from
                                    // reopening the paywall.
                                    popUpTo("premium") {
                                        inclusive = true
                                    }
                                }
                            }
                        )
                    }
                    composable("widget") {
                        // "Later" goes on to the quotes home, while "Try it" only finishes the
                        // host activity.
                        OnboardingWidgetScreen(
                            onContinue = {
                                Analytics.trackEvent("Onboarding Widget Screen - Later Button Tapped")
                                openQuotesHome()
                            },
                            onTryWidget = {
                                Analytics.trackEvent("Onboarding Widget Screen - Try it Button Tapped")
                                activity?.finish()
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * The host activity is finished right after the launch, so Back from the quotes home does not
     * come back to onboarding.
     */
    private fun openQuotesHome() {
        val intent = Intent(requireContext(), QuotesHomeActivity::class.java)
        val activity = requireActivity()
        launchActivity(activity, intent)
        activity.finish()
    }

    // After three days since the stored date, non-premium users are sent to the paywall.
    private fun sendSplashResult() {
        // For example, with the stored date four days ago and no premium, the result is "premium"
        // and the date resets to today, so the next paywall comes no sooner than three days later;
        // with two days elapsed the result is "home".
        val splashResult = when {
            daysSince(RemoteConfigManager.lastPaywallDate()) >= 3 && !RemoteConfigManager.isPremium() -> {
                RemoteConfigManager.setLastPaywallDate(currentDate())
                "premium"
            }
            else -> "home"
        }
        // Any listener registered for the "SplashNavigation" request key receives the chosen route
        // under the "result" key.
        setFragmentResult(
            "SplashNavigation",
            bundleOf("result" to splashResult)
        )
        Analytics.flush()
    }

    private fun proceedFromSplash() {
        // When onboarding opens, no paywall date is seeded and no splash result is posted.
        if (RemoteConfigManager.shouldOpenOnboarding()) {
            Navigator.open("onboarding")
        } else {
            // Seeding the date when none is stored makes the three-day count start from this
            // launch.
            if (RemoteConfigManager.lastPaywallDate().isNullOrEmpty()) {
                RemoteConfigManager.setLastPaywallDate(currentDate())
            }
            // The continuation runs on the UI thread after a 200 ms delay, since fragment results
            // are posted through the fragment manager on the main thread.
            Task.delay(200L).continueWith(Continuation<Void?, Unit> {
                // The fragment may be detached during the delay, and setFragmentResult needs a
                // parent fragment manager, which is only available while the fragment is added.
                if (isAdded) {
                    sendSplashResult()
                }
            }, Task.UI_THREAD_EXECUTOR)
        }
    }
}
