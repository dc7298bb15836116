/*
 * Shows the user's collections and, when started with a quote, adds that quote to a tapped
 * collection or removes it from one, depending on the mode passed in the intent. onCreate reads
 * the quote, mode, source and picker flag, then wires the listeners and the list, and calls
 * updateUi. updateUi reloads collections from CollectionsManager and toggles the empty state, the
 * list and the buttons by premium state. Taps go through onCollectionClick: non-premium users are
 * sent to the paywall, while premium users either edit the collection and leave through
 * reloadCollections, or open its quotes. Screens opened from here report back through three
 * launchers that refresh the UI.
 */
package com.velmerel.view.menu.collections

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import adapters.CollectionsAdapter
import app.transition.BaseActivity
import bindings.CollectionsBinding
import com.velmerel.facts.R
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.utils.attachDivider
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.view.quotes.QuotesHomeActivity
import pf.CollectionItemDecoration
import pf.ItemSpacingDecoration
import nf.DateFormatter
import nf.IntentExtras
import helpers.QuoteTextUtils
import helpers.applyOpenTransition
import helpers.navigateBack
import helpers.prepareBackNavigation
import helpers.prepareCloseNavigation
import app.utils.toArrayList
import helpers.toast
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.CategoryTracker
import com.velmerel.managers.CollectionsManager
import cf.NavigationUtils.PaywallNavigator
import cf.PremiumUtils
import java.util.Date

class CollectionsActivity : BaseActivity(), CollectionsAdapter.Listener {

    private val binding by lazy { CollectionsBinding.inflate(layoutInflater) }
    private var adapter: CollectionsAdapter? = null

    private var quoteText: String? = null // Quote to add to or remove from a collection
    private var collections = ArrayList<Collection>()
    /**
     * Compared against "fromMenu", "fromHome", "fromCategories" and "fromFavorites" to choose
     * icons, visible buttons and the exit path.
     */
    private var source: String? = "fromMenu"
    private var isPicker = false
    /**
     * Modes 0 and 2 add quoteText to the tapped collection, and mode 1 removes it and lists only
     * collections that hold it; the value stays 2 when the extra is absent.
     */
    private var mode: Int = 2

