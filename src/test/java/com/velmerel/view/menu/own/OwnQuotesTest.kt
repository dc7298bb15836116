/*
 * Robolectric tests of the own-quotes screens, AddOwnActivity for writing or editing a quote and
 * OwnActivity for listing them, with each outcome checked in WordStore. writeOnAddScreen builds an
 * add screen, fills its fields and presses create. Tests then read WordStore or build an edit
 * screen from the store's list and a position. The list tests first open OwnActivity and wait
 * until the own-content migration reports version 1, because own quotes are kept in the
 * own-content table only after that. WordStore keeps its entries in the app's preferences beyond
 * the test, so removeQuotes takes back every text written here.
 */
package com.velmerel.view.menu.own

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import cf.WordStore
import com.velmerel.settle
import com.velmerel.tap
import com.velmerel.waitUntil
import com.velmerel.facts.R
import nf.IntentExtras
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OwnQuotesTest {
    /**
     * These are the texts the tests store. removeQuotes names each one and the forms derived from
     * it, so a new text or form must be added there too.
     */
    private val text = "My grandmother planted this oak in 1952"
    private val otters = "Otters hold hands while they sleep"
    private val zebras = "Zebras have striped skin too."

    // Own quotes outlive the test in the app's preferences, so the ones written here are taken back.
    @After
    fun removeQuotes() = listOf(text, "$text, in spring", otters, zebras, "$zebras @ -Savanna").forEach { WordStore.remove("x %% $it") }

    /**
     * An empty intent opens a blank add screen, while the quotes and position extras open an edit
     * screen. Only fields given a non-null value are typed into. With no quote the field stays as
     * set up, which is how the empty-quote test gets an empty save. The screen is returned so
     * callers can check its result code and finishing state.
     */
    private fun writeOnAddScreen(intent: Intent = Intent(), quote: String? = null, author: String? = null): Activity {
        val add = Robolectric.buildActivity(AddOwnActivity::class.java, intent).setup().get()
        quote?.let { add.findViewById<EditText>(R.id.quoteEditText).setText(it) }
        author?.let { add.findViewById<EditText>(R.id.editAuthor).setText(it) }
        // performClick calls the create handler directly, without a touch event.
        add.findViewById<View>(R.id.createQuoteButton).performClick()
        return add
    }

    @Test
    fun aQuoteWrittenOnTheAddScreenIsKeptForTheOwnScreen() {
        val add = writeOnAddScreen(quote = text)
        // A successful save sets RESULT_OK and finishes the screen. That result is what the list
        // screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertTrue(add.isFinishing)
        // OwnActivity lists WordStore's quotes ("<date> %% <text>").
        assertTrue(WordStore.getQuotes().any { it.endsWith(" %% $text") })
    }

    @Test
    fun anEmptyQuoteIsNotSavedAndTheScreenStays() {
        // The whole store is snapshotted, so the test fails on any write at all, not just one
        // containing a given text.
        val before = WordStore.getQuotes()
        val add = writeOnAddScreen()
        assertEquals(before, WordStore.getQuotes())
        // On an empty quote the screen stays open, so the user can still type.
        assertTrue(!add.isFinishing)
    }

    @Test
    fun editingAnOwnQuoteOpensItAndReplacesIt() {
        writeOnAddScreen(quote = text)
        // The "Edit" option of a row of OwnActivity: the listed quotes and the row's position.
        val listed = ArrayList(WordStore.getQuotes())
        // The edit intent carries every listed quote and the index of the one to edit.
        // indexOfFirst matches by suffix because stored entries begin with a date part.
        val edit = Robolectric.buildActivity(AddOwnActivity::class.java, Intent()
            .putExtra(IntentExtras.EXTRA_QUOTES, listed)
            .putExtra(IntentExtras.EXTRA_POSITION, listed.indexOfFirst { it.endsWith(text) })).setup().get()
        // The edit field shows only the quote text, without the store's date prefix.
        assertEquals(text, edit.findViewById<EditText>(R.id.quoteEditText).text.toString())
        edit.findViewById<EditText>(R.id.quoteEditText).setText("$text, in spring")
        edit.findViewById<View>(R.id.createQuoteButton).performClick()
        // Dropping everything up to the last " %% " leaves just the text. For example, "<date> %%
        // Otters hold hands while they sleep" becomes "Otters hold hands while they sleep".
        val stored = WordStore.getQuotes().map { it.substringAfterLast(" %% ") }
        // Both halves are needed: the new text present and the old one gone shows a replacement
        // rather than a second entry.
        assertTrue("stored: $stored", stored.contains("$text, in spring") && !stored.contains(text))
    }

    @Test
    fun twoQuotesAddedOneAfterTheOtherAreBothListedWithTheAuthorApart() {
        // The first screen starts the content migration; from then on own quotes are kept in the own-content table.
        Robolectric.buildActivity(OwnActivity::class.java).setup()
        // waitUntil polls until the migration reports version 1, so the adds below land in the
        // own-content table.
        assertTrue(waitUntil { MigrationVersionStore.getVersion(MigrationType.Own) == 1 })
        writeOnAddScreen(quote = otters)
        // Only the second quote gets an author, so one row shows an author and the other does not.
        writeOnAddScreen(quote = zebras, author = "Savanna")

        // This is a fresh list screen built after both adds. Idling the main looper lets the
        // adapter bind its rows before they are read.
        val list = Robolectric.buildActivity(OwnActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.listRaltaTor)
        shadowOf(Looper.getMainLooper()).idle()
        // Each row's quote text is mapped to its author text. Only rows the RecyclerView has laid
        // out are children, so both quotes must be among them.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.associate { row ->
            row.findViewById<TextView>(R.id.txtQuote).text.toString() to row.findViewById<TextView>(R.id.txtAuthor).text.toString()
        }
        // A quote without an author shows an empty author, and an author is shown with a leading
        // "-".
        assertEquals("rows: $rows", listOf("", "-Savanna"), listOf(rows[otters], rows[zebras]))

        // The row's "Edit" option opens the quote with its author in the author field.
        val listed = ArrayList(WordStore.getQuotes())
        val edit = Robolectric.buildActivity(AddOwnActivity::class.java, Intent()
            .putExtra(IntentExtras.EXTRA_QUOTES, listed)
            .putExtra(IntentExtras.EXTRA_POSITION, listed.indexOfFirst { it.contains(zebras) })).setup().get()
        // The edit screen puts the author back in its own field, without the "-" the list adds.
        assertEquals(listOf(zebras, "Savanna"), listOf(R.id.quoteEditText, R.id.editAuthor).map { edit.findViewById<EditText>(it).text.toString() })
    }

    // A search typed and cleared, then a row's Delete: the quote of that row goes, not the one at its place in the store.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun afterASearchIsClearedARowsDeleteRemovesThatRowsQuote() {
        Robolectric.buildActivity(OwnActivity::class.java).setup()
        assertTrue(waitUntil { MigrationVersionStore.getVersion(MigrationType.Own) == 1 })
        writeOnAddScreen(quote = otters)
        writeOnAddScreen(quote = zebras)
        // This list screen is opened after both adds, so it lists both quotes.
        val own = Robolectric.buildActivity(OwnActivity::class.java).setup().get()
        tap(own.findViewById(R.id.imgSearch))
        own.findViewById<EditText>(R.id.editSearch).setText("Otters")
        // settle(2) lets the filter react to the typed text, and after the clear it lets the full
        // list come back.
        settle(2)
        tap(own.findViewById(R.id.imgClearSearch))
        settle(2)
        val list = own.findViewById<RecyclerView>(R.id.listRaltaTor)
        // The row is found by the quote it shows, not by its index, and its ⋮ view opens the row's
        // action dialog.
        tap((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtQuote).text.toString() == zebras }.findViewById(R.id.imgAction))
        tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(1)) // Delete
        val stored = WordStore.getQuotes().map { it.substringAfterLast(" %% ") }
        // otters must survive, which proves the row's own quote was deleted rather than another
        // one.
        assertTrue("stored: $stored", otters in stored && zebras !in stored)
    }

    // By finger on a phone: a quote added in the fields, another edited and the first deleted through a row's ⋮, then Done.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun ownQuotesAreAddedEditedAndDeletedByTouch() {
        // Opening OwnActivity first starts the migration and provides the screen that later
        // receives results.
        val own = Robolectric.buildActivity(OwnActivity::class.java).setup().get()
        assertTrue(waitUntil { MigrationVersionStore.getVersion(MigrationType.Own) == 1 })
        writeOnAddScreen(quote = otters)
        // The add button starts AddOwnActivity for a result. Robolectric only records that start,
        // so the test builds the screen from the recorded intent.
        tap(own.findViewById(R.id.buttonAdd))
        val request = shadowOf(own).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddOwnActivity::class.java, request.intent).setup().get()
        // Each field is tapped before text is appended, as a finger focuses a field before typing.
        listOf(R.id.quoteEditText to zebras, R.id.editAuthor to "Savanna").forEach { (id, words) ->
            tap(add.findViewById(id))
            add.findViewById<EditText>(id).append(words)
        }
        tap(add.findViewById(R.id.createQuoteButton))
        // The add screen's result code and data are handed back to the list screen, as on a return
        // from the add screen.
        shadowOf(own).receiveResult(request.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

        // This helper waits up to 50 steps for a row showing the quote to be bound. It then taps
        // that row's ⋮ and the dialog item at the given index.
        fun option(quote: String, item: Int) {
            val list = own.findViewById<RecyclerView>(R.id.listRaltaTor)
            assertTrue(waitUntil(50) { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.txtQuote).text.toString() == quote } })
            tap((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtQuote).text.toString() == quote }.findViewById(R.id.imgAction))
            tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(item))
        }
        option(otters, 0) // Edit
        // The Edit option starts the edit screen for a result, and that screen is built from the
        // recorded intent.
        val edit = Robolectric.buildActivity(AddOwnActivity::class.java, shadowOf(own).nextStartedActivityForResult.intent).setup().get()
        edit.findViewById<EditText>(R.id.quoteEditText).setText("$text, in spring")
        tap(edit.findViewById(R.id.createQuoteButton))
        option(zebras, 1) // Delete
        val stored = WordStore.getQuotes().map { it.substringAfterLast(" %% ") }
        // zebras is checked with a contains match, because it was stored with its author appended.
        assertTrue("stored: $stored", "$text, in spring" in stored && otters !in stored && stored.none { zebras in it })

        // Done finishes the list screen.
        tap(own.findViewById(R.id.buttonDone))
        assertTrue(own.isFinishing)
    }
}
