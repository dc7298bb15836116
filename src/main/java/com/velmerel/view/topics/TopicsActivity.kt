/*
 * Hosts the topics screen and routes its callbacks. On create it stores today's date as an
 * eight-digit year-month-day string and refreshes the own mix before composing. Selecting a topic
 * returns its intent to the caller with RESULT_OK. Picking an empty collection opens
 * EmptyContentActivity, except reframing thoughts, which are returned as a result flag. Topic
 * clicks and searches start other screens and keep this activity open.
 */
package com.velmerel.view.topics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.topics.CategoryViewModel
import app.topics.CollectionNormalizer
import app.topics.TopicsScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.ActivityUtils
import app.utils.AppConstants
import com.velmerel.managers.AppSettings
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.view.categories.QuotesSearchActivity
import java.text.SimpleDateFormat
import java.util.Date

class TopicsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pattern uses the default locale and time zone, so the stored day follows the
        // device's local calendar.
        AppSettings.setDateAccessCategories(SimpleDateFormat("yyyyMMdd").format(Date()))
        CategoryManager.refreshOwnMix()

        setContent { renderContent(this) }
    }

    @Composable
    private fun renderContent(activity: TopicsActivity) {
        AppTheme {
            renderTopicsContent(activity)
        }
    }

    @Composable
    private fun renderTopicsContent(activity: TopicsActivity) {
        // Throws if composition has no ViewModelStoreOwner; otherwise the CategoryViewModel is
        // scoped to that owner, which keeps it across recompositions.
        val viewModel = viewModel<CategoryViewModel>(LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"))
        TopicsScreen(
            viewModel = viewModel,
            onClose = { closeScreen(activity) },
            onTopicSelected = { intent -> setResultAndFinish(activity, intent) },
            onCollectionSelected = { category -> openCategory(activity, category) },
            onTopicClick = { id -> openTopic(activity, id) },
            onSearchClicked = { query -> openSearch(activity, query) }
        )
    }

    /**
     * Only forwards to the BaseActivity implementation.
     */
    private fun closeScreen(activity: TopicsActivity) {
        super.closeScreen(activity)
    }

    private fun setResultAndFinish(activity: TopicsActivity, intent: Intent) {
        // The result has to be set before closing so that the caller receives the selected intent.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.closeScreen(activity)
    }

    private fun openCategory(activity: TopicsActivity, categoryEmpty: CollectionNormalizer) {
        // The when has no else branch, so it covers every CollectionNormalizer value; a new value
        // needs its own source string here.
        val source = when(categoryEmpty) {
            CollectionNormalizer.Own -> {"fromOwn"}
            CollectionNormalizer.Collections -> {"fromCollection"}
            CollectionNormalizer.Favorites -> {"fromFavorites"}
            CollectionNormalizer.ReframingThoughts -> {"fromReframingThoughts"}
        }
        
        // Reframing thoughts are handed back to the caller instead of opening the empty screen
        if (source == "fromReframingThoughts") {
            val resultIntent = Intent()
            // The caller finds this boolean extra set to true with RESULT_OK.
            resultIntent.putExtra("show_reframing_thoughts", true)
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.closeScreen(activity)
            return
        }
        
        // "fromOwn", "fromCollection" and "fromFavorites" each match an EmptyContent.forSource
        // case that shows a close button.
        val intent = Intent(activity, EmptyContentActivity::class.java)
        intent.putExtra(AppConstants.fromKey, source)
        ActivityUtils.startActivityVertical(activity, intent)
    }

    private fun openTopic(activity: TopicsActivity, topic: String) {
        // The topic string is handed on as is, and this activity stays open.
        NotificationIntentFactory.launchCustomAdApp(topic, activity)
    }

    private fun openSearch(activity: TopicsActivity, query: String) {
        val intent = Intent(activity, QuotesSearchActivity::class.java)
        // The query travels under extraWordSearch, and the search screen opens with the horizontal
        // transition.
        intent.putExtra(AppConstants.extraWordSearch, query)
        ActivityUtils.startActivityHorizontal(activity, intent)
    }
}
