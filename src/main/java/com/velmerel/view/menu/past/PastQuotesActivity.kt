/*
 * Shows the user's past quotes as a list and sends each row action to the quote helpers.
 * refreshQuotes rebuilds `quotes` from PastQuotesManager and reverses it. For non-premium users it
 * then trims the list to eight entries before handing it to the adapter. Every adapter event and
 * dialog choice reads `quotes` by the row position it carries. The collection picker and the
 * paywall are started through result launchers whose callbacks call refreshQuotes again, so the
 * list and the trim are recomputed when those screens return.
 */
package com.velmerel.view.menu.past

import lg.QuoteListEvent
import lg.QuotesAdapter
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.transition.BaseActivity
import com.velmerel.facts.R
import com.velmerel.model.Quote
import com.velmerel.utils.attachScrollDivider
import com.velmerel.utils.hideView
import com.velmerel.utils.showView
import databinding.PastQuotesBinding
import pf.BottomSpacingItemDecoration
import nf.ActivityLauncher
import nf.ActivityUtils
import nf.IntentExtras
import helpers.fastLazy
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.CategoryTracker
import cf.CollectionIntents
import cf.FavoritesWriter
import cf.NavigationUtils
import com.velmerel.managers.PastQuotesManager
import cf.PremiumUtils
import cf.ShareHelper
import java.util.Locale

class PastQuotesActivity : BaseActivity() {

    private val binding by fastLazy { PastQuotesBinding.inflate(layoutInflater) }
    /**
     * Each refresh replaces this list, and it must stay index-aligned with the items last
     * submitted to the adapter, because adapter events carry only a row position.
     */
    private var quotes: MutableList<String> = mutableListOf()
    /**
     * Assigned in setupQuotesList, and refreshQuotes submits to it, so setupQuotesList must run
     * before the first refresh.
     */
    private lateinit var mQuotesListAdapter: QuotesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("History View")

        setupListeners()
        setupQuotesList()

