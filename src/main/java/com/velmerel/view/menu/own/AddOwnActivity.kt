/*
 * Creates or edits a user-written quote with an optional author and stores it as one string in
 * WordStore. The intent extras carry a list of stored strings and, when editing, a position in
 * that list. fillFields parses the entry at that position with FavoritesWriter.parseQuote to
 * prefill both fields. On save the text gets an author suffix and a formatted-date prefix. When
 * editing, the old string is removed, then the new one is added and RESULT_OK is set before
 * closing. Close and back leave without setting a result, and an empty quote only shows a toast.
 */
package com.velmerel.view.menu.own

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.FavoritesWriter
import cf.WordStore
import com.velmerel.facts.R
import com.velmerel.model.Quote
import com.velmerel.utils.configureEditText
import app.transition.BaseActivity
import java.util.Date
import nf.ActivityUtils
import nf.DateFormatter
import nf.IntentExtras
import te.AddOwnBinding

class AddOwnActivity : BaseActivity() {
    /**
     * Null means a new quote is being created. A value means the entry at this index in quotes is
     * being edited and is replaced on save.
     */
    private var quotePosition: Int? = null
    private var quotes: ArrayList<String?>? = null
    private val binding: AddOwnBinding by lazy { AddOwnBinding.inflate(layoutInflater) }

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        Analytics.logEvent("Add Own Quotes Screen - Viewed")

        // From API 33 the typed getSerializableExtra overload is used. Older versions use the
        // untyped call with a safe cast, which gives null when the extra is missing or of another
        // type.
        quotes =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getIntent().getSerializableExtra(
                IntentExtras.EXTRA_QUOTES,
                ArrayList::class.java
            ) as ArrayList<String?>? else getIntent().getSerializableExtra(IntentExtras.EXTRA_QUOTES) as? ArrayList<String?>
        // Int::class.javaObjectType is the boxed Integer class, which matches a serialized Int
        // extra where the primitive int class would not.
        quotePosition =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getIntent().getSerializableExtra(
                IntentExtras.EXTRA_POSITION,
                Int::class.javaObjectType
            ) else getIntent().getSerializableExtra(IntentExtras.EXTRA_POSITION) as? Int

        setupListeners()
        fillFields()
        Handler(getMainLooper()).postDelayed({
            focusEditTextOnStart()
        }, 200)
    }

    // -----------------------------------------------------------------
    // UI
    // -----------------------------------------------------------------
    private fun fillFields() {
        // Title
        binding.titleTextView.setText(getString(R.string.write_and_share, getString(R.string.facts)))

        //Own
        if (quotePosition != null) {
            // Editing needs EXTRA_QUOTES whenever EXTRA_POSITION is present; otherwise the !! throws.
            val quoteEdit: Quote = FavoritesWriter.parseQuote(
                1,
                quotes?.get(quotePosition!!)!!,
                true
            )
            binding.quoteEditText.setText(quoteEdit.text)
            if (!quoteEdit.author.isNullOrEmpty()) {
                // Keeps the author text after the first hyphen. limit = 2 leaves later hyphens
                // intact, so "x-Ann-Lee" becomes "Ann-Lee".
                binding.editAuthor.setText(
                    quoteEdit.author!!.split(*arrayOf("-"), limit = 2)
                        .toTypedArray()[1]
                )
            }
        }

        configureEditText(binding.editAuthor)
    }

    private fun focusEditTextOnStart() {
        with(binding.quoteEditText) {
            requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // -----------------------------------------------------------------
    // Listeners
    // -----------------------------------------------------------------
    private fun setupListeners() {
        setupBackHandler()
        binding.closeBtnImageView.setOnClickListener { view: View? ->
            this.onCloseClicked(
                view
            )
        }
        binding.quoteEditText.setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
            this.onEditorAction(
                view,
                actionId,
                event
            )
        }
        binding.createQuoteButton.setOnClickListener { view: View? -> this.onSaveClicked(view) }
    }

    private fun setupBackHandler() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackExit(this@AddOwnActivity)
            closeScreen(this@AddOwnActivity)
        }
    }

    private fun onCloseClicked(view: View?) {
        ActivityUtils.applyCloseExit(this)
        closeScreen(this@AddOwnActivity)
    }

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Send from the keyboard reuses the create button's click handler. Any other action
        // returns false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            binding.createQuoteButton.performClick()
            return true
        }
        return false
    }

    private fun onSaveClicked(view: View?) {
        // Gather input
        var quoteText: String? = binding.quoteEditText.getText().toString()
        val category = binding.editAuthor.getText().toString()
        if (quoteText!!.length > 0) {
            if (category.length > 0) {
                // Exactly one period ends up before the suffix: "Be kind" with category "Ann"
                // becomes "Be kind. @ -Ann", and "Be kind." also becomes "Be kind. @ -Ann". With
                // an empty category the text stays as typed.
                quoteText = if (quoteText.endsWith(
                        "."
                    )
                ) quoteText + " @ -" + category else quoteText + ". @ -" + category
            }
            val dateString: String? = DateFormatter.formatDate(Date(), "EEE, d MMMM yyyy")
            // The stored form is the date (weekday, day, full month name, year), then " %% ", then
            // the text, as in "<date> %% Be kind. @ -Ann".
            val storedText = dateString + " %% " + quoteText

            // Persist: if editing, delete old at position; then add new
            if (quotePosition == null) {
                WordStore.add(storedText)
            } else {
                // When editing, the original string taken from the intent list is passed to remove
                // before the rewritten one is added, so the edited quote is stored again with a
                // fresh date.
                WordStore.remove(quotes?.get(quotePosition!!))
                WordStore.add(storedText)
            }
            // The empty Intent with RESULT_OK tells the caller a quote was saved. No other path in
            // this screen sets a result.
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this@AddOwnActivity)
        } else {
            ActivityUtils.showToast(this, R.string.add_quote)
        }
    }
}
