/*
 * Shows the quote search screen in Compose and keeps the search query across recreation. onCreate
 * loads the query before setting content, the content reads it from the activity, and
 * onSaveInstanceState writes it back under the same key.
 */
package com.velmerel.view.categories

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import app.transition.BaseActivity
import app.theme.AppTheme
import utils.ExtraKeys
import nf.ActivityUtils

class QuotesSearchActivity : BaseActivity() {

    internal var searchQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the launch intent, so a restored query is kept; if both are
        // missing the query stays null.
        searchQuery = savedInstanceState?.getString(ExtraKeys.QUERY)
            ?: intent.getStringExtra(ExtraKeys.QUERY)

        setContent {
            AppTheme {
                QuotesSearchContent(activity = this@QuotesSearchActivity)
            }
        }
    }

    /** Reports the back tap and closes the search. */
    internal fun navigateBack(activity: Activity) {
        ActivityUtils.logBack(activity)
        activity.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ExtraKeys.QUERY, searchQuery)
    }
}