        // Comes after setupQuotesList so the lateinit adapter already exists when the first list
        // is submitted.
        refreshQuotes()
    }

    // ── Collection ACTIONS ──────────────────────────────────────

    private fun addQuoteToCollection(position: Int) {
        // The picker's result, whatever its code, reloads the list through pickerLauncher.
        val intent = CollectionIntents.addToCollectionIntent(this, quotes[position])
            .putExtra("is_picker", true)

        ActivityLauncher.launch(pickerLauncher, this, intent)
    }

    private fun removeQuoteFromCollection(position: Int) {
        val intent = CollectionIntents.removeFromCollectionIntent(this, quotes[position])
            .putExtra("is_picker", true)

        ActivityLauncher.launch(pickerLauncher, this, intent)
    }

    // ── Setup ──────────────────────────────────────────────────────────────────

    private fun setupQuotesList() {
        // Copy and favorite events call refreshQuotes afterwards so the rows show the changed
        // state, while the other events only open another screen, share sheet or dialog.
        mQuotesListAdapter = QuotesAdapter({ event ->
            when (event) {
                is QuoteListEvent.QuoteClickedEvent -> {
                    FavoritesWriter.openQuoteDetail(this, quotes[event.position], CategoryTracker.sourceFor(this))
                }
                is QuoteListEvent.AddToCollectionEvent -> {
                    addQuoteToCollection(event.position)
                }
                is QuoteListEvent.RemoveFromCollectionEvent -> {
                    removeQuoteFromCollection(event.position)
                }
                is QuoteListEvent.ShareQuoteEvent -> {
                    FavoritesWriter.shareText(this, quotes[event.position])
                }
                is QuoteListEvent.CopyQuoteEvent -> {
                    FavoritesWriter.copyQuote(quotes[event.position])
                    refreshQuotes()
                }
                is QuoteListEvent.FavoriteQuoteEvent -> {
                    FavoritesWriter.toggleFavorite(quotes[event.position])
                    refreshQuotes()
                }
                is QuoteListEvent.OptionsClickedEvent -> {
                    showOptionsDialog(event.position)
                }
            }
        }, 2)

        // Spacing is the size_03 dimension converted to whole pixels by getDimensionPixelOffset.
        binding.listCategories.addItemDecoration(
            BottomSpacingItemDecoration(space = resources.getDimensionPixelOffset(R.dimen.size_03))
        )

        binding.listCategories.adapter = mQuotesListAdapter
    }

    private fun setupListeners() = with(binding) {
        // System back plays the back transition before closing, whereas the close button uses the
        // close transition.
        onBackPressedDispatcher.addCallback(onBackPressed = {
            ActivityUtils.backTransition(this@PastQuotesActivity)
            closeScreen(this@PastQuotesActivity)
        })

        btnClose.setOnClickListener { onCloseClicked() }

        attachScrollDivider(binding.listCategories, lifecycle, binding.linearDivider)
        btnSeeOlderQuotes.setOnClickListener { onSeeOlderClicked() }
    }

    // ── Click handlers ─────────────────────────────────────────────────────────

    private fun onCloseClicked() {
        ActivityUtils.closeTransition(this)
        closeScreen(this@PastQuotesActivity)
    }

    /**
     * Opens the paywall tagged with the History source; the list is reloaded only if that screen
     * returns RESULT_OK.
     */
    private fun onSeeOlderClicked() {
        val intent = NavigationUtils.paywallIntent(this)
        intent.putExtra(IntentExtras.SOURCE, "History")
        historyLauncher.launch(intent)
        overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }

    private fun refreshQuotes() {

        // Reads the manager's list fresh on every call, and reversing it makes the manager's last
        // entry row 0.
        quotes = PastQuotesManager.pastQuotes().map { it.quote }.toMutableList()
        quotes.reverse()

        // With no history, the empty-state view replaces the list, and an empty list is still
        // submitted below.
        if (quotes.isEmpty()) {
            binding.linearEmpty.showView()
            binding.listCategories.hideView()
        } else {
            binding.linearEmpty.hideView()
            binding.listCategories.showView()
            // For non-premium users, the see-older button is revealed with the lowercased quotes
            // label and the list is capped at eight; for example, 12 quotes keep reversed indices
            // 0 to 7, while 5 quotes keep all 5.
            if (!PremiumUtils.isPremium()) {
                binding.btnSeeOlderQuotes.showView()
                val typeSeeOlder = getString(R.string.quotes).lowercase(Locale.ROOT)
                binding.btnSeeOlderQuotes.text = getString(R.string.history_table_view_seeolder, typeSeeOlder)
                val typeSeeOlderButton = getString(R.string.quotes).lowercase(Locale.ROOT)
                binding.btnSeeOlderQuotes.text = getString(R.string.history_table_view_seeolder, typeSeeOlderButton)
                // Non-premium users only see the most recent quotes
                quotes = if (quotes.size > 8) quotes.subList(0, 8) else quotes.subList(0, quotes.size)
            }
        }

        // Submits the possibly trimmed list, so adapter positions match indices into `quotes`.
        mQuotesListAdapter.submitList(FavoritesWriter.toAdapterItems(quotes))
    }

    /**
     * Both launchers are property initializers, so they are registered before the activity starts,
     * as the Activity Result API requires.
     */
    private val historyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> refreshOnOk(result) }

    private val pickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> refreshOnResult(result) }

    /**
     * Ignores the result code, so any return from the collection picker reloads the list.
     */
    private fun refreshOnResult(result: ActivityResult) = refreshQuotes()

    private fun refreshOnOk(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) refreshQuotes()
    }

    /**
     * Shares only the text when the author is null or empty, otherwise the text together with the
     * author.
     */
    private fun shareQuote(quote: Quote) {
        if (quote.author.isNullOrEmpty()) {
            ShareHelper.shareText(this, quote.text)
        } else {
            ShareHelper.shareTextWithAuthor(this, quote.text, quote.author ?: "")
        }
    }

    /**
     * Dialog item indices follow the order of options_list_past_quotes, and the row position is
     * captured here for the handler.
     */
    private fun showOptionsDialog(position: Int) {
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_past_quotes) { _, index ->
                onOptionSelected(position, index)
            }
            .create()
            .show()
    }

    /**
     * Index 0 opens the collection picker, 1 copies the quote, and 2 builds a Quote from the text
     * and shares it; any other index does nothing.
     */
    private fun onOptionSelected(position: Int, index: Int) {
        when (index) {
            0 -> {
                addQuoteToCollection(position)
            }

            1 -> {
                FavoritesWriter.copyQuote(quotes[position])
            }

            2 -> {
                val quote = FavoritesWriter.createQuote(1, quotes[position], true)
                shareQuote(quote)
            }
        }
    }
}
