package com.velmerel.view.menu.own

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import cf.WordStore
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

@RunWith(RobolectricTestRunner::class)
class OwnQuotesTest {
    private val text = "My grandmother planted this oak in 1952"

    // Own quotes outlive the test in the app's preferences, so the ones written here are taken back.
    @After
    fun removeQuotes() = listOf(text, "$text, in spring").forEach { WordStore.remove("x %% $it") }

    private fun writeOnAddScreen(intent: Intent = Intent(), quote: String? = null): Activity {
        val add = Robolectric.buildActivity(AddOwnActivity::class.java, intent).setup().get()
        quote?.let { add.findViewById<EditText>(R.id.quoteEditText).setText(it) }
        add.findViewById<View>(R.id.createQuoteButton).performClick()
        return add
    }

    @Test
    fun aQuoteWrittenOnTheAddScreenIsKeptForTheOwnScreen() {
        val add = writeOnAddScreen(quote = text)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertTrue(add.isFinishing)
        // OwnActivity lists WordStore's quotes ("<date> %% <text>").
        assertTrue(WordStore.getQuotes().any { it.endsWith(" %% $text") })
    }

    @Test
    fun anEmptyQuoteIsNotSavedAndTheScreenStays() {
        val before = WordStore.getQuotes()
        val add = writeOnAddScreen()
        assertEquals(before, WordStore.getQuotes())
        assertTrue(!add.isFinishing)
    }

    @Test
    fun editingAnOwnQuoteOpensItAndReplacesIt() {
        writeOnAddScreen(quote = text)
        // The "Edit" option of a row of OwnActivity: the listed quotes and the row's position.
        val listed = ArrayList(WordStore.getQuotes())
        val edit = Robolectric.buildActivity(AddOwnActivity::class.java, Intent()
            .putExtra(IntentExtras.EXTRA_QUOTES, listed)
            .putExtra(IntentExtras.EXTRA_POSITION, listed.indexOfFirst { it.endsWith(text) })).setup().get()
        assertEquals(text, edit.findViewById<EditText>(R.id.quoteEditText).text.toString())
        edit.findViewById<EditText>(R.id.quoteEditText).setText("$text, in spring")
        edit.findViewById<View>(R.id.createQuoteButton).performClick()
        val stored = WordStore.getQuotes().map { it.substringAfterLast(" %% ") }
        assertTrue("stored: $stored", stored.contains("$text, in spring") && !stored.contains(text))
    }
}
