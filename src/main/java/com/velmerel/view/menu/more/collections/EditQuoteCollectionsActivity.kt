/*
 * Hosts the bookmarks screen in the app theme, backed by an EditQuoteCollectionsViewModel from
 * viewModel(). The screen's close callback leads to the base closeScreen with this activity.
 */
package com.velmerel.view.menu.more.collections

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quote.collections.BookmarksScreen
import app.quote.collections.EditQuoteCollectionsViewModel
import app.theme.AppTheme
import app.transition.BaseActivity

class EditQuoteCollectionsActivity: BaseActivity() {

    @Composable
    private fun buildScreen() {
        AppTheme {
            buildContent()
        }
    }

    @Composable
    private fun buildContent() {
        // The view model belongs to this activity's ViewModelStore, so it is kept when the
        // activity is recreated on a configuration change.
        val vm: EditQuoteCollectionsViewModel = viewModel()
        BookmarksScreen(
            viewModel = vm,
            onClose = { closeScreen() }
        )
    }

    /**
     * Closing goes only through closeScreen; no result is set.
     */
    private fun closeScreen() {
        closeScreen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            buildScreen()
        }
    }

}
