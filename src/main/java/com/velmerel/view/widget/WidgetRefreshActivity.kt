/*
 * Shows a screen for picking how often a widget refreshes and returns the edited widget to the
 * caller. onCreate passes the activity to WidgetRefreshContent, which reads the widget from the
 * launching intent, picks its starting interval and wraps RefreshStateContent in AppTheme. No
 * result is set until navigation is clicked.
 */
package com.velmerel.view.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Widget
import app.model.WidgetTimeConfig
import widget.screens.WidgetFrequencyScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants.EXTRA_WIDGET

class WidgetRefreshActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { WidgetRefreshContent(this) }
    }

}

@Composable
private fun WidgetRefreshContent(activity: WidgetRefreshActivity) {
    val intervals = remember { WidgetManager.buildRefreshIntervals(activity) }
    // The launching intent must carry a Widget under EXTRA_WIDGET, or the !! throws.
    val widget = remember { IntentCompat.getParcelableExtra(activity.intent, EXTRA_WIDGET, Widget::class.java)!! }
    // Starts at the interval equal to widget.updateTime; if none matches, the 1,800,000 ms one; if
    // that is missing too, the !! throws.
    val stateConfig = remember(widget) {
        mutableStateOf(intervals.firstOrNull {
                                           it.value == widget.updateTime
        } ?: intervals.firstOrNull {
                                           // Fall back to the 30-minute interval
                                           it.value == 30 * 60 * 1000
        }!!)
    }
    AppTheme {
        RefreshStateContent(stateConfig, widget, activity)
    }
}

@Composable
private fun RefreshStateContent(
    state: MutableState<WidgetTimeConfig>,
    widget: Widget,
    activity: WidgetRefreshActivity
) {
    // Choices only update state; navigating back returns RESULT_OK with a widget copy holding the
    // chosen interval.
    WidgetFrequencyScreen(
        current = state.value,
        onChange = { state.value = it },
        onNavigationClick = {
            val updated = widget.copy(updateTime = state.value.value)
            val intent = Intent().apply { putExtra(EXTRA_WIDGET, updated) }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.closeScreen(activity)
        }
    )
}
