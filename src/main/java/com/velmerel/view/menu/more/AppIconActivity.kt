/*
 * Shows the app icon screen in the app theme and closes it through the base activity. onCreate
 * sets AppIconScreen as content, which wraps AppIconTopBar in AppTheme, and the top bar hands
 * showAppIconScreen a navigation callback that ends in closeScreen.
 */
package com.velmerel.view.menu.more

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.transition.BaseActivity
import menu.more.showAppIconScreen

class AppIconActivity : BaseActivity() {

    @Composable
    private fun AppIconScreen(
        activity: AppIconActivity
    ) {
        AppTheme {
            AppIconTopBar(
                activity = activity
            )
        }
    }
    @Composable
    private fun AppIconTopBar(
        activity: AppIconActivity
    ) {
        showAppIconScreen(
            onNavigationClick = { closeScreen(activity) }
        )
    }

    //CallBacks
    private fun closeScreen(
        activity: AppIconActivity
    ) {
        // The super qualifier is required, because an unqualified call with this argument resolves
        // to this private method and recurses.
        super.closeScreen(activity)
    }

    //On create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppIconScreen(activity = this)
        }
    }
}