    /**
     * The launchers are registered as field initializers, so registration happens before the
     * activity starts, which the result API requires.
     */
    private val addLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleAddResult(it)
    }
    private val quotesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onQuotesResult(it)
    }
    private val browseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBrowseResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Collections View")

        intent.apply {
            if (hasExtra(IntentExtras.EXTRA_QUOTE)) quoteText = getStringExtra(IntentExtras.EXTRA_QUOTE)
            if (hasExtra(IntentExtras.EXTRA_MODE)) mode = getIntExtra(IntentExtras.EXTRA_MODE, 2)
            if (hasExtra(IntentExtras.EXTRA_SOURCE)) source = getStringExtra(IntentExtras.EXTRA_SOURCE)
            // Read without a hasExtra check, because a missing extra yields the default false.
            isPicker = intent.getBooleanExtra("is_picker", false)
        }

        setupClickListeners()
        setupList()
        updateUi()
        updateActionButtons()
    }

    override fun onCollectionClick(position: Int) {
        // This is a var because both edit branches replace it with a modified copy before it is
        // saved.
        var collection = collections[position]
        if (quoteText != null){
            if (!PremiumUtils.isPremium()) {
                openSearch()
            } else {
                when (mode) {
                    0, 2 -> {
                        // Text already in stored form goes through cleanQuote first, so the new
                        // date prefix is put on the cleaned text.
                        if (quoteText!!.contains("%%")) quoteText = QuoteTextUtils.cleanQuote(quoteText!!)

                        // Add time to quote and save
                        quoteText = DateFormatter.format(Date(), "EEE, d MMMM yyyy") + " %% $quoteText"
                        Log.d("CollectionsActivity", "Adding to collection: $quoteText")
                        // The plusQuote extension cleans the stored text again, so the collection
                        // receives a UserQuote holding only the quote text.
                        collection = quoteText?.let { collection.plusQuote(it) } ?: collection

                        Analytics.logQuoteEvent("Added to Collection", quoteText, null, null, collection.name)
                    }
                    1 -> {
                        // The removal is refused when the collection is in use and holds a single
                        // quote, because removing it would empty a collection still being used.
                        if (CollectionsManager.isInUse(collection.id) && collection.quotes.size == 1) {
                            val toastText = getString(R.string.empty_using_collection)
                            toast(toastText)
                        } else {
                            Log.d("CollectionsActivity", "Removing from collection: ${quoteText?.let { QuoteTextUtils.cleanQuote(it) }}")
                            val quotes = collection.quotes.distinct().toArrayList()
                            // The list is de-duplicated, then every entry whose cleaned text
                            // matches the cleaned quote is dropped; for example, ["A","A","B"]
                            // with quote "A" becomes ["A","B"] and then ["B"].
                            val removed = quotes.filterNot { quote ->
                                QuoteTextUtils.cleanQuote(quote) == quoteText?.let { QuoteTextUtils.cleanQuote(it) }
                            }
                            collection = collection.copy(quotes = removed)
                                .remove(UserQuote(quote = QuoteTextUtils.cleanQuote(quoteText.orEmpty())))
                        }
                    }
                }

                // Both modes reach this save; when a removal was refused, the unchanged collection
                // is written back.
                CollectionsManager.updateCollection(collection)
                // The screen is left rather than refreshed, so the caller sees the edited
                // collection.
                reloadCollections()
            }
        } else { // Continue normal flow
            if (!PremiumUtils.isPremium()){
                openSearch()
            } else {
                // A non-empty collection becomes the active category in QuotesHomeActivity unless
                // the screen was opened from the menu; CLEAR_TOP with SINGLE_TOP reuses an
                // instance already on the back stack and finishes the activities above it.
                if (collection.quotes.isNotEmpty() && source != "fromMenu") {
                    CategoryTracker.setCategory(Category.fromCollection(collection))
                    val intent = Intent(this, QuotesHomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                } else {
                    openCollectionQuotes(collection)
                }
            }
        }
    }

    override fun onCollectionLongClick(position: Int) {
        showOptionsDialog(position)
    }

    private fun reloadCollections() {
        // No data is reloaded here: the screen closes when the source is "fromHome" or it runs as
        // a picker, and otherwise navigates back.
        if (listOf("fromHome").contains(source) || isPicker) closeScreen(this@CollectionsActivity) else navigateBack()
    }

    private fun openAddCollection() {
        val intent = Intent(this, AddCollectionActivity::class.java)
        // The extra is null when no quote was passed; otherwise it carries the cleaned text as a
        // UserQuote.
        intent.putExtra(IntentExtras.EXTRA_QUOTE, quoteText?.let { UserQuote(quote = QuoteTextUtils.cleanQuote(it)) })
        intent.putExtra(IntentExtras.EXTRA_FROM, source)
        addLauncher.launch(intent)
        applyOpenTransition()
    }

    private fun handleAddResult(result: ActivityResult) {
        // A cancelled result does nothing; after a successful add, the screen exits when a quote
        // is being filed, and otherwise the list is refreshed to show the new collection.
        if (result.resultCode == Activity.RESULT_OK) if (quoteText != null) reloadCollections() else updateUi()
    }

    private fun onQuotesResult(result: ActivityResult) {
        updateUi()
    }

    private fun onBrowseResult(result: ActivityResult) {
        updateUi()
    }

    private fun openSearch() {
        // The paywall result comes back through browseLauncher, whose updateUi call swaps the
        // create and unlock buttons once premium is active.
        val intent = PaywallNavigator.createIntent(this)
        intent.putExtra(IntentExtras.EXTRA_PAYWALL_SOURCE, "Collections")
        browseLauncher.launch(intent)
    }

    private fun updateActionButtons() {
        // "fromCategories" also hides the add text and the buttons; the other listed sources and
        // picker mode only swap the back icon for a close icon.
        when (source){
            "fromCategories" -> {
                binding.btnBack.setImageResource(R.drawable.ic_close)
                hideAll(binding.txtAdd, binding.linearButtons)
            }
            "fromHome", "fromFavorites" -> binding.btnBack.setImageResource(R.drawable.ic_close)
        }
        if (isPicker) binding.btnBack.setImageResource(R.drawable.ic_close)
        // Removal mode lists only the collections that hold the quote, so the add entry is hidden.
        if (mode == 1) binding.txtAdd.hide()
    }

    private fun openCollectionQuotes(collection: Collection) {
        val intent = Intent(this, CollectionsQuotesActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_COLLECTION, collection)
        quotesLauncher.launch(intent)
        applyOpenTransition()
    }

    private fun setupList() {
        binding.listCollections.addItemDecoration(CollectionItemDecoration(this, 0))
        binding.listCollections.addItemDecoration(ItemSpacingDecoration())

        adapter = CollectionsAdapter(this)
        binding.listCollections.attachDivider(lifecycle, binding.linearDivider)
        binding.listCollections.adapter = adapter
    }

    private fun setupClickListeners() = with(binding) {
        // The system back gesture uses the same exit as the close button, after
        // prepareBackNavigation.
        onBackPressedDispatcher.addCallback { prepareBackNavigation(); reloadCollections() }
        btnBack.setOnClickListener(::onCloseClick)
        btnCUnlockCollection.setOnClickListener(::onBrowseClick)
        btnCreateCollection.setOnClickListener(::onCreateClick)
        btnBack.setOnClickListener(::onCancelClick)
        txtAdd.setOnClickListener(::onCreateOrUnlockClick)
        listCollections.attachDivider(lifecycle, linearDivider)
    }

    private fun onCloseClick(view: View) {
        prepareCloseNavigation()
        reloadCollections()
    }

    private fun onBrowseClick(view: View) = openSearch()
    private fun onCreateClick(view: View?) = openAddCollection()
    private fun onCancelClick(view: View?) {
        prepareCloseNavigation()
        reloadCollections()
    }

    /**
     * A free user who taps add is sent to the paywall instead of the create screen.
     */
    private fun onCreateOrUnlockClick(view: View?) = if (PremiumUtils.isPremium()) openAddCollection() else openSearch()

    private fun showOptionsDialog(position: Int) {
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_collection) { ds, option ->
                when (option) {
                    0 -> { // Delete
                        // The position indexes collections as loaded by the last updateUi, which
                        // matches the list the adapter shows.
                        if (CollectionsManager.isInUse(collections[position].id)) {
                            Toast.makeText(this, getString(R.string.delete_using_collection), Toast.LENGTH_SHORT).show()
                        } else {
                            CollectionsManager.deleteCollection(collections[position])
                        }
                        // The list is refreshed whether or not the delete went through.
                        updateUi()
                    }
                }
            }
            .create()
            .show()
    }

    private fun updateUi() {
        // Update UI to allow for premium or not
        if (PremiumUtils.isPremium()) {
            binding.btnCreateCollection.show()
            binding.btnCUnlockCollection.hide()
        } else {
            binding.btnCreateCollection.hide()
            binding.btnCUnlockCollection.show()
        }

        // Update List
        when (mode) {
            0, 2 -> collections = CollectionsManager.getCollections().toArrayList()
            // With no quote, orEmpty searches for a cleaned empty string.
            1 -> collections = CollectionsManager.findCollectionsWithQuote(UserQuote(quote = QuoteTextUtils.cleanQuote(quoteText.orEmpty()))).toArrayList()
        }

        // An empty list shows the empty state and the buttons; otherwise free users see the list
        // with the buttons, and premium users see the list alone.
        if (collections.isEmpty()){
            showAll(binding.linearEmpty, binding.linearButtons)
            binding.listCollections.hide()
        } else {
            if (!PremiumUtils.isPremium()){ // Free
                showAll(binding.linearButtons, binding.listCollections)
            } else { // Premium
                hideAll(binding.linearButtons, binding.linearEmpty)
                binding.listCollections.show()
            }
        }
        // The adapter receives a copy, and the callback invalidates item decorations so that
        // position-based decorations are redrawn for the new list.
        adapter?.submitList(collections.toList()) { scrollListToTop() }
    }

    private fun scrollListToTop() = binding.listCollections.invalidateItemDecorations()
}

/** Adds a quote in its stored text form ("<date> %% <text>"); the collection keeps its text. */
private fun Collection.plusQuote(stored: String): Collection =
    plusQuote(UserQuote(quote = QuoteTextUtils.cleanQuote(stored)))
