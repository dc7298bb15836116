/*
 * Collects a word, one of four part-of-speech types and a definition, and saves them to WordStore
 * as one string of the form "word @ type definition". The screen opens in one of two ways: the
 * external-word action prefills from shared text, and any other intent prefills from a quote list
 * and index passed as extras. selectedType is shared by the four type buttons, fillQuote and
 * onSaveClicked, and each writer unchecks all buttons before checking one. When the empty
 * definition field gains focus, the current word is looked up in the background. A single result
 * fills the field, and several results appear in a dropdown.
 */
package com.velmerel.view.menu.own

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import app.transition.BaseActivity
import com.velmerel.facts.R
import app.model.PartOfSpeech
import com.velmerel.model.Quote
import databinding.AddOwnVocabularyBinding
import nf.ActivityUtils
import nf.IntentExtras
import helpers.KeyboardUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.velmerel.managers.AnalyticsManager as Analytics
import managers.DefinitionLookup
import cf.FavoritesWriter
import cf.WordStore

class AddOwnVocabularyActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val binding: AddOwnVocabularyBinding by lazy { AddOwnVocabularyBinding.inflate(layoutInflater) }

    /**
     * Stays null on the external-word path. Read again on save to find the entry being replaced.
     */
    private var quotes: ArrayList<String>? = null
    /**
     * Mapping used throughout: 0 verb, 1 noun, 2 adjective, 3 adverb. It starts at 0, so saving
     * without choosing a type uses the label for 0.
     */
    private var selectedType: Int = 0
    /**
     * Null means a new entry is being added, and non-null means the quote at this index is being
     * edited.
     */
    private var quoteIndex: Int? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.trackEvent("Add Own Quotes Screen - Viewed")

        // Example: shared text "\"Serendipity is luck\"\nmore" keeps its first line, loses the
        // quote marks and becomes the definition "Serendipity is luck" with the word
        // "Serendipity". quoteIndex stays null, so saving adds.
        if (intent.action == "com.velmerel.view.menu.own.ACTION_ADD_EXTERNAL_WORD"){
            // Shared text: its first line becomes the definition, the first word of it the word
            val externalWord = intent.getStringExtra("word").orEmpty().split("\n").firstOrNull().orEmpty()
            val definition = externalWord.fixDefinition()
            val word = definition.split(" ").firstOrNull()

            binding.wordInput.setText(word)
            binding.definitionInput.setText(definition)

        } else {
            // API 33 and later use the typed overload, and older releases use the untyped one. The
            // cast to ArrayList<String> does not check the elements.
            quotes = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES, ArrayList::class.java)
            } else {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES) as? ArrayList<*>
            }) as ArrayList<String>?
            quoteIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE, Int::class.javaObjectType)
            } else {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE) as? Int
            }

            prefillFromExtras()
        }

        setupListeners()
        setHintWord()

        // Focus and the keyboard are requested 200 ms later, through a message posted on the main
        // looper.
        Handler(mainLooper).postDelayed({
            focusWordInput()
        }, 200)
    }

    private fun prefillFromExtras() {
        // Prefills only when both extras are present and the index is in range, because getOrNull
        // yields null otherwise. Both word and definition are filled.
        quoteIndex
            ?.let { index -> quotes?.getOrNull(index) }
            ?.let { quote ->
                val q = FavoritesWriter.parseQuote(1, quote, true)
                fillQuote(q,true,true)
            }
    }

    private fun setupListeners() {

        // Back exits without calling setResult, so the caller receives Android's default canceled
        // result.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.prepareBackExit(this@AddOwnVocabularyActivity)
            closeScreen(this@AddOwnVocabularyActivity)
        }

        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
        binding.verbButton.setOnClickListener { onFirstTypeClicked(it) }
        binding.nounButton.setOnClickListener { onSecondTypeClicked(it) }
        binding.adjectiveButton.setOnClickListener { onThirdTypeClicked(it) }
        binding.adverbButton.setOnClickListener { onFourthTypeClicked(it) }
        binding.wordInput.setOnFocusChangeListener { v, hasFocus -> onWordFocusChanged(v,hasFocus) }
        binding.definitionInput.setOnFocusChangeListener { v, hasFocus -> onDefinitionFocusChanged(v,hasFocus) }
        binding.saveButton.setOnClickListener { onSaveClicked(it) }

    }


    private fun onCancelClicked(view: View) {
        ActivityUtils.prepareCancelExit(this)
        closeScreen(this@AddOwnVocabularyActivity)
    }

    /**
     * Each type handler clears all four buttons first, so exactly one stays checked and matches
     * selectedType.
     */
    private fun onFirstTypeClicked(view: View) {
        clearTypeSelection()
        selectedType = 0
        binding.verbButton.isChecked = true
    }

    private fun onSecondTypeClicked(view: View) {
        clearTypeSelection()
        selectedType = 1
        binding.nounButton.isChecked = true
    }

    private fun onThirdTypeClicked(view: View) {
        clearTypeSelection()
        selectedType = 2
        binding.adjectiveButton.isChecked = true
    }

    private fun onFourthTypeClicked(view: View) {
        clearTypeSelection()
        selectedType = 3
        binding.adverbButton.isChecked = true
    }

    private fun clearTypeSelection() {
        listOf(binding.verbButton, binding.nounButton, binding.adjectiveButton, binding.adverbButton)
            .forEach { it.isChecked = false }
    }

    private fun onWordFocusChanged(view: View, hasFocus: Boolean) {
        // Runs on both focus gain and loss, since hasFocus is not read. Posting defers the call
        // until the view's queued work runs.
        binding.wordInput.post {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.wordInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun focusWordInput() {
        binding.wordInput.requestFocus()
        // Places the cursor after any text already present, such as a prefilled word.
        binding.wordInput.setSelection(binding.wordInput.length())
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.wordInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun setHintWord() {
        // For example, a resource value of "word" becomes "Word".
        binding.wordInput.hint = getString(R.string.word).replaceFirstChar { it.titlecase() }
    }

    private fun onDefinitionFocusChanged(view: View, hasFocus: Boolean) {
        // Looks up only when focus is gained and the definition is empty. Typed or prefilled
        // definitions are never overwritten by a lookup.
        if (hasFocus && (binding.definitionInput.text.isNullOrEmpty())) {
            lifecycleScope.launch {
                // Clears any previous suggestions before the lookup, so a stale list from an
                // earlier word is not offered.
                binding.definitionInput.setAdapter(null as ArrayAdapter<String>?)
                val wordText = binding.wordInput.text.toString()
                // The lookup runs on the Default dispatcher, and the result returns to the main
                // thread for the UI calls.
                val quotes = withContext(Dispatchers.Default) { DefinitionLookup.findDefinitions(wordText) }
                showSuggestions(quotes)
            }
        }
    }

    private fun showSuggestions( quotes: List<Quote>) {

        // With zero results, neither branch runs and the field is left untouched.
        if (quotes.size==1){

            Analytics.trackEventWithProperties("Add Your Own Popup - Definition Suggestion", mapOf("Quote" to quotes.first().word.orEmpty(),
                "Definition" to quotes.first().text.orEmpty(), "Type" to (quotes.first().getPartOfSpeech(this)?.name ?: "None")))

            fillQuote(quotes.first(), setDefinition = true)
            return
        }

        if (quotes.size> 1) {
            Analytics.trackEventWithProperties("Add Your Own Popup - Definition Suggestion List", mapOf("Quote" to quotes.first().word,
                "Definition" to quotes.joinToString { it.text }))

            binding.definitionInput.apply {
                // Raises the dropdown by half the field's height, so a 120 px field gives an
                // offset of -60.
                dropDownVerticalOffset = -binding.definitionInput.height / 2
                setAdapter(
                    ArrayAdapter(
                        context, R.layout.item_word_suggestion, android.R.id.text1,
                        quotes.map { it.text }
                    )
                )
                setDropDownBackgroundResource(R.drawable.bg_rounded_white)
                // The listener captures this lookup's list, and the next lookup replaces both the
                // list and the listener.
                setOnItemClickListener { parent, view, position, id ->
                    onSuggestionClicked(quotes,parent, view, position, id)
                }
                showDropDown()
            }
        }
    }

    private fun onSuggestionClicked(
        quotes: List<Quote>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The position refers to the adapter's current, possibly filtered, list, so the quote is
        // matched by the clicked item's text.
        val itemText = parent?.getItemAtPosition(position) as? String
        // If no quote has the clicked text, the form is left unchanged.
        val quote = quotes.firstOrNull { it.text == itemText } ?: return
        fillQuote(quote, setDefinition = true)
    }

    // Strips quote marks and upper-cases the first character
    private fun String.fixDefinition(): String =
        replace(Regex("[\"']"), "").replaceFirstChar { it.uppercase() }

    private fun fillQuote(quote: Quote, setWord : Boolean = false, setDefinition:Boolean = false) {

        // All buttons are unchecked first. If the part of speech matches none of the four, no
        // button ends up checked, but selectedType keeps its previous value.
        setHintWord()

        clearTypeSelection()

        when (quote.getPartOfSpeech(this)) {
            PartOfSpeech.Adverb -> { binding.adverbButton.isChecked = true; selectedType = 3 }
            PartOfSpeech.Verb -> { binding.verbButton.isChecked = true; selectedType = 0 }
            PartOfSpeech.Noun -> { binding.nounButton.isChecked = true; selectedType = 1 }
            PartOfSpeech.Adjective -> { binding.adjectiveButton.isChecked = true; selectedType = 2 }
            else -> { }
        }

        // Suggestions pass only setDefinition, which keeps the word the user typed.
        if (setWord) binding.wordInput.setText(quote.word)
        if (setDefinition) binding.definitionInput.setText(quote.getDefinition(this))
    }

    private fun onSaveClicked(view: View) {
        val text = binding.definitionInput.text.toString()
        val word= binding.wordInput.text.toString()
        val typeWord= KeyboardUtils.getTypeLabel(selectedType,this)

        if (text.isNotEmpty() && word.isNotEmpty()) {
            // For example, word "run", a label of "verb" and text "to move fast" give "run @ verb
            // to move fast".
            val quote = "$word @ $typeWord $text"

            // When editing, the original entry is removed before the new one is added, so the edit
            // replaces the entry instead of duplicating it.
            if (quoteIndex == null) {
                WordStore.addQuote(quote)
                Analytics.trackEventWithValue("Quote Added", quote, null, null, null)
            } else {
                val writer = WordStore
                val originalQuote = quotes?.get(quoteIndex!!)
                writer.removeQuote(originalQuote)
                writer.addQuote(quote)
            }
            // Signals success with an Intent that carries no extras.
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this@AddOwnVocabularyActivity)
        } else {
            // Both fields are required. If either is empty, a toast is shown and the screen stays
            // open.
            ActivityUtils.showToast(this,R.string.add_word_description)
        }
    }

    companion object

}
