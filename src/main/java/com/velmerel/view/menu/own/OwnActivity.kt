/*
 * Shows the user's own added quotes from WordStore, with search, two sort orders and per-item
 * actions. showQuotes is the central refresh: it reloads quotesCleared from the store (filtered
 * when a search is active), sorts it by sortMode, switches between the list and the empty state,
 * and submits the result to the adapter. Adapter events carry a position that is read back against
 * quotesCleared, so that list must stay in the order last submitted. Adding or editing goes
 * through addQuoteLauncher and collection picks through pickerLauncher; each refreshes the list
 * when it returns. The source extra selects both the exit flow and the done-button icon.
 */
package com.velmerel.view.menu.own

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.velmerel.facts.R
import com.velmerel.view.menu.setState
import com.velmerel.view.menu.setTextMessage
import com.velmerel.utils.attachScrollDivider
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.utils.customviews.ToolbarSearchView
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.CategoryTracker
import cf.CollectionIntents
import cf.FavoritesWriter
import cf.WordStore
import app.transition.BaseActivity
import lg.QuoteListEvent
import lg.QuotesAdapter
import nf.IntentExtras
import nf.QuoteComparators
import helpers.applyEnterTransition
import helpers.finishFromMenu
import helpers.finishFromSelector
import helpers.handleBackPress
import helpers.handleCloseClick
import helpers.launchActivity
import helpers.lazyUnlocked
import app.utils.toArrayList
import pf.BottomSpacingItemDecoration
import databinding.ActivityOwnBinding
import java.util.Collections
import java.util.Locale

class OwnActivity : BaseActivity() {

    private val binding by lazyUnlocked { ActivityOwnBinding.inflate(layoutInflater) }
    private lateinit var mQuotesListAdapter: QuotesAdapter
    /**
     * The list currently on screen, after filtering and sorting; each showQuotes call replaces it,
     * and every position from the adapter or the options dialog indexes into it.
     */
    private var quotesCleared: ArrayList<String> = arrayListOf()
    private var isSearching: Boolean = false
    private var searchQuery: String = ""
    private var filteredQuotes = arrayListOf<String>()
    /**
     * Starts at 0, so the first display uses the addition-date order until the sort dialog changes
     * it.
     */
    private var sortMode: Int = 0 // (0) time added (1) alphabetical
    /**
     * Only the value "fromSelector" changes behaviour; anything else, null included, takes the
     * menu exit path and keeps the default done icon.
     */
    private var source: String? = "fromMenu"

