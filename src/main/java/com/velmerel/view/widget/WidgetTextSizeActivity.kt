/*
 * Lets the user change a widget's text size and returns the edited widget to the caller. The
 * widget comes from the launching intent's EXTRA_WIDGET extra and is held in remembered state.
 * Each size change replaces that state with a copy. When navigation is clicked, it goes back in a
 * RESULT_OK intent and the screen closes.
 */
package com.velmerel.view.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import com.velmerel.model.Widget
import widget.screens.WidgetTextSizeScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants.EXTRA_WIDGET

class WidgetTextSizeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { TextSizeContent(this) }
    }

}

@Composable
private fun TextSizeContent(activity: WidgetTextSizeActivity) {
    AppTheme {
        TextSizeStateContent(activity)
    }
}

@Composable
private fun TextSizeStateContent(activity: WidgetTextSizeActivity) {
    // The !! throws if the launching intent carries no Widget.
    val widget = remember { mutableStateOf(IntentCompat.getParcelableExtra(activity.intent, EXTRA_WIDGET, Widget::class.java)!!) }
    WidgetTextSizeScreen(
        size = widget.value.txtSize,
        onSizeChanged = {
            widget.value = widget.value.copy(txtSize = it)
        },
        onNavigationClick = {
            val intent = Intent().apply { putExtra(EXTRA_WIDGET, widget.value) }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.closeScreen(activity)
        }
    )
}
