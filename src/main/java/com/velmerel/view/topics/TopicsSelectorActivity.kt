/*
 * Hosts a Compose topic-selection screen and turns its callbacks into navigation. onCreate first
 * settles the source tag from the launching intent, then hands it, the ViewModel and five
 * callbacks to TopicsSelectorScreen. A confirmed list is passed to TopicsManager and applied, and
 * then the activity closes; three callbacks open EmptyContentActivity with distinct tags, and the
 * last opens the reminders screen.
 */
package com.velmerel.view.topics

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.transition.BaseActivity
import com.velmerel.managers.IntentManager
import com.velmerel.managers.TopicsManager
import utils.launchActivity
import extensions.mapToTopics
import app.theme.AppTheme
import app.utils.AppConstants
import app.tellario.TopicsSelectorScreen
import app.tellario.TellaRioViewModel

class TopicsSelectorActivity : BaseActivity() {

    private val viewModel: TellaRioViewModel by viewModels()
    /**
     * Used when the launching intent carries no tag under AppConstants.fromKey.
     */
    private var source = "fromCategories"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra and one stored as null both leave source as "fromCategories".
        if (intent.hasExtra(AppConstants.fromKey)) {
            source = intent.getStringExtra(AppConstants.fromKey) ?: "fromCategories"
        }

        setContent {
            AppTheme {
                TopicsSelectorScreen(
                    viewModel,
                    source,
                    { list ->
                        TopicsManager.selectTopics(mapToTopics(list))
                        // The selection is recorded before applySelection runs, and the screen
                        // closes only after both calls.
                        TopicsManager.applySelection()
                        closeScreen(this@TopicsSelectorActivity)
                    },
                    {
                        // These three callbacks each open EmptyContentActivity and differ only in
                        // the tag stored under fromKey.
                        launchActivity(
                            this@TopicsSelectorActivity,
                            Intent(this@TopicsSelectorActivity, EmptyContentActivity::class.java)
                                .putExtra(AppConstants.fromKey, "fromCollection")
                        )
                    },
                    {
                        launchActivity(
                            this@TopicsSelectorActivity,
                            Intent(this@TopicsSelectorActivity, EmptyContentActivity::class.java)
                                .putExtra(AppConstants.fromKey, "fromFavorites")
                        )
                    },
                    {
                        launchActivity(
                            this@TopicsSelectorActivity,
                            Intent(this@TopicsSelectorActivity, EmptyContentActivity::class.java)
                                .putExtra(AppConstants.fromKey, "fromMixSelector")
                        )
                    },
                    { startRemindersScreen() }
                )
            }
        }
    }

    private fun startRemindersScreen() {
        // Tags this intent under originKey, not fromKey, with the value "Reminders".
        launchActivity(this, IntentManager.createIntent(this).putExtra(AppConstants.originKey, "Reminders"))
    }
}
