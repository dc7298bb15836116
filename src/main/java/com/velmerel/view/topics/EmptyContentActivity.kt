/*
 * Reads the source string from the launching intent and renders the matching empty-state content
 * inside the app theme. The back gesture and the close button both finish the activity and call
 * closeScreen, but they use different transitions.
 */
package com.velmerel.view.topics

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.topics.EmptyContentScreen
import app.transition.BaseActivity
import app.utils.ActivityUtils
import app.utils.AppConstants

class EmptyContentActivity : BaseActivity() {
    /**
     * Stays "fromMenu" when the intent has no source extra, which gives the default content
     * without a close button. If the extra exists but is not a String, getStringExtra yields null,
     * which also maps to the default.
     */
    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra(AppConstants.fromKey)) {
            source = intent.getStringExtra(AppConstants.fromKey)
        }

        // Back uses the vertical finish transition, matching the vertical start used by
        // TopicsActivity.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.finishActivityVertical(this@EmptyContentActivity)
            closeScreen(this@EmptyContentActivity)
        }

        setContent { renderContent(this) }
    }

    @Composable
    private fun renderContent(activity: EmptyContentActivity) {
        AppTheme {
            renderEmptyContent(activity)
        }
    }

    @Composable
    private fun renderEmptyContent(activity: EmptyContentActivity) {
        val state = EmptyContent.forSource(activity.source)

        EmptyContentScreen(
            content = state,
            onClose = { navigateToTopics(activity) }
        )
    }

    /**
     * Reached from the close button, which finishes with the horizontal transition rather than the
     * vertical one used for back.
     */
    private fun navigateToTopics(activity: EmptyContentActivity) {
        ActivityUtils.finishActivityHorizontal(activity)
        activity.closeScreen(activity)
    }
}
