/*
 * Hosts a Compose navigation graph whose root route and nested start route both come from the
 * launching intent, and sends back presses through a custom dispatcher callback. onCreate reads
 * the two intent extras and registers the back callback. It then sets the content, where the
 * NavHostController is created and stored in the navController field that the back handler and the
 * screen callbacks share. The nested "home" graph holds a people list, a name-add screen and a
 * people-edit screen keyed by a route argument. Child screens return by popping the back stack,
 * while cancelling or pressing back on the people list closes the activity.
 */
package com.velmerel.view

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.transition.BaseActivity
import com.velmerel.model.PeopleType
import cf.IntentKeys
import common.beforeBack
import utils.horizontallyAnimationComposable
import utils.verticallyAnimationComposable
import app.menu.settings.AddNameScreen
import helpers.navigateBack
import people.PeopleEditScreen
import people.PeopleScreen
import app.theme.AppTheme
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding

class ComposeMainActivity : BaseActivity() {

    private lateinit var navController: NavController
    /**
     * These defaults are overwritten in onCreate, and a missing intent extra becomes an empty
     * route rather than falling back to them.
     */
    private var homeStartDestination: String = "settings/gender"
    private var rootRoute: String = "settings"

    /**
     * On back, beforeBack runs first. The activity then closes if the current destination is
     * "home/people" and otherwise hands off to navigateBack. navController is only assigned during
     * composition, so it must be set before this callback fires.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback {
            beforeBack(this@ComposeMainActivity)
            val currentRoute = navController.currentBackStackEntry?.destination?.route
            if(currentRoute == "home/people") {
                closeScreen()
            } else {
                navigateBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // homeStartDestination becomes the start of the nested "home" graph and rootRoute becomes
        // the NavHost start, so rootRoute has to name a route registered below, such as "home".
        homeStartDestination = intent.getStringExtra(IntentKeys.USE_CASE) ?: ""
        rootRoute = intent.getStringExtra(IntentKeys.ROOT_ROUTE) ?: ""
        registerBackHandler()

        setContent {
            AppTheme {
                // rememberNavController returns a NavHostController, which is why the cast below
                // holds. Storing it in the field lets the back handler read the current route.
                navController = rememberNavController()

                NavHost(
                    navController = navController as NavHostController,
                    startDestination = rootRoute,
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)
                ) {
                    navigation(
                        startDestination = homeStartDestination,
                        route = "home"
                    ) {
                        verticallyAnimationComposable("home/people") {
                            // Each callback navigates by string route. onNameEdit appends it.name,
                            // so a name "X" opens "home/people-edit/X", which matches the pattern
                            // registered further down.
                            PeopleScreen(
                                onCancel = { closeScreen() },
                                onFindMyFaceResult = {
                                    navController.navigate("home/name-edit")
                                },
                                onNameEdit = {
                                    navController.navigate(
                                        "home/people-edit/" + it.name
                                    )
                                }
                            )
                        }
                        // Both callbacks pop the back stack, returning to whichever screen pushed
                        // this one.
                        horizontallyAnimationComposable("home/name-edit") {
                            AddNameScreen(
                                onBackClicked = { navController.popBackStack() },
                                onContinue = { navController.popBackStack() }
                            )
                        }

                        horizontallyAnimationComposable(
                            "home/people-edit/{peopleType}",
                            listOf(navArgument("peopleType") { type = NavType.StringType })
                        ) {
                            // The path segment is read back as "peopleType", defaulting to an
                            // empty string when absent, and is converted with PeopleType.fromName.
                            val peopleType =
                                it.arguments?.getString("peopleType") ?: ""
                            PeopleEditScreen(
                                back = { navController.popBackStack() },
                                peopleType = PeopleType.fromName(peopleType)!!,
                                navigation = { navController.popBackStack() }
                            )
                        }
                    }
                }
            }
        }
    }
}
