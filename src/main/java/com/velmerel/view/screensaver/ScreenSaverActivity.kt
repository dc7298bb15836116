/*
 * Hosts the screen saver setup flow as a two-route Compose navigation graph. The start route
 * depends on whether ScreenSaverManager already holds a screen saver: with one the user lands on
 * config, otherwise on the introduction. Activating from the introduction saves a screen saver and
 * then replaces the introduction with config. Continuing from config cancels the download and
 * swaps back to the introduction. Each swap pops the current route inclusively, so the back stack
 * holds one route at a time.
 */
package com.velmerel.view.screensaver

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.model.ScreenSaver
import app.theme.AppTheme
import app.transition.BaseActivity
import app.screensaver.ui.ScreenSaverIntroductionScreen as IntroScreen
import app.screensaver.ui.ScreenSaverScreenContent

class ScreenSaverActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val navController = rememberNavController()
                // Read during composition, so a screen saver that is already saved makes config
                // the first screen.
                val startDestination = if (ScreenSaverManager.getScreenSaver() != null) {
                    "screen_saver_config"
                } else {
                    "screen_saver_introduction"
                }

                NavHost(
                    navController = navController,
                    startDestination = startDestination
                ) {
                    composable("screen_saver_introduction") {
                        // If a screen saver is already saved, it is saved again unchanged.
                        // Otherwise a new one is created whose topics hold the default category
                        // id, or an empty list when the category or its id is null. Either way the
                        // save is logged with the source "Introduction".
                        IntroScreen(
                            onNavigationClick = { closeScreen(this@ScreenSaverActivity) },
                            onScreenSaverActivated = {
                                val defaultCategory = ContentManager.fetchDefaultCategory()

                                ScreenSaverManager.saveScreenSaverAndLog(
                                    ScreenSaverManager.getScreenSaver() ?: ScreenSaver(
                                        topics = defaultCategory?.id?.let { listOf(it) } ?: emptyList()
                                    ),
                                    "Introduction"
                                )

                                // Navigate to config and remove introduction from back stack
                                navController.navigate("screen_saver_config") {
                                    popUpTo("screen_saver_introduction") {
                                        inclusive = true
                                    }
                                }
                            }
                        )
                    }

                    composable("screen_saver_config") {
                        ScreenSaverScreenContent(
                            onExit = { closeScreen(this@ScreenSaverActivity) },
                            onContinue = {
                                ScreenSaverManager.cancelDownload()

                                navController.navigate("screen_saver_introduction") {
                                    // Removing config itself means back from the introduction
                                    // closes the activity instead of returning to config.
                                    popUpTo("screen_saver_config") {
                                        inclusive = true
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
