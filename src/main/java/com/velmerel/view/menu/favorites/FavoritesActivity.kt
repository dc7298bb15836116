/*
 * Shows the stored favorite quotes in a list that can be searched and sorted, and lets each quote
 * be opened, shared, unfavorited, deleted or sent to a collection screen. Search text, sort
 * choices, favorite toggles, deletions and returns from the collection screen all lead to
 * refreshList. It rebuilds the quotes field from Favorites, filters and sorts it, chooses the
 * empty state and submits the result to the adapter. Adapter positions index into that same quotes
 * list. The launch source decides the back icon and how leaving the screen is handled.
 */
package com.velmerel.view.menu.favorites

import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.CategoryTracker
import cf.CollectionIntents
import cf.Favorites
import cf.FavoritesWriter
import cf.ShareHelper
import com.velmerel.facts.R
import com.velmerel.view.menu.setContent
import com.velmerel.view.menu.setTextMessage
import com.velmerel.utils.attachDivider
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import app.transition.BaseActivity
import helpers.finishWithSelection
import helpers.navigateBack
import java.util.Collections
import lg.QuoteListEvent
import lg.QuotesAdapter
import nf.ActivityLauncher
import nf.ActivityUtils
import nf.IntentExtras
import nf.LazyUtils
import nf.ListUtils
import nf.QuoteComparators
import pf.BottomSpacingItemDecoration
import te.FavoritesBinding

class FavoritesActivity : BaseActivity() {

    private val binding by LazyUtils.lazyValue { FavoritesBinding.inflate(layoutInflater) }
    /**
     * 0 orders by addition date and 1 alphabetically. It starts at 0, so the first display uses
     * addition-date order.
     */
    private var sortMode = 0
    /**
     * Holds exactly the list last submitted to the adapter, so item positions from events and
     * dialogs index into it. It is replaced, not edited, on each refresh.
     */
    private var quotes: ArrayList<String> = arrayListOf()
    /**
     * Set together with searchText: it is true exactly when the query is non-empty.
     */
    private var searchActive = false
    private var searchText = ""
    /**
     * A scratch list rebuilt on every filter pass and then copied into quotes.
     */
    private var filteredQuotes: ArrayList<String> = arrayListOf()
    private lateinit var quotesAdapter: QuotesAdapter
    /**
     * Keeps its default when the intent lacks the extra. Only "fromSelector" changes the back icon
     * and the back handling; any other value, including null, navigates back.
     */
    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.track("Favorites View")

        if (intent.hasExtra(IntentExtras.SOURCE))
            source = intent.getStringExtra(IntentExtras.SOURCE)

        setupListeners()
        // Must run before refreshList, which uses the lateinit quotesAdapter.
        setupRecyclerView()
        showCloseIcon()

