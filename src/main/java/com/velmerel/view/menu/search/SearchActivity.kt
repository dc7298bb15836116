/*
 * Runs the quote search screen. It shows resource-provided suggestions until a search runs, then
 * shows either the matching quotes or an empty state. Searching from the keyboard or from a
 * suggestion tap only happens for premium users; everyone else is sent to the paywall instead.
 * Quote list events look up quotes by position in searchResults, and after copy, favorite or a
 * return from the collection picker the list is rebuilt from that same field. Two result launchers
 * handle returns: a successful paywall hides the unlock prompt, and any collection picker return
 * refreshes the list.
 */
package com.velmerel.view.menu.search

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import com.velmerel.managers.AnalyticsManager as Analytics
import com.velmerel.managers.CollectionsManager
import cf.FavoritesWriter
import cf.NavigationUtils
import cf.PremiumUtils
import cf.QuotesSearchRepository
import cf.ShareHelper
import com.velmerel.facts.R
import com.velmerel.utils.bindDivider
import com.velmerel.utils.hide
import com.velmerel.utils.hideViews
import com.velmerel.utils.show
import com.velmerel.utils.showViews
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as StartActivityForResultContract
import app.transition.BaseActivity
import com.velmerel.view.menu.search.adapters.SuggestionsAdapter
import lg.QuoteListEvent
import lg.QuotesAdapter
import nf.ActivityUtils
import nf.IntentExtras
import com.velmerel.utils.KeyboardUtils
import nf.launch
import nf.viewBinding
import pf.BottomSpacingItemDecoration
import te.SearchBinding

class SearchActivity : BaseActivity(), SuggestionsAdapter.Callback {

    private val binding by viewBinding { SearchBinding.inflate(layoutInflater) }
    /**
     * Replaced as a whole on each search; adapter positions index into it, so it must always match
     * the list the adapter was last given.
     */
    private var searchResults: List<String> = emptyList()
    /**
     * Kept separately from the adapter because onSuggestionClick reads the tapped text by
     * position; the adapter receives its own ArrayList copy.
     */
    private val suggestions = mutableListOf<String>()
    private lateinit var quotesAdapter: QuotesAdapter
    private lateinit var suggestionsAdapter: SuggestionsAdapter

    /**
     * Launchers are created as property initializers so they are registered before the activity
     * starts, as the Activity Result API requires.
     */
    private val paywallLauncher = registerForActivityResult(StartActivityForResultContract()) { onPurchaseResult(it) }
    private val collectionLauncher = registerForActivityResult(StartActivityForResultContract()) { refreshQuotesAfterResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Search View")

        setupListeners()
        setupSuggestions()
        setupQuotesList()
        // Premium users never need the unlock prompt, so it is removed from layout.
        if (PremiumUtils.isPremium()) binding.txtUnlockAll.visibility = View.GONE
    }

    private fun setupListeners() = with(binding) {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.closeWithTransition(this@SearchActivity)
            closeScreen(this@SearchActivity)
        }

        btnGoPremium.setOnClickListener {
            ActivityUtils.openPaywallFromActivity(this@SearchActivity)
            closeScreen(this@SearchActivity)
        }

        txtUnlockAll.setOnClickListener {
            openPaywall()
        }

        // Returns the screen to its suggestion state; setupSuggestions rebuilds the suggestion
        // adapter from resources.
        imgClearSearch.setOnClickListener {
            editSearch.setText("")
            showViews(listSuggestions, txtsuggestions)
            hideViews(listSearch, imgClearSearch)
            setupSuggestions()
        }

