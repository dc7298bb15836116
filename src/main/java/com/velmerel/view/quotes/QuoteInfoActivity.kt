/*
 * Shows a single quote together with a link extracted from it, wrapped in the app theme. On first
 * creation the quote comes from the launching intent; after recreation it comes from the saved
 * state. In both cases the link is derived again with QuoteHelper.extractLink. If no link can be
 * derived, the activity closes before any content is set.
 */
package com.velmerel.view.quotes

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.velmerel.managers.QuoteHelper
import app.quotes.QuoteInfoScreen
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants

class QuoteInfoActivity : BaseActivity() {

    /**
     * Raw quote text, and the only value written in onSaveInstanceState, because quoteSubtitle can
     * always be recomputed from it.
     */
    private var quoteTitle: String? = null
    private var quoteSubtitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            quoteTitle = intent.getStringExtra(AppConstants.extraQuote)
            quoteSubtitle = quoteTitle?.let(QuoteHelper::extractLink)
        } else {
            quoteTitle = savedInstanceState.getString(AppConstants.extraQuote)
            quoteSubtitle = quoteTitle?.let(QuoteHelper::extractLink)
        }

        // This is null both when the extra or saved value is missing and when extractLink yields
        // null for the quote, and returning here skips setContent entirely.
        if (quoteSubtitle == null) {
            finish()
            return
        }

        setContent {
            QuoteInfoContent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(AppConstants.extraQuote, quoteTitle)
    }

    @Composable
    private fun QuoteInfoContent() {
        AppTheme {
            QuoteInfoBody()
        }
    }

    @Composable
    private fun QuoteInfoBody() {
        QuoteInfoScreen(
            quote = quoteTitle.orEmpty(),
            url = quoteSubtitle.orEmpty(),
            onBackClicked = ::closeScreen,
        )
    }

    private fun closeScreen() {
        finish()
    }
}
