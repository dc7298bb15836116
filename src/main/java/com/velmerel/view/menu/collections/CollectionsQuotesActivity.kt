/*
 * Shows the quotes of one collection received through the launching intent, and lets the user
 * search, sort, remove and share them, or edit and delete the collection. Every change to the list
 * goes through refreshQuotes. It rebuilds `quotes` from the collection's stored strings or from
 * the search filter, sorts them by sortMode, switches the empty states and hands the result to the
 * adapter. Adapter events carry positions into `quotes`, so those positions match only the list
 * that was last handed to the adapter. Edits come back through addCollectionLauncher, which
 * replaces `collection` and refreshes.
 */
package com.velmerel.view.menu.collections

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.CollectionIntents
import cf.FavoritesWriter
import com.velmerel.facts.R
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import com.velmerel.utils.bindDivider
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import app.transition.BaseActivity
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.menu.setState
import com.velmerel.view.menu.setTextMessage
import helpers.applyEnterTransition
import helpers.applyExitTransition
import java.util.Date
import java.util.Locale
import lg.QuoteListEvent
import lg.QuotesAdapter
import nf.DateFormatter
import nf.IntentExtras
import nf.QuoteComparators
import nf.ListUtils
import android.util.Log
import nf.closeAnimated
import nf.fastLazy
import nf.finishAnimated
import pf.BottomSpacingItemDecoration
import te.ActivityCollectionsQuotesBinding

class CollectionsQuotesActivity : BaseActivity() {
    /**
     * Inflated on first access, which happens in onCreate's setContentView, so every later use of
     * binding sees the same views.
     */
    private val binding by fastLazy {
        ActivityCollectionsQuotesBinding.inflate(layoutInflater)
    }
    private lateinit var mQuotesListAdapter: QuotesAdapter

    /**
     * Set in onCreate from the intent and replaced after edits or removals; the `!!` uses
     * throughout assume it has been set.
     */
    private var collection: Collection? = null
    /**
     * The list as currently shown, in the stored "<date> %% <text>" form; adapter positions index
     * into it, and refreshQuotes rebuilds it.
     */
    private var quotes: ArrayList<String> = ArrayList()

    // 0: by addition date, 1: alphabetically
    private var sortMode: Int = 1
    /**
     * True exactly when the last search text was non-empty; refreshQuotes uses it to choose
     * between filtering and the full list.
     */
    private var searchActive: Boolean = false
    private var searchText: String = ""
    /**
     * Scratch result of searchQuotes, rebuilt from scratch on every search.
     */
    private var filteredQuotes: ArrayList<String> = ArrayList()

    private val addCollectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result is assumed to always carry data; only results that hold the
                // edited collection replace the current one.
                val intent = result.data!!
                if (intent.hasExtra(IntentExtras.EXTRA_EDIT_COLLECTION)) {
                    collection =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            intent.getParcelableExtra(
                                IntentExtras.EXTRA_EDIT_COLLECTION,
                                Collection::class.java
                            )
                        else intent.getParcelableExtra<Collection>(IntentExtras.EXTRA_EDIT_COLLECTION)
                    refreshQuotes()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Collections View")

        collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(IntentExtras.EXTRA_COLLECTION, Collection::class.java)
            else intent.getParcelableExtra<Collection>(IntentExtras.EXTRA_COLLECTION)

        setupListeners()
        setupQuotesList()

        // Set before the first refresh so the search and options icons can be hidden when the
        // collection starts out empty.
        quotes = ListUtils.toArrayList(collection!!.storedQuotes())
        if (quotes.isEmpty())
            hideAll(binding.imgSearch, binding.imgOptions)

        refreshQuotes()
    }

    private fun setupListeners() {
        // Each text change filters again; an empty string turns search off, and the full list
        // returns.
        binding.relativeSearch.onSearchText = { text ->
            searchText = text
            searchActive = text.isNotEmpty()
            refreshQuotes()
        }

        // Restores the header and resets search state; clearSearch's empty query refreshes the
        // adapter.
        binding.relativeSearch.onClearClick = {
            hideAll(binding.relativeSearch, binding.linearEmpty)
            showAll(binding.txtNameCollection, binding.imgSearch)
            binding.relativeSearch.clearSearch()
            searchText = ""
            searchActive = false

            if (collection!!.storedQuotes().isEmpty())
                hideAll(binding.imgSearch, binding.imgOptions)
        }

        binding.imgOptions.setOnClickListener { showOptionsMenu() }

        binding.imgBack.setOnClickListener {
            closeAnimated()
            applyExitTransition()
        }

        binding.listCollectionQuotes.bindDivider(lifecycle, binding.linearDivider)

        binding.imgSearch.setOnClickListener {
            binding.relativeSearch.show()
            binding.txtNameCollection.hide()
            binding.imgSearch.hide()
            binding.relativeSearch.showKeyboard()
        }

        // System back finishes with the same exit transition as the back icon; the icon uses
        // closeAnimated instead.
        onBackPressedDispatcher.addCallback {
            finishAnimated()
            applyExitTransition()
        }
    }

