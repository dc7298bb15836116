/*
 * Hosts the Reframe Thoughts flow as a nested "reframe" navigation graph with three screens, whose
 * start destination is chosen once in onCreate. The welcome-back and information screens both lead
 * to the prompts screen. The information screen can open the premium activity through a result
 * launcher, and an OK result from an upgraded user navigates on to prompts. Continue and practice
 * actions finish with RESULT_OK, while back and close actions finish without setting a result
 * here.
 */
package com.velmerel.view.reframe

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.ActivityUtils
import app.utils.LegalUrls
import utils.horizontallyAnimationComposable
import utils.verticallyAnimationComposable
import app.reframe.ReframeThoughtsWelcomeBackScreen
import app.reframe.ReframeThoughtsWelcomeScreen
import app.reframe.ReframeThoughtsPromptsScreen
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.view.premium.OptionsPremiumActivity

/**
 * Compose host for Reframe Thoughts. The start screen depends on the premium status,
 * earlier use and the start-at-prompt extra.
 */
class ReframeThoughtsActivity : BaseActivity() {

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * registerForActivityResult requires; results are routed to onResultReturned.
     */
    private val resultLauncher3: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onResultReturned(result)
        }
    /**
     * Assigned during composition in ReframeNavHost, so the navigation lambdas and
     * onResultReturned depend on setContent having composed at least once.
     */
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // System back always applies the close transition and closes, whatever screen is shown,
        // whereas the on-screen back and close buttons call closeScreen without that transition.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyCloseTransition(this@ReframeThoughtsActivity)
            closeScreen(this@ReframeThoughtsActivity)
        }

        val startRoute = startRoute()

        setContent {
            AppTheme {
                ReframeNavHost(startRoute = startRoute)
            }
        }
    }

    @Composable
    private fun ReframeNavHost(startRoute: String) {
        val localNavController = rememberNavController()
        // Recomposition reassigns the same remembered controller, so the field keeps pointing at
        // the graph's controller.
        navController = localNavController

        NavHost(
            navController = localNavController,
            startDestination = "reframe",
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        ) {
            // The outer host always starts at "reframe", and the variable part of the choice is
            // the start destination of this nested graph.
            navigation(
                startDestination = startRoute,
                route = "reframe",
            ) {
                verticallyAnimationComposable("reframe/welcome-back") {
                    ReframeThoughtsWelcomeBackScreen(
                        onPracticeAgainClicked = ::finishWithResult,
                        onGenerateNewClicked = {
                            navController.navigate("reframe/prompts")
                        },
                        onCloseClicked = {
                            closeScreen(this@ReframeThoughtsActivity)
                        },
                    )
                }

                verticallyAnimationComposable("reframe/information") {
                    ReframeThoughtsWelcomeScreen(
                        onBackClicked = {
                            closeScreen(this@ReframeThoughtsActivity)
                        },
                        onContinueClicked = {
                            navController.navigate("reframe/prompts")
                        },
                        onOtherOptionsClicked = ::openPremium,
                        onTermsClicked = { AppLauncher.openUrl(this@ReframeThoughtsActivity, LegalUrls.getTermsUrl(this@ReframeThoughtsActivity)) },
                    )
                }

                horizontallyAnimationComposable("reframe/prompts") {
                    ReframeThoughtsPromptsScreen(
                        onBackClicked = {
                            val cameFromWelcomeBack = navController.previousBackStackEntry
                                ?.destination
                                ?.route == "reframe/welcome-back"
                            if (cameFromWelcomeBack) {
                                navController.popBackStack()
                            } else {
                                closeScreen(this@ReframeThoughtsActivity)
                            }
                        },
                        onContinueClicked = ::finishWithResult,
                    )
                }
            }
        }
    }

    private fun startRoute(): String {
        val isPremium = AppSettings.isPremium()
        val shouldStartAtPrompt = intent.getBooleanExtra(
            "reframe_thoughts_start_at_prompt",
            false,
        )
        val hasActiveAssistant = AssistantManager.getHistory().isNotEmpty()

        // Branches are checked in order. For example, a premium user with assistant history and no
        // extra gets welcome-back, while the same user with the extra set and stored prompts gets
        // prompts. A non-premium user always gets information.
        return when {
            isPremium && !shouldStartAtPrompt && hasActiveAssistant -> "reframe/welcome-back"
            isPremium && ReframePromptStore.hasPrompts() -> "reframe/prompts"
            else -> "reframe/information"
        }
    }

    private fun finishWithResult() {
        // Only this exit reports RESULT_OK, with an empty intent. The other exits call
        // closeScreen without setting a result here.
        setResult(RESULT_OK, Intent())
        closeScreen(this)
    }

    private fun onResultReturned(result: ActivityResult) {
        // A cancelled purchase, or an OK result while the user is still not premium, leaves the
        // current screen in place.
        if (result.resultCode != RESULT_OK || !AppSettings.isPremium()) return

        // After a successful upgrade, continue to the prompts screen.
        navController.navigate("reframe/prompts")
    }

    private fun openPremium() {
        val intent = Intent(this, OptionsPremiumActivity::class.java)
        // Tells the premium screen which menu section it was opened from.
        intent.putExtra(AppConstants.extraMenuSection, "Reframe Thoughts")
        ActivityUtils.launch(resultLauncher3, this, intent)
    }

    companion object
}