        // The search action is always consumed, but empty text does nothing; other IME actions
        // return false so default handling still applies.
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.text.toString().isNotEmpty()) {
                    if (PremiumUtils.isPremium()) {
                        performSearch(editSearch.text.toString())
                    } else {
                        openPaywall()
                    }
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        listSearch.bindDivider(lifecycle, linearDivider)
        listSuggestions.bindDivider(lifecycle, linearDivider)
    }

    private fun setupSuggestions() = with(binding) {
        // Cleared first because the clear button calls this again, and appending alone would
        // duplicate every suggestion.
        suggestions.clear()
        suggestions += resources.getStringArray(R.array.suggestions).toList()
        suggestionsAdapter = SuggestionsAdapter(ArrayList(suggestions), this@SearchActivity, this@SearchActivity)
        listSuggestions.adapter = suggestionsAdapter
    }

    private fun setupQuotesList() = with(binding) {
        quotesAdapter = QuotesAdapter(
            { event ->
                when (event) {
                    is QuoteListEvent.QuoteClickedEvent -> {
                        // event.position indexes searchResults, which holds because the adapter's
                        // list is always built from it.
                        FavoritesWriter.openQuote(this@SearchActivity, searchResults[event.position], null)
                    }
                    is QuoteListEvent.AddToCollectionEvent -> {
                        launchAddToCollection(event.position)
                    }
                    is QuoteListEvent.RemoveFromCollectionEvent -> {
                        launchRemoveFromCollection(event.position)
                    }
                    is QuoteListEvent.CopyQuoteEvent -> {
                        FavoritesWriter.copyQuote(searchResults[event.position])
                        // Resubmitting the rebuilt states lets rows reflect the change just made.
                        quotesAdapter.submitList(FavoritesWriter.toQuoteStates(searchResults))
                    }
                    is QuoteListEvent.FavoriteQuoteEvent -> {
                        FavoritesWriter.toggleFavorite(searchResults[event.position])
                        quotesAdapter.submitList(FavoritesWriter.toQuoteStates(searchResults))
                    }
                    is QuoteListEvent.ShareQuoteEvent -> {
                        ShareHelper.share(this@SearchActivity, searchResults[event.position])
                    }
                    else -> Unit
                }
            },
            3
        )

        listSearch.addItemDecoration(
            BottomSpacingItemDecoration(verticalSpacing = resources.getDimensionPixelOffset(R.dimen.size_03))
        )

        listSearch.adapter = quotesAdapter
    }

    /**
     * For non-premium users the tapped text fills the field and the clear icon shows, but
     * suggestions stay visible because no search runs.
     */
    override fun onSuggestionClick(position: Int) = with(binding) {
        editSearch.setText(suggestions[position])

        Analytics.logEvent("Search Suggestion Touched")
        Analytics.logEvent(
            event = "Search Screen - Suggestion Cell Tapped",
            params = mapOf("Value" to suggestions[position])
        )

        if (PremiumUtils.isPremium()) {
            performSearch(suggestions[position])
        } else {
            imgClearSearch.show()
            openPaywall()
        }
    }

    private fun performSearch(value: String) = with(binding) {
        KeyboardUtils.hide(this@SearchActivity, editSearch)

        Analytics.logEvent("Searched")

        // Stored before the view toggling below, so list events after this point use the new
        // results.
        searchResults = QuotesSearchRepository.search(value)

        hideViews(listSuggestions, txtsuggestions)
        showViews(imgClearSearch)

        // With zero results, for example a term no quote matches, the empty view replaces the list
        // and the adapter keeps its previous items hidden.
        if(searchResults.isEmpty()){
            linearEmpty.show()
            listSearch.hide()
        } else {
            listSearch.show()
            linearEmpty.hide()
            quotesAdapter.updateQuotes(FavoritesWriter.toQuoteStates(searchResults))
        }
    }

    private fun launchAddToCollection(position: Int){
        // The "is_picker" extra is added to the intent CollectionsManager builds; the picker's
        // result comes back through collectionLauncher.
        val intent = CollectionsManager.addTo(this, searchResults[position])
            .putExtra("is_picker", true)
        collectionLauncher.launch(this, intent)
    }

    private fun launchRemoveFromCollection(position: Int){
        val intent = CollectionsManager.removeFrom(this, searchResults[position])
            .putExtra("is_picker", true)
        collectionLauncher.launch(this, intent)
    }

    /**
     * The result code is ignored; the list is rebuilt from the current searchResults after every
     * return, since collection membership may have changed.
     */
    private fun refreshQuotesAfterResult(result: ActivityResult) {
        quotesAdapter.updateQuotes(FavoritesWriter.toQuoteStates(searchResults))
    }

    private fun openPaywall() {
        paywallLauncher.launch(NavigationUtils.PaywallNavigator.createIntent(this).putExtra(IntentExtras.SOURCE, "Search"))
    }

    /**
     * Only RESULT_OK hides the unlock prompt; no search is re-run, so the user must search again
     * after buying.
     */
    private fun onPurchaseResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            binding.txtUnlockAll.hide()
        }
    }
}