    /**
     * Matching ignores case by lowercasing both sides with Locale.ROOT. It runs on the whole
     * stored string, so words in the date prefix can match as well as the quote text.
     */
    private fun searchQuotes() {
        Analytics.logEvent("Collection - Search Start")

        filteredQuotes = ArrayList()
        quotes = ListUtils.toArrayList(collection!!.storedQuotes())
        // The contains check drops repeated identical strings, so two entries with the same date
        // and text appear only once in the results.
        quotes.forEach { quote ->
            if (quote.lowercase(Locale.ROOT)
                    .contains(searchText.lowercase(Locale.ROOT)) && !filteredQuotes.contains(
                    quote
                )
            ) filteredQuotes.add(quote)
        }

        // The results are left unsorted here; refreshQuotes sorts them right after this returns.
        quotes = ArrayList(filteredQuotes)

        searchText.lowercase(Locale.ROOT).let { t ->
            Analytics.logEvent(
                "Searched Collection", mapOf(
                    "Text" to t, "Results" to quotes.size
                )
            )
        }
    }

    private fun setupQuotesList() {
        // Quote events index into `quotes`. Copy and favorite actions refresh afterwards so the
        // rows show their new state.
        mQuotesListAdapter = QuotesAdapter({ event ->
            when (event) {
                is QuoteListEvent.QuoteClickedEvent -> {
                    FavoritesWriter.openQuote(
                        this,
                        quotes[event.position],
                        Category.fromCollection(collection!!)
                    )
                }

                is QuoteListEvent.RemoveFromCollectionEvent -> {
                    removeQuote(event.position)
                }

                is QuoteListEvent.ShareQuoteEvent -> {
                    FavoritesWriter.shareQuote(
                        this,
                        quotes[event.position]
                    )
                }

                is QuoteListEvent.CopyQuoteEvent -> {
                    FavoritesWriter.copyQuote(quotes[event.position])
                    refreshQuotes()
                }

                is QuoteListEvent.FavoriteQuoteEvent -> {
                    FavoritesWriter.favoriteQuote(quotes[event.position])
                    refreshQuotes()
                }

                is QuoteListEvent.QuoteOptionsEvent -> showQuoteOptions(event.position)
            }
        }, 1)

        binding.listCollectionQuotes.addItemDecoration(
            BottomSpacingItemDecoration(
                verticalSpacing = resources.getDimensionPixelOffset(R.dimen.size_03)
            )
        )
        binding.listCollectionQuotes.adapter = mQuotesListAdapter
    }

