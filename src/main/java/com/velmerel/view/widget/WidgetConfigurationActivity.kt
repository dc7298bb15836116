/*
 * Widget configuration screen. It takes the widget id from the launching intent and shows
 * WidgetConfigurationScreen for that id. When the user navigates away through that screen, it
 * reports the id back as a RESULT_OK result and then closes.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.transition.BaseActivity
import widget.screens.WidgetConfigurationScreen

class WidgetConfigurationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to INVALID_APPWIDGET_ID when there is no intent or the extra is absent, so
        // later code only has to test this one value.
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        setContent {
            ConfigContent(appWidgetId, this@WidgetConfigurationActivity)
        }
    }

    @Composable
    private fun ConfigContent(appWidgetId: Int, activity: WidgetConfigurationActivity) {
        AppTheme {
            ConfigSelectionContent(appWidgetId, activity)
        }
    }

    @Composable
    private fun ConfigSelectionContent(appWidgetId: Int, activity: WidgetConfigurationActivity) {
        WidgetConfigurationScreen(
            widgetId = appWidgetId,
            onNavigationClick = {
                finishWithWidgetId(appWidgetId, activity)
            }
        )
    }

    private fun finishWithWidgetId(appWidgetId: Int, activityRef: WidgetConfigurationActivity) {
        // With an invalid id no result is set, so the activity finishes with the default
        // RESULT_CANCELED and the host treats the configuration as cancelled.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            activityRef.setResult(
                RESULT_OK, Intent()
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            )
        }
        // closeScreen runs whether or not a result was set.
        activityRef.closeScreen(activityRef)
    }
}