        // With no favorites at start, search and sort are hidden because there is nothing to act
        // on.
        hideSearchIconsIfEmpty()
        refreshList()
    }

    private fun showCloseIcon() {
        if(source == "fromSelector")
            binding.imgBack.setImageResource(R.drawable.ic_close)
    }

    private fun hideSearchIconsIfEmpty() {
        if (Favorites.getFavorites().isEmpty()) hideAll(binding.imgSearch, binding.imgOptions)
    }

    private fun setupRecyclerView() {
        quotesAdapter =
            QuotesAdapter(handler = { event ->
                when (event) {
                    is QuoteListEvent.QuoteClickedEvent ->
                        FavoritesWriter.openQuote(this, quotes[event.position], CategoryTracker.category(this))
                    is QuoteListEvent.AddToCollectionEvent -> openAddToCollection(event.position)
                    is QuoteListEvent.RemoveFromCollectionEvent -> openRemoveFromCollection(event.position)
                    is QuoteListEvent.ShareQuoteEvent -> FavoritesWriter.shareQuote(this, quotes[event.position])
                    is QuoteListEvent.FavoriteQuoteEvent -> {
                        // refreshList rereads Favorites, so the list reflects the toggle at once.
                        FavoritesWriter.toggleFavorite(quotes[event.position])
                        refreshList()
                    }
                    is QuoteListEvent.ItemOptionsEvent -> showItemOptions(event.position)
                }
            }, 0)
        binding.listFavorites.addItemDecoration(
            BottomSpacingItemDecoration(
                spacing = resources.getDimensionPixelOffset(
                    R.dimen.size_03
                )
            )
        )
        binding.listFavorites.adapter = quotesAdapter
    }

    private fun setupListeners() {
        binding.imgOptions.setOnClickListener { showSortDialog() }
        // System back and toolbar back each run their own hook first, then share
        // handleBackPressed.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.beforeSystemBack(this@FavoritesActivity)
            handleBackPressed()
        }
        binding.imgBack.setOnClickListener {
            ActivityUtils.beforeToolbarBack(this)
            handleBackPressed()
        }
        binding.listFavorites.attachDivider(lifecycle, binding.linearDivider)
        binding.relativeSearch.onClearClick = { resetSearchUi() }
        // Fires per text change. Clearing the text turns search off, so the next refresh shows all
        // favorites again.
        binding.relativeSearch.onSearchText = {
            searchText = it
            searchActive = it.isNotEmpty()
            refreshList()
        }
        // Opening the search field does not refresh the list; filtering starts only when text
        // arrives.
        binding.imgSearch.setOnClickListener {
            binding.relativeSearch.show()
            binding.txtSection.hide()
            binding.imgSearch.hide()
            binding.relativeSearch.showKeyboard()
        }
    }

    private fun handleBackPressed() {
        if(source == "fromSelector") finishWithSelection()
        else navigateBack()
    }

    private fun resetSearchUi() {
        hideAll(binding.relativeSearch, binding.linearEmpty)
        showAll(binding.txtSection, binding.imgSearch)
        binding.relativeSearch.clearSearch()
        searchText = ""
        searchActive = false
        // clearSearch's empty query has refreshed the list. The search icons are hidden again if
        // no favorites remain.
        hideSearchIconsIfEmpty()
    }

    private fun showSortDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
        builder.setItems(R.array.options_sort
        ) { _, option -> onSortOptionSelected(option) }
        builder.create().show()
    }

    // The first option selects alphabetical order (mode 1), the second addition date (mode 0).
    private fun onSortOptionSelected(option: Int) {
        when (option) {
            0 -> {
                sortMode = 1
                refreshList()
            }
            1 -> {
                sortMode = 0
                refreshList()
            }
        }
    }

    private fun refreshList() {
        binding.linearEmpty.setTextMessage(getString(R.string.empty_favorites_message, getString(R.string.quotes)))

        // filterQuotes loads from Favorites itself, so both branches leave quotes freshly built
        // from storage.
        if (searchActive) {
            filterQuotes()
        } else {
            quotes = ListUtils.toArrayList(Favorites.getFavorites().toList())
        }

        when (sortMode) {
            0 -> {
                Analytics.track("Favorites - Sort Addition Date")
                // Collections.sort is stable, so quotes the comparator treats as equal keep this
                // reversed order.
                quotes.reverse()
                Collections.sort(quotes, QuoteComparators.AdditionDateComparator())
            }
            1 -> {
                Analytics.track("Favorites - Sort Alphabetically")
                Collections.sort(quotes, QuoteComparators.AlphabeticalComparator())
            }
        }

        if (quotes.isEmpty()) {
            binding.linearEmpty.show()
            binding.listFavorites.hide()
            // Tells the two empty cases apart. If there are no favorites at all, it shows the
            // empty-favorites art. If favorites exist but the query matched none, for example
            // "xyz" against ["Sun rises"], it shows "no results".
            if (ListUtils.toArrayList(Favorites.getFavorites().toList()).isEmpty())
                binding.linearEmpty.setContent(R.drawable.img_empty_favorites, R.string.empty_favorites, null)
            else
                binding.linearEmpty.setContent(R.drawable.img_empty_search, R.string.no_results_found, null)
        } else {
            binding.linearEmpty.hide()
            binding.listFavorites.show()
        }

        // Keeps the search icon hidden while a query is active, even after a refresh triggered by
        // something else.
        if(searchActive) binding.imgSearch.hide()

        quotesAdapter.submitList(FavoritesWriter.toItems(quotes))
    }

    private fun showItemOptions(position: Int) {
        // The chosen index goes through OptionMapper. The position is captured when the dialog
        // opens and indexes into quotes as it was then.
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_quotes) { _, which -> handleOption(OptionMapper().map(which), position) }
            .create()
            .show()
    }

    private fun openAddToCollection(position: Int) {
        // Adding and removing both use the same launcher, so returning from either screen
        // refreshes the list.
        val intent = CollectionIntents.addToCollectionIntent(this, quotes[position]).putExtra("is_picker", true)
        ActivityLauncher.launch(addToCollectionLauncher, this, intent)
    }

    private fun openRemoveFromCollection(position: Int) {
        val intent = CollectionIntents.removeFromCollectionIntent(this, quotes[position]).putExtra("is_picker", true)
        ActivityLauncher.launch(addToCollectionLauncher, this, intent)
    }

    /**
     * Registered as a property so that registration happens at construction, before the activity
     * starts. The result is ignored; any return simply refreshes the list.
     */
    private val addToCollectionLauncher = registerForActivityResult(StartActivityForResultContract()) {
        refreshList()
    }

    private fun handleOption(option: ItemOption, position: Int) {
        if (option is ItemOption.ShareOption) {
            val quote =
                FavoritesWriter.getQuote(1, quotes[position], true)
            // With an author, the text is "text\nauthor", trimmed, so "Be kind" by "Anon" becomes
            // "Be kind\nAnon". Otherwise only the quote text is shared.
            if (!quote.author.isNullOrEmpty())
                ShareHelper.share(this, (quote.text + "\n" + quote.author).trim())
            else
                ShareHelper.share(this, quote.text)
        } else if (option is ItemOption.AddToCollectionOption) {
            openAddToCollection(position)
        } else if (option is ItemOption.DeleteOption) {
            // If this was the last favorite, refreshList then shows the empty-favorites state.
            Favorites.removeFavorite(quotes[position])
            refreshList()
        }
    }

    /**
     * Actions that the item options dialog can map to.
     */
    private sealed class ItemOption {
        object ShareOption : ItemOption()
        object DeleteOption : ItemOption()
        sealed class AddToCollectionOption : ItemOption()
    }

    private fun filterQuotes() {
        Analytics.track("Favorites - Search Start")
        filteredQuotes = arrayListOf()
        quotes = ListUtils.toArrayList(Favorites.getFavorites().toList())
        for (item in quotes) {
            // Case-insensitive substring match, so "SUN" matches "the sun rises". A duplicate
            // string is kept only at its first occurrence.
            if (item.lowercase().contains(searchText.lowercase()) && !filteredQuotes.contains(item))
                filteredQuotes.add(item)
        }
        quotes = ArrayList(filteredQuotes)
        // Logged on every filter pass, which happens on each search text change, with the
        // lowercased query and the match count.
        Analytics.track(
            "Searched Favorites",
            mapOf(
                "Text" to searchText.lowercase(),
                "Results" to quotes.size.toString(),
                ),
        )
    }

    private class OptionMapper {
        fun map(index: Int): ItemOption {
            // Index 0 gives Delete; every other index, including 1, gives Share.
            return if (index == 0) ItemOption.DeleteOption else ItemOption.ShareOption
        }
    }

}
