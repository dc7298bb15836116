/*
 * Shows the quotes of one collection, named by an id and a display name in the intent extras.
 * onCreate builds the view model through CollectionViewModelFactory before setContent and passes
 * it down the composables. The back callback closes the activity, and a quote click opens the home
 * screen through NotificationIntentFactory.
 */
package com.velmerel.view.menu.more.collections

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import collections.ui.CollectionViewModelFactory
import collections.ui.CollectionQuotesViewModel as CollectionsQuotesViewModel
import collections.ui.CollectionQuotesScreen as showCollectionQuotesScreen
import com.velmerel.managers.NotificationIntentFactory

class CollectionsQuotesActivity : BaseActivity() {

    @Composable
    private fun buildScreen(quotesVm: CollectionsQuotesViewModel) {
        AppTheme {
            buildContent(quotesVm)
        }
    }

    @Composable
    private fun buildContent(quotesVm: CollectionsQuotesViewModel) {
        showCollectionQuotesScreen(
            viewModel = quotesVm,
            onBackClicked = { closeScreen() },
            onQuoteClicked = { openManager() }
        )
    }

    private fun closeScreen() = closeScreen(this)

    private fun openManager() = NotificationIntentFactory.openHomeScreen(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so the factory always gets non-null arguments.
        val collectionId = intent.getStringExtra(AppConstants.extraCollection) ?: ""
        val collectionName = intent.getStringExtra(AppConstants.extraCollectionName) ?: ""


        // The factory is used only when this activity's store has no instance yet. After a
        // recreation the existing view model is returned, and the extras are not applied again.
        val quotesVm = ViewModelProvider(
            this,
            CollectionViewModelFactory(collectionId, collectionName)
        ).get(CollectionsQuotesViewModel::class.java)

        setContent {
            buildScreen(quotesVm)
        }

    }

}
