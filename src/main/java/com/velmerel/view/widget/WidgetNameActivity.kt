/*
 * Screen for renaming a Widget that arrives as a parcelable extra. The widget lives in Compose
 * state and the displayed name is derived from it. Each edit from WidgetNameScreen swaps in a copy
 * with the new name. The navigation click returns the edited widget under the same extra key as
 * RESULT_OK and then closes.
 */
package com.velmerel.view.widget

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.model.Widget
import widget.screens.WidgetNameScreen

class WidgetNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NameScreen(this)
        }
    }

    @Composable
    private fun NameScreen(activity: WidgetNameActivity) {
        // The !! requires the caller to supply the extra; without it, composition throws. Because
        // this is plain remember, the state is rebuilt from the intent after activity recreation,
        // which drops earlier edits.
        val widgetState = remember {
            mutableStateOf(
                IntentCompat.getParcelableExtra(
                    activity.intent,
                    AppConstants.EXTRA_WIDGET,
                    Widget::class.java
                )!!
            )
        }
        // Keyed on the widget value, so the name is recomputed only when a new Widget is set,
        // which updateWidgetName does on every edit.
        val name = remember(widgetState.value) { widgetState.getWidget().getWidgetName(activity) }
        AppTheme {
            NameContent(name, activity, widgetState)
        }
    }

    @Composable
    private fun NameContent(
        name: String,
        activity: WidgetNameActivity,
        widgetState: MutableState<Widget>
    ) {
        WidgetNameScreen(name, onChange = { value ->
            widgetState.updateWidgetName(value)
        }, onNavigationClick = {
            widgetState.finishWithWidget(activity)
        })
    }

    private fun MutableState<Widget>.getWidget(): Widget {
        return value
    }

    private fun MutableState<Widget>.setWidget(value: Widget) {
        this.value = value
    }
    /**
     * copy builds a new Widget that differs only in name, so the state value changes and the name
     * derived in NameScreen is recomputed.
     */
    private fun MutableState<Widget>.updateWidgetName(value: String) {
        setWidget(
            getWidget().copy(
                name = value
            )
        )
    }

    private fun MutableState<Widget>.finishWithWidget(activity: WidgetNameActivity) {
        // The extra key matches the one read on entry, so the caller reads the edited widget the
        // same way it sent the original.
        activity.setResult(RESULT_OK, Intent().apply {
            putExtra(AppConstants.EXTRA_WIDGET, getWidget())
        })
        activity.closeScreen(activity)
    }

}
