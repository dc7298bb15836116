/*
 * Hosts the Compose screen for choosing a mix of categories and wires its six callbacks to
 * activity actions. A finished selection is returned to the caller as an intent extra. Empty
 * collection, favorites and mix states each open EmptyContentActivity with their own source
 * string. The reopen callback builds a fresh launch intent for the mix screen.
 */
package com.velmerel.view.categories

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable

import app.transition.BaseActivity

import categorymix.CategoriesMixScreen
import categorymix.CategoriesMixViewModel

import com.velmerel.managers.IntentManager
import com.velmerel.model.Category

import common.Extras
import utils.launchActivity
import common.toIntentExtra

import app.theme.AppTheme

class CategoriesSelectorMixActivity : BaseActivity() {

    /**
     * by viewModels() creates the view model on first access and keeps it across configuration
     * changes.
     */
    private val viewModel: CategoriesMixViewModel by viewModels()

    private fun openMixScreen() {
        // The launch intent comes from IntentManager and is tagged with this screen's FROM_SCREEN
        // label before it starts.
        IntentManager.createIntent(this).also { intent ->
            intent.putExtra(Extras.FROM_SCREEN, "Widget Configuration Categories Mix Screen")
            launchActivity(this, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                MixSelectorContent()
            }
        }
    }

    @Composable
    private fun MixSelectorContent() {
        val activity = this

        // The callbacks are passed by position, so their order must match the parameter order of
        // CategoriesMixScreen. Reordering them would wire the wrong actions without any compile
        // error when the types match.
        CategoriesMixScreen(
            viewModel,
            { returnMixSelection(activity, it) },
            { closeActivity(activity) },
            { openCollectionEmpty(activity) },
            { openFavoritesEmpty(activity) },
            { openEmptyMixContent(activity) },
            { reopenSelector(activity) }
        )
    }

    private fun returnMixSelection(activity: CategoriesSelectorMixActivity, categoryIds: List<Category>) {
        Intent().let {
            // toIntentExtra converts the chosen Category list so it can travel under
            // CATEGORIES_MIX.
            it.putExtra(Extras.CATEGORIES_MIX, toIntentExtra(categoryIds))
            activity.setResult(RESULT_OK, it)
            activity.closeScreen(activity)
        }
    }

    private fun closeActivity(activity: CategoriesSelectorMixActivity) = activity.closeScreen(activity)

    private fun openCollectionEmpty(activity: CategoriesSelectorMixActivity) {
        Intent(activity, EmptyContentActivity::class.java).apply {
            // These source strings are matched exactly by
            // EmptyContentActivity.bindContentForSource.
            putExtra(Extras.EMPTY_SOURCE, "fromCollection")
            launchActivity(activity, this)
        }
    }

    private fun openFavoritesEmpty(activity: CategoriesSelectorMixActivity) {
        Intent(activity, EmptyContentActivity::class.java).apply {
            putExtra(Extras.EMPTY_SOURCE, "fromFavorites")
            launchActivity(activity, this)
        }
    }

    private fun openEmptyMixContent(activity: CategoriesSelectorMixActivity) {
        Intent(activity, EmptyContentActivity::class.java).apply {
            // In EmptyContentActivity, fromMixSelector shows the same subtitle, button text and
            // icon as fromOwn.
            putExtra(Extras.EMPTY_SOURCE, "fromMixSelector")
            launchActivity(activity, this)
        }
    }

    private fun reopenSelector(activity: CategoriesSelectorMixActivity) {
        activity.openMixScreen()
    }
}
