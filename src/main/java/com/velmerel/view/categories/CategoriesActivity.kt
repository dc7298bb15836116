/*
 * Hosts the categories Compose screen and turns its callbacks into navigation. A chosen result
 * goes back to the caller. Empty sections either return a flag to the caller or open
 * EmptyContentActivity. Search terms are logged to analytics and then open QuotesSearchActivity.
 * onCreate stores today's date in settings before it sets content, so the date is written on every
 * creation, including recreation after a configuration change.
 */
package com.velmerel.view.categories

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import app.transition.BaseActivity

import categorylist.CategoriesScreen
import categorylist.CategoriesViewModel
import categorylist.CategoryEmpty

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.SettingsManager

import common.Extras
import utils.launchActivity
import common.presentActivity

import java.text.SimpleDateFormat
import java.util.Date

import app.theme.AppTheme

class CategoriesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remember last seen categories date
        SettingsManager.saveCategoriesDate(SimpleDateFormat("yyyyMMdd").format(Date()))
        // The stored date has eight digits with no separators, year then month then day. It is
        // formatted in the device's default locale and time zone.
        setContent {
            AppTheme {
                CategoriesContent()
            }
        }
    }

    @Composable
    private fun CategoriesContent() {
        // Inside this member composable, this is the activity, and each callback below captures
        // it.
        val activity = this
        // viewModel() takes its owner from the composition, which under setContent is this
        // activity, so the same instance survives recreation.
        val viewModel: CategoriesViewModel = viewModel()

        CategoriesScreen(
            viewModel = viewModel,
            onClose = { closeActivity(activity) },
            onSuccess = { returnResult(activity, it) },
            onEmpty = { openEmptyContent(activity, it) },
            onCategorySelected = { setSelectedCategory(activity, it) },
            onSearchResultClick = { openSearchResult(activity, it) }
        )
    }

    private fun closeActivity(activity: CategoriesActivity) {
        activity.closeScreen(activity)
    }

    /**
     * The result is set before closeScreen runs, so it is already in place however the screen
     * closes.
     */
    private fun returnResult(activity: CategoriesActivity, intent: Intent) {
        activity.setResult(RESULT_OK, intent)
        activity.closeScreen(activity)
    }

    private fun openEmptyContent(activity: CategoriesActivity, categoryEmpty: CategoryEmpty) {
        // An expression when with no else must cover every CategoryEmpty case, so adding a case
        // breaks compilation until it is mapped here.
        val source = when (categoryEmpty) {
            CategoryEmpty.Own -> "fromOwn"
            CategoryEmpty.Favorites -> "fromFavorites"
            CategoryEmpty.Collections -> "fromCollection"
            CategoryEmpty.ReframingThoughts -> "fromReframingThoughts"
        }

        // ReframingThoughts opens no empty screen. Instead it returns RESULT_OK with the
        // show_reframing_thoughts flag and leaves the caller to act on it.
        if (source == "fromReframingThoughts") {
            val intent = Intent().apply {
                putExtra("show_reframing_thoughts", true)
            }
            activity.setResult(RESULT_OK, intent)
            activity.closeScreen(activity)
        } else {
            // The other three strings must match the cases in
            // EmptyContentActivity.bindContentForSource, or that screen keeps its default layout.
            Intent(activity, EmptyContentActivity::class.java).apply {
                putExtra(Extras.EMPTY_SOURCE, source)
                launchActivity(activity, this)
            }
        }
    }

    private fun setSelectedCategory(activity: CategoriesActivity, category: String) {
        CategoryManager.selectCategory(category, activity)
    }

    private fun openSearchResult(activity: CategoriesActivity, term: String) {
        // The event is logged before the search screen is presented, so it is recorded even if
        // launching fails.
        AnalyticsManager.logEvent("Categories Screen - Selected Search Results", mapOf("Search term" to term))
        Intent(activity, QuotesSearchActivity::class.java).apply {
            putExtra(Extras.SEARCH_TERM, term)
            presentActivity(activity, this)
        }
    }
}
