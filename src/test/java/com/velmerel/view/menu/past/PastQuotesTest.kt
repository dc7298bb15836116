/*
 * Robolectric tests of the history and favorites screens and of the collection picker reached from
 * history. Views are driven by taps on rows' ⋮ and dialog items, and the new-collection screen
 * through its Compose semantics nodes. Quotes are added through the managers, and results are
 * checked through the managers' stored state. Opening a screen starts a worker that moves history
 * into the user database. For that reason each instance snapshots two preference entries and the
 * existing past_quotes ids at construction. restoreHistory then waits for the worker, deletes rows
 * added since, and writes the preference values back. Favorites and the premium setting are undone
 * in each test's finally block.
 */
package com.velmerel.view.menu.past

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.WorkManager
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.utils.getAppPreferences2
import com.velmerel.RoomProvider
import com.velmerel.facts.R
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.model.UserQuote
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.velmerel.roots
import com.velmerel.tap
import com.velmerel.view.menu.collections.CollectionsActivity
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.menu.favorites.FavoritesActivity
import com.velmerel.waitUntil
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PastQuotesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = getAppPreferences2(app)
    // The history in the preferences, and the flag of its move into the user database.
    private val before = listOf("pref_past_quotescom.hrd.facts_", "past_preferences_to_sqlite").associateWith { prefs.all[it] }
    private val db = RoomProvider.getUserDatabase()
    /**
     * JUnit builds a new instance for each test method, so these are the ids present just before
     * that test runs.
     */
    private val rowsBefore = db.getPastQuoteDao().getAll().map { it.id }

    // Opening a screen starts the move of the history into the database; it ends, then the history is put back.
    @After
    fun restoreHistory() {
        // This waits up to 100 steps for every worker tagged with ContentMigrationWorker's class
        // name to finish, so none writes rows after the cleanup. The outcome is not asserted.
        waitUntil(100) { WorkManager.getInstance(app).getWorkInfosByTag(ContentMigrationWorker::class.java.name).get().all { it.state.isFinished } }
        (db.getPastQuoteDao().getAll().map { it.id } - rowsBefore.toSet()).forEach {
            db.openHelper.writableDatabase.execSQL("DELETE FROM past_quotes WHERE quoteId = ?", arrayOf(it))
        }
        // Each key is restored with its old type: null removes it, an Int is put back as an Int,
        // and any other value is written as a String.
        prefs.edit { before.forEach { (key, value) -> if (value == null) remove(key) else if (value is Int) putInt(key, value) else putString(key, value as String) } }
    }

    @Test
    fun aQuoteTheUserSawIsListedInTheHistory() {
        val seen = "Octopuses have three hearts."
        // What the feed records when it shows a quote page (QuoteFragment.recordQuoteView).
        PastQuotesManager.addPastQuote(UserQuote(quote = seen))
        // The user opens History from the menu.
        val root = Robolectric.buildActivity(PastQuotesActivity::class.java).setup().get().window.decorView
        // Each poll measures and lays out the decor view at 1080×2220, so the list has a size and
        // binds its rows. The poll ends once the quote is among the shown texts.
        waitUntil(100) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2220)
            seen in texts(root)
        }
        assertTrue("screen: ${texts(root)}", seen in texts(root))
    }

    // By finger on a phone, in the history and in the favorites: a row's ⋮ opens its actions, and the screen's back leaves.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aRowsOptionsAndBackWorkByTouch() {
        // The same text is put in both history and favorites, so each screen has at least one row.
        val seen = "Honey never spoils."
        PastQuotesManager.addPastQuote(UserQuote(quote = seen))
        FavoritesManager.addFavorite(seen)
        try {
            // Each screen is paired with its list id, the view that leaves it, and the label
            // expected first in a row's action dialog.
            mapOf(PastQuotesActivity::class.java to Triple(R.id.listCategories, R.id.btnClose, "Add to collection"),
                FavoritesActivity::class.java to Triple(R.id.listFavorites, R.id.imgBack, "Delete")).forEach { (screen, ids) ->
                val activity = Robolectric.buildActivity(screen).setup().get()
                val list = activity.findViewById<RecyclerView>(ids.first)
                // The test waits for rows to be bound before reading the first child.
                assertTrue(waitUntil(50) { list.childCount > 0 })
                tap(list.getChildAt(0).findViewById(R.id.imgAction))
                val actions = ShadowAlertDialog.getLatestAlertDialog().listView.adapter
                // The label of the dialog's first item is read from its adapter.
                assertEquals(ids.third, actions.getItem(0).toString())
                // The dialog is dismissed, so the next tap reaches the screen's own leave button.
                ShadowAlertDialog.getLatestAlertDialog().dismiss()
                tap(activity.findViewById(ids.second))
                assertTrue(activity.isFinishing)
            }
        } finally {
            FavoritesManager.removeFavorite(seen)
        }
    }

    // By touch in the favorites: a row's ⋮ → Delete removes that favorite, kept as the home's heart keeps it (with its
    // feed id, in the user database once the content migration has run), and the other stays.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aFavoritesDeleteRemovesThatFavoriteByTouch() {
        Robolectric.buildActivity(FavoritesActivity::class.java).setup()
        // Waiting for version 1 means the favorites saved below go where the migrated favorites
        // screen reads them.
        assertTrue(waitUntil { MigrationVersionStore.getVersion(MigrationType.Favorite) == 1 })
        val hearted = listOf(UserQuote("Honey never spoils.", id = "nature_1"), UserQuote("Bananas are berries.", id = "nature_2"))
        hearted.forEach(FavoritesManager::saveFavorite)
        try {
            val list = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.listFavorites)
            assertTrue(waitUntil(50) { list.childCount == 2 })
            // The test does not fix the row order, so the deleted favorite is whichever one the
            // first row shows.
            val deleted = hearted.single { it.quote in texts(list.getChildAt(0)) }
            tap(list.getChildAt(0).findViewById(R.id.imgAction))
            tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(0)) // Delete
            assertTrue(waitUntil(50) { list.childCount == 1 })
            // The favorites are compared as lists, so getFavorites must hold exactly the one not
            // deleted.
            assertEquals(hearted - deleted, FavoritesManager.getFavorites())
        } finally {
            // Both favorites are removed by text, including the one the test already deleted.
            hearted.forEach { FavoritesManager.removeFavorite(it.quote) }
        }
    }

    // By touch in the favorites: a search, then its ✕; a row's ⋮ → Delete removes the favorite that row shows.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aFavoritesDeleteAfterAClearedSearchRemovesThatRowsFavorite() {
        Robolectric.buildActivity(FavoritesActivity::class.java).setup()
        assertTrue(waitUntil { MigrationVersionStore.getVersion(MigrationType.Favorite) == 1 })
        val hearted = listOf(UserQuote("Honey never spoils.", id = "nature_1"), UserQuote("Bananas are berries.", id = "nature_2"))
        hearted.forEach(FavoritesManager::saveFavorite)
        try {
            val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.listFavorites)
            assertTrue(waitUntil(50) { list.childCount == 2 })
            tap(activity.findViewById(R.id.imgSearch))
            activity.findViewById<EditText>(R.id.editSearch).setText("Honey")
            // The filter on "Honey" leaves one row, and clearing it brings back both.
            assertTrue(waitUntil(50) { list.childCount == 1 })
            tap(activity.findViewById(R.id.imgClearSearch))
            assertTrue(waitUntil(50) { list.childCount == 2 })
            // The favorite to delete is read from the first row as shown after the clear.
            val deleted = hearted.single { it.quote in texts(list.getChildAt(0)) }
            tap(list.getChildAt(0).findViewById(R.id.imgAction))
            tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(0)) // Delete
            assertTrue(waitUntil(50) { list.childCount == 1 })
            assertEquals(hearted - deleted, FavoritesManager.getFavorites())
        } finally {
            hearted.forEach { FavoritesManager.removeFavorite(it.quote) }
        }
    }

    // By touch: History's ⋮ → Add to collection → New collection; an empty name is refused, "Geology" holds the quote.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aCollectionMadeInThePickerHoldsTheQuoteByTouch() {
        val seen = "Granite cools deep underground."
        PastQuotesManager.addPastQuote(UserQuote(quote = seen))
        // Premium is switched on for this test and back off in finally.
        SettingsManager.setPremium(true)
        try {
            val history = Robolectric.buildActivity(PastQuotesActivity::class.java).setup().get()
            val list = history.findViewById<RecyclerView>(R.id.listCategories)
            assertTrue(waitUntil(50) { (0 until list.childCount).any { seen in texts(list.getChildAt(it)) } })
            tap((0 until list.childCount).map { list.getChildAt(it) }.first { seen in texts(it) }.findViewById(R.id.imgAction))
            tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(0)) // Add to collection
            // The Add to collection action starts CollectionsActivity with a plain start, and its
            // recorded intent builds the picker.
            val picker = Robolectric.buildActivity(CollectionsActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
            tap(picker.findViewById(R.id.txtAdd))
            val request = shadowOf(picker).nextStartedActivityForResult
            val add = Robolectric.buildActivity(AddCollectionActivity::class.java, request.intent).setup().get()
            val root = add.window.decorView
            // This finds the first node that matches across the merged semantics trees of every
            // Compose root in the add screen's window.
            fun node(found: (SemanticsNode) -> Boolean) = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.first(found)
            // This taps the centre of the node whose text is "✓", at window coordinates, through
            // the shared tap helper.
            fun press() = node { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "✓" } }.boundsInWindow.center.let { tap(root, it.x, it.y) }
            val before = CollectionsManager.getCollections().size
            press()
            // With the name still empty, the press adds no collection and the screen stays open.
            assertTrue(CollectionsManager.getCollections().size == before && !add.isFinishing)
            // The name is set through the text field's SetText semantics action instead of key
            // events.
            node { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Geology"))
            // The condition never holds, so waitUntil spends all five of its steps and lets the
            // new text take effect.
            waitUntil(5) { false }
            press()
            // The add screen's result is handed back to the picker, which then finishes.
            shadowOf(picker).receiveResult(request.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
            assertTrue(picker.isFinishing)
            // single fails unless exactly one collection is named Geology.
            assertEquals(listOf(seen), CollectionsManager.getCollections().single { it.name == "Geology" }.quotes().map { it.quote })
        } finally {
            SettingsManager.setPremium(false)
        }
    }

    // The texts on screen (the list's rows are TextViews).
    private fun texts(view: View): List<String> = when {
        view is TextView && view.isShown -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
