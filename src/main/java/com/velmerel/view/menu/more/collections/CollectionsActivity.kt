/*
 * Shows the collections list in the app theme, with a CollectionsViewModel that Compose gets for
 * this activity. When the screen reports a navigation click, the activity closes through the base
 * closeScreen.
 */
package com.velmerel.view.menu.more.collections

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import collections.ui.CollectionsScreen
import collections.ui.CollectionsViewModel

class CollectionsActivity: BaseActivity() {

    @Composable
    private fun buildScreen() {
        AppTheme {
            buildContent()
        }
    }

    @Composable
    private fun buildContent() {
        // viewModel() returns the instance held in this activity's ViewModelStore, so the same
        // view model is kept across configuration changes.
        val vm: CollectionsViewModel = viewModel()
        CollectionsScreen(
            viewModel = vm,
            onNavigationClick = { closeScreen(it) }
        )
    }

    /**
     * isUpdated is ignored; every close goes through closeScreen the same way.
     */
    private fun closeScreen(isUpdated: Boolean) {
        closeScreen(this)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            buildScreen()
        }

    }

}