    /**
     * Refreshes only on RESULT_OK. It goes through updateQuotesList so the search and options
     * icons, hidden when the store was empty, come back.
     */
    private val addQuoteLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                updateQuotesList()
            }
        }
    /**
     * Refreshes whatever result code the picker returns.
     */
    private val pickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            showQuotes()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Add Your Own View")

        if (intent.hasExtra(IntentExtras.EXTRA_SOURCE)) {
            source = intent.getStringExtra(IntentExtras.EXTRA_SOURCE)
        }

        // setupList must run before showQuotes, because showQuotes calls submitList on the
        // lateinit adapter. hideSearchIfEmpty runs first and also fills quotesCleared.
        with(binding) {
            setupListeners()
            hideSearchIfEmpty()
            setupList()
            showQuotes()
        }
    }

    // -------------------------------------------------------------------------
    // Setup
    // -------------------------------------------------------------------------

    private fun ToolbarSearchView.setupSearchField() {
        onClearClick = { resetSearchUi() }
        // An empty query turns searching off, so clearing the text brings back the full list.
        onSearchText = { query ->
            searchQuery = query
            isSearching = query.isNotEmpty()
            showQuotes()
        }
    }

    private fun ActivityOwnBinding.setupScrollDivider() {
        listRaltaTor.attachScrollDivider(lifecycle, binding.linearDivider)
    }

    /**
     * Besides hiding the icons when nothing is stored, this reloads quotesCleared from the store
     * as a side effect.
     */
    private fun hideSearchIfEmpty() {
        quotesCleared = WordStore.getQuotes().toArrayList()
        if (quotesCleared.isEmpty()) {
            binding.imgSearch.hide()
            binding.imgOptions.hide()
        }
    }

    private fun setupList() {
        with(binding) {
            // Each event position is resolved against quotesCleared, the sorted and filtered list,
            // and not against the store's own order.
            mQuotesListAdapter = QuotesAdapter(
                { event ->
                    when (event) {
                        is QuoteListEvent.QuoteClickedEvent ->
                            FavoritesWriter.openQuote(this@OwnActivity, quotesCleared[event.position], CategoryTracker.getSelectedCategory(this@OwnActivity))

                        is QuoteListEvent.AddToCollectionEvent ->
                            pickQuoteToAdd(event.position)

                        is QuoteListEvent.RemoveFromCollectionEvent -> {
                            pickQuoteToRemove(event.position)
                        }

                        is QuoteListEvent.ShareQuoteEvent ->
                            FavoritesWriter.shareQuote(this@OwnActivity, quotesCleared[event.position])

                        is QuoteListEvent.OptionsClickedEvent -> showOptionsDialog(event.position)

                        is QuoteListEvent.CopyQuoteEvent -> {
                            // Refreshes after copying or favoriting so the submitted items show
                            // the new state.
                            FavoritesWriter.copyQuote(quotesCleared[event.position])
                            showQuotes()
                        }

                        is QuoteListEvent.FavoriteQuoteEvent -> {
                            FavoritesWriter.favoriteQuote(quotesCleared[event.position])
                            showQuotes()
                        }
                    }
                },
                4
            )

            listRaltaTor.addItemDecoration(BottomSpacingItemDecoration(spacing = resources.getDimensionPixelOffset(R.dimen.size_03)))
            listRaltaTor.setAdapter(mQuotesListAdapter)

            // Use a close icon when opened from the selector
            if (source == "fromSelector") buttonDone.setImageResource(R.drawable.ic_close)
        }
    }

    private fun setupListeners() {
        with(binding) {
            // The back gesture runs handleBackPress and then the same exit flow as the done
            // button.
            onBackPressedDispatcher.addCallback {
                handleBackPress(this@OwnActivity)
                handleDone()
            }

            buttonDone.setOnClickListener { onDoneClick(it) }
            buttonAdd.setOnClickListener { onAddOwnClick(it) }
            setupScrollDivider()
            imgOptions.setOnClickListener { onSortClick(it) }
            relativeSearch.setupSearchField()
            imgSearch.setOnClickListener { onSearchIconClick(this, it) }
        }
    }

    private fun onDoneClick(view: View) {
        handleCloseClick(this)
        handleDone()
    }

    private fun onAddOwnClick(view: View) {
        addQuoteLauncher.launch(Intent(this, AddOwnActivity::class.java))
        applyEnterTransition()
    }

    private fun onSortClick(view: View) {
        showSortDialog()
    }

    // -------------------------------------------------------------------------
    // Core logic
    // -------------------------------------------------------------------------

    /** Executes the correct exit flow based on where we came from. */
    private fun handleDone() {
        // Finishes through the selector path only when the activity was opened with source
        // "fromSelector"; every other value finishes through the menu path.
        if (source == "fromSelector") {
            finishFromSelector()
        } else {
            finishFromMenu()
        }
    }

    private fun pickQuoteToAdd(position: Int) {
        // The quote text at the displayed position goes to the collection screen. Its result
        // returns through pickerLauncher, which refreshes the list.
        val i = CollectionIntents.addToCollectionIntent(this, quotesCleared[position])
            .putExtra("is_picker", true)
        launchActivity(pickerLauncher, this, i)
    }

    private fun pickQuoteToRemove(position: Int) {
        val i = CollectionIntents.removeFromCollectionIntent(this, quotesCleared[position])
            .putExtra("is_picker", true)
        launchActivity(pickerLauncher, this, i)
    }

    private fun onSearchIconClick(binding: ActivityOwnBinding, view: View) {
        with(binding) {
            relativeSearch.show()
            txtSection.hide()
            imgSearch.hide()
            relativeSearch.showKeyboard()
        }
    }

    /**
     * The icons are shown first, and then hideSearchIfEmpty hides them again if the store has
     * become empty. The search state is cleared before showQuotes so the refresh loads the
     * unfiltered list.
     */
    private fun resetSearchUi() {
        with(binding) {
            relativeSearch.hide()
            txtSection.show()
            linearEmpty.hide()
            imgSearch.show()
            relativeSearch.clearSearch()
            searchQuery = ""
            isSearching = false
            hideSearchIfEmpty()
            showQuotes()
        }
    }

    /**
     * Shows both icons unconditionally. If a search is still active, showQuotes hides imgSearch
     * again.
     */
    private fun updateQuotesList() {
        with(binding) {
            imgSearch.show()
            imgOptions.show()
            showQuotes()
        }
    }

    // -------------------------------------------------------------------------
    // Filtering & sorting
    // -------------------------------------------------------------------------

    private fun filterQuotes() {
        // Reloads the full store and keeps each quote that contains the query, case-insensitively
        // in the default locale, skipping exact duplicates. For example, the query "Sun" matches
        // "the sunrise", and a quote stored twice appears only once. Both analytics events fire on
        // every refresh while searching.
        with(binding) {
            Analytics.logEvent("Add Your Own - Search Start")
            filteredQuotes = arrayListOf()
            quotesCleared = WordStore.getQuotes().toArrayList()

            for (quote in quotesCleared) {
                if (quote.lowercase(Locale.getDefault())
                        .contains(searchQuery.lowercase(Locale.getDefault())) &&
                    !filteredQuotes.contains(quote)
                ) {
                    filteredQuotes.add(quote)
                }
            }

            // Copies the matches into a fresh list, so the sort that follows in showQuotes does
            // not reorder filteredQuotes.
            quotesCleared = arrayListOf()
            quotesCleared.addAll(filteredQuotes)

            Analytics.logEvent("Searched Own", mapOf("Text" to searchQuery.lowercase(Locale.getDefault())))
        }
    }

    // -------------------------------------------------------------------------
    // UI refresh
    // -------------------------------------------------------------------------

    private fun showQuotes() {
        with(binding) {
            linearEmpty.setTextMessage(getString(R.string.empty_own_message, getString(R.string.quotes)))

            // When not searching, the whole store is displayed.
            if (isSearching) filterQuotes() else
                quotesCleared = WordStore.getQuotes().toArrayList()

            when (sortMode) {
                0 -> {
                    Analytics.logEvent("Add Your Own - Sort Addition Date")
                    // The list is reversed before sorting. Collections.sort is stable, so quotes
                    // the comparator treats as equal keep the reversed store order.
                    quotesCleared.reverse()
                    Collections.sort(quotesCleared, QuoteComparators.AdditionDateComparator())
                }

                1 -> {
                    Analytics.logEvent("Add Your Own - Sort Alphabetically")
                    Collections.sort(quotesCleared, QuoteComparators.AlphabeticalComparator())
                }

            }

            when {
                // An empty result is shown in one of two ways. Rereading the store tells the cases
                // apart: nothing added yet gives the empty-own state, and a search with no match
                // gives the no-results state.
                quotesCleared.isEmpty() -> {
                    linearEmpty.show()
                    listRaltaTor.hide()
                    if (WordStore.getQuotes().toArrayList().isEmpty()) {
                        linearEmpty.setState(R.drawable.img_empty_own, R.string.empty_added, null)
                    } else {
                        linearEmpty.setState(R.drawable.img_empty_search, R.string.no_results_found, null)
                    }
                }

                else -> {
                    linearEmpty.hide()
                    listRaltaTor.show()
                }
            }

            // updateQuotesList may have just shown the search icon, so it is hidden again while
            // the search field is open.
            if (isSearching) imgSearch.hide()
            mQuotesListAdapter.submitList(FavoritesWriter.toQuoteItems(quotesCleared))
        }
    }

    private fun showSortDialog() {
        // Dialog item 0 selects alphabetical order (mode 1) and item 1 selects time added (mode
        // 0). Any other index changes nothing.
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_sort) { _, which ->
                when (which) {
                    0 -> {
                        sortMode = 1
                        showQuotes()
                    }

                    1 -> {
                        sortMode = 0
                        showQuotes()
                    }
                }
            }
            .create()
            .show()
    }

    private fun showOptionsDialog(position: Int) {
        with(binding) {
            AlertDialog.Builder(this@OwnActivity, R.style.DialogStyleSmall)
                .setItems(R.array.options_list_quotes_edit) { dialog, item ->
                    when (item) {
                        // Sends the whole displayed list with the position, so the position refers
                        // to the current sorted and filtered order. The result comes back through
                        // addQuoteLauncher.
                        0 -> {
                            val intent = Intent(this@OwnActivity, AddOwnActivity::class.java).apply {
                                putExtra(IntentExtras.EXTRA_QUOTES, quotesCleared)
                                putExtra(IntentExtras.EXTRA_POSITION, position)
                            }
                            addQuoteLauncher.launch(intent)
                            applyEnterTransition()
                        }

                        1 -> {
                            // Removes by quote text, not by index. If the store is now empty, the
                            // search and options icons are hidden before the refresh shows the
                            // empty state.
                            WordStore.removeQuote(quotesCleared[position])
                            if (WordStore.getQuotes().isEmpty()) {
                                imgSearch.hide()
                                imgOptions.hide()
                            }
                            showQuotes()
                        }
                    }
                }
                .create()
                .show()
        }
    }
}
