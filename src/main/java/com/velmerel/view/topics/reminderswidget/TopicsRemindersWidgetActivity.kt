/*
 * Shows a Compose topics picker, and each screen callback ends one way. Picked categories return
 * as the result and close the activity; an empty list opens the empty-content screen, tagged with
 * the list that was empty; a locked item opens the premium screen. Back just finishes, so the
 * caller gets no RESULT_OK.
 */
package com.velmerel.view.topics.reminderswidget

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.transition.BaseActivity
import app.ui.state.CategoryEditorViewModel
import app.ui.state.TopicsRemindersWidgetScreen
import app.utils.AppConstants
import com.velmerel.managers.PremiumIntents
import com.velmerel.model.Category
import com.velmerel.view.topics.EmptyContentActivity

/**
 * Topics picker of reminders, widgets, wallpapers, practice and flashcards. The view model reads
 * the current selection from the intent extras; the chosen topics go back under EXTRA_CATEGORIES.
 */
class TopicsRemindersWidgetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // viewModel() scopes the instance to this activity, so it outlives recomposition
                // and configuration changes.
                val viewModel: CategoryEditorViewModel = viewModel()
                TopicsRemindersWidgetScreen(
                    viewModel = viewModel,
                    onCategoriesSelected = { categories -> finishWithCategories(categories) },
                    onNavigationClick = { finish() },
                    onEmptyCollection = { openEmptyContent("fromCollection") },
                    onEmptyFavorites = { openEmptyContent("fromFavorites") },
                    onEmptyOwn = { openEmptyContent("fromOwn") },
                    onPremiumRequired = { startActivity(PremiumIntents.createPremiumIntent(this)) },
                )
            }
        }
    }

    private fun finishWithCategories(categories: List<Category>) {
        // The list is copied into an ArrayList so it matches a concrete putExtra overload; an
        // empty selection still returns RESULT_OK.
        setResult(RESULT_OK, Intent().putExtra(AppConstants.EXTRA_CATEGORIES, ArrayList(categories)))
        finish()
    }

    private fun openEmptyContent(from: String) {
        // The picker stays open underneath; the tag "fromCollection", "fromFavorites" or "fromOwn"
        // goes under AppConstants.fromKey.
        startActivity(Intent(this, EmptyContentActivity::class.java).putExtra(AppConstants.fromKey, from))
    }
}