    /**
     * An in-use collection may not lose its last quote. The check counts the stored quotes, so
     * a search does not affect it.
     */
    private fun removeQuote(position: Int) {
        if (CollectionIntents.isCollectionInUse(collection!!.id)
            && collection!!.storedQuotes().size == 1
        ) {
            Toast.makeText(
                this,
                getString(R.string.empty_using_collection),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // A fresh copy of the stored strings is taken, so the search below always sees the full
        // collection even while a filter is active.
        val collectionQuotesCopy: ArrayList<String> =
            ListUtils.toArrayList(collection!!.storedQuotes())
        val oldQuote = quotes[position]
        var newQuote: String? = null

        // The first stored string that contains the shown one is taken. Since shown strings come
        // from the same stored form, this is normally the same entry.
        for (quote in collectionQuotesCopy) {
            if (quote.contains(oldQuote)) {
                newQuote = quote
                Log.d(
                    "CollectionsQuotesActivi",
                    "removeQuoteFromCollection: $oldQuote"
                )
                break
            }
        }

        collectionQuotesCopy.remove(newQuote)
        quotes.removeAt(position)
        // The UserQuote is rebuilt from the text after the last " %% ". For "<date> %% Be kind"
        // that text is "Be kind". If nothing matched, `collection` stays as it was.
        collection = newQuote?.let { collection?.remove(UserQuote(quote = it.substringAfterLast(" %% "))) } ?: collection
        // The updated collection is saved before the refresh, so the list is rebuilt from the
        // saved state.
        persistCollection(collection)
        refreshQuotes()
    }

    private fun confirmDeleteCollection() {
        val builder = android.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
        builder.setTitle(getString(R.string.delete, collection!!.name))
        builder.setMessage(getString(R.string.delete_collection_message))
            .setPositiveButton(
                getString(R.string.delete_collection)
            ) { _, _ ->
                collection?.let { CollectionIntents.deleteCollection(it) }
                // The activity closes right after deletion, because there is nothing left to show.
                finish()
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { _, _ -> }

        val dialog = builder.create()
        dialog.show()
    }

    private fun showOptionsMenu() {
        // With one quote or none in `quotes` (which may be filtered), the menu without sorting is
        // offered. Positions map 0 to edit, 1 to share, 2 to delete and 3 to sort.
        androidx.appcompat.app.AlertDialog.Builder(
            this,
            R.style.DialogStyleSmall
        )
            .setItems(
                if (quotes.size > 1) R.array.options_collection
                else R.array.options_collection_without_sort
            ) { _, p ->
                when (p) {
                    0 -> openEditCollection()
                    1 -> shareCollection()
                    2 -> {
                        // A collection that is in use cannot be deleted; the user gets a toast
                        // instead of the dialog.
                        if (CollectionIntents.isCollectionInUse(collection!!.id)) {
                            Toast.makeText(
                                this,
                                getString(R.string.delete_using_collection),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else confirmDeleteCollection()
                    }
                    3 -> showSortOptions()
                }
            }
            .create()
            .show()
    }

    private fun openEditCollection() {
        val intent = Intent(this, AddCollectionActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_EDIT_COLLECTION, collection)
        // The result is handled by addCollectionLauncher, which reloads the header and list from
        // the returned collection.
        addCollectionLauncher.launch(intent)
        applyEnterTransition()
    }

    private fun shareCollection() {
        // The text starts from the collection name and adds each quote as a blank line, its text,
        // and then its author on the next line when the author is non-empty, e.g. "Name:\n\nBe
        // kind\nAnon". trimIndent also strips blank leading and trailing lines at each step.
        var texto: String = "${collection!!.name}:".trimIndent()
        // Built from the collection's quotes directly, not from `quotes`, so an active search or
        // sort does not change what is shared.
        collection!!.quotes.forEach { quoteCollection ->
            FavoritesWriter.toQuote(
                1, quoteCollection, true
            ).let {
                if (it.author != null && it.author!!.isNotEmpty()) {
                    texto = "$texto\n\n${it.text}\n${it.author}".trimIndent()
                } else {
                    texto = "$texto\n\n${it.text}".trimIndent()
                }
            }
        }
        // Newlines are removed from the promo string so that the app name follows it on the same
        // line.
        texto += "\n\n${getString(R.string.share_activity_promo_text_from).replace("\n", "")} ${
            getString(
                R.string.app_name
            )
        }"
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            putExtra(Intent.EXTRA_TEXT, texto)
        }
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
        startActivity(shareIntent)
    }

    private fun showQuoteOptions(position: Int) {
        // Whichever item is picked, the quote at this position is removed.
        AlertDialog.Builder(
            this,
            R.style.DialogStyleSmall
        )
            .setItems(
                R.array.options_list_collection
            ) { _, _ ->
                removeQuote(position)
                refreshQuotes()}.create()
            .show()
    }

    private fun showSortOptions() {
        androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_sort) { dialog, which ->
                when (which) {
                    0 -> {
                        // The menu order is the reverse of the mode numbers: item 0 sets
                        // alphabetical mode (1), and item 1 sets addition-date mode (0).
                        sortMode = 1
                        refreshQuotes()
                    }

                    1 -> {
                        sortMode = 0
                        refreshQuotes()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * The order matters: the header first, then the rebuilt or filtered list, then the sort, then
     * the empty state and icons, and last the adapter items. Each step depends on the `quotes`
     * left by the one before it.
     */
    private fun refreshQuotes() {
        binding.txtNameCollection.text = collection!!.name

        if (searchActive) {
            searchQuotes()
        } else {
            quotes = ListUtils.toArrayList(collection!!.storedQuotes())
        }

        when (sortMode) {
            0 -> {
                Analytics.logEvent("Collection - Sort Addition Date")
                // sortWith is stable, so reversing first means that quotes the date comparator
                // treats as equal end up in the reverse of their stored order.
                quotes.reverse()
                quotes.sortWith(QuoteComparators.AdditionDateComparator())
            }

            1 -> {
                Analytics.logEvent("Collection - Sort Alphabetically")
                quotes.sortWith(QuoteComparators.AlphabeticalComparator())
            }
        }

        if (quotes.isEmpty()) {
            binding.linearEmpty.show()
            binding.listCollectionQuotes.hide()
            // An empty list means either the collection has no quotes (the empty-collection art)
            // or only that the search found nothing (the no-results art).
            if (ListUtils.toArrayList(collection!!.storedQuotes()).isEmpty()) {
                binding.linearEmpty.setState(
                    R.drawable.img_empty_own,
                    R.string.empty_collection_quotes,
                    null
                )
            } else {
                binding.linearEmpty.setState(
                    R.drawable.img_empty_search,
                    R.string.no_results_found,
                    null
                )
            }
        } else {
            binding.linearEmpty.hide()
            binding.listCollectionQuotes.show()
        }

        // The search icon stays hidden while a search is open, even after the list is refreshed.
        if (searchActive) binding.imgSearch.hide()

        val items = FavoritesWriter.toItems(quotes)
        mQuotesListAdapter.setItems(items)
    }

    private fun persistCollection(updatedCollection: Collection?) {
        // A null collection is skipped, so nothing is written.
        if (updatedCollection != null) {
            CollectionIntents.updateCollection(updatedCollection)
        }
    }
}

/** The collection's quotes in their stored text form, "<date added> %% <text>", oldest first. */
private fun Collection.storedQuotes(): List<String> = quotes().map { userQuote ->
    DateFormatter.formatDate(Date(userQuote.date), "EEE, d MMMM yyyy") + " %% " + userQuote.quote
}
