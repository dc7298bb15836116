package com.velmerel.view.menu

import app.model.MenuItemType
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

// Coroutine body that opens the chosen menu section and, if asked, closes the menu afterwards.
internal class NavigateAndFinish(
    private val activity: MainMenuActivity,
    private val menuItem: MenuItemType,
    private val navHost: NavHostController?,
    private val finish: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MainMenuActivity.navigateToSectionStatic(
            activity, menuItem, navHost

        )
        // Finishing comes after the navigation call, so the activity is still running while
        // navigateToSectionStatic uses it.
        if (finish) activity.finish()
    }
}
