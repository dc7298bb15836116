/*
 * Shows the skins screen in the app theme and closes it through the base activity. onCreate sets
 * SkinsScreen, which wraps SkinsTopBar in AppTheme, and that passes a close callback to
 * showSkinsScreen, the aliased import. Configuration changes that reach this activity are
 * forwarded to its views.
 */
package com.velmerel.view.menu.more

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.transition.BaseActivity
import menu.more.SkinsScreen as showSkinsScreen

class SkinsActivity : BaseActivity() {

    @Composable
    private fun SkinsScreen(
        activity: SkinsActivity
    ) {
        AppTheme {
            SkinsTopBar(
                activity = activity
            )
        }
    }
    @Composable
    private fun SkinsTopBar(
        activity: SkinsActivity
    ) {
        showSkinsScreen(
            onClose = { closeScreen(activity) },
        )
    }

    //CallBacks
    private fun closeScreen(
        activity: SkinsActivity
    ) {
        // The super qualifier keeps this call from resolving back to this private method.
        super.closeScreen(activity)
    }

    //On create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SkinsScreen(activity = this)
        }
    }

    /**
     * The decor view gets a new Configuration copied from resources.configuration, not newConfig
     * itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass the current configuration on to the window's view hierarchy
        window.decorView.dispatchConfigurationChanged(Configuration(resources.configuration))
    }

}
