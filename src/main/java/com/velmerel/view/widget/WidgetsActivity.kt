package com.velmerel.view.widget

import android.os.Bundle
import androidx.activity.compose.setContent
import app.theme.AppTheme
import app.transition.BaseActivity
import widget.screens.WidgetsScreen

/** The widgets screen: the widget types to add and the widgets already placed. */
class WidgetsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                WidgetsScreen(onBackClicked = { finish() })
            }
        }
    }
}
