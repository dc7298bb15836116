/*
 * Toolbar search box built from an inflated binding, whose edit field drives three callbacks:
 * typed or submitted text goes to onSearchText, taps on the clear icon go to onClearClick, and
 * focus changes go to onFocusChanged while also showing or hiding that icon. Callers replace the
 * no-op lambdas and can show the keyboard, clear the field or read its text directly.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.velmerel.facts.R
import com.velmerel.utils.setVisible
import com.velmerel.utils.KeyboardUtils
import te.ToolbarSearchBinding

// Search field for toolbars; reports typed and submitted queries, clear taps and focus changes through callbacks.
class ToolbarSearchView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, R.attr.toolbarSearchStyle) {

    private val binding = ToolbarSearchBinding.inflate(LayoutInflater.from(context), this)
    private val editText: EditText get() = binding.editSearch

    var onSearchText: (String) -> Unit = {}
    var onClearClick: () -> Unit = {}
    var onFocusChanged: (Boolean) -> Unit = {}

    init {
        // The background and every listener are set up only when attributes are supplied; a view
        // built with null attrs reports nothing through the callbacks.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.searchBackground))
            background = typedArray.getDrawable(0)
            typedArray.recycle()

            binding.imgClearSearch.setOnClickListener {
                onClearClick()
            }

            // The search key is always consumed, but empty text neither hides the keyboard nor
            // calls onSearchText.
            editText.setOnEditorActionListener { tv, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (editText.text.toString().isNotEmpty()) {
                        KeyboardUtils.hideKeyboard(context, editText)
                        onSearchText(editText.text.toString())
                    }
                    true
                } else {
                    false
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val text = s.toString()
                    // Live search from three characters on; shorter text sends an empty query.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && text.isNotEmpty() && text.length >= 3) {
                        onSearchText(text)
                    } else if (text.isEmpty() || text.length < 3) {
                        onSearchText("")
                    }
                }
            })

            editText.setOnFocusChangeListener { _, hasFocus ->
                binding.imgClearSearch.setVisible(hasFocus)
                onFocusChanged(hasFocus)
            }
        }
    }

    fun showKeyboard() {
        editText.requestFocus()
        val imm = ContextCompat.getSystemService(context, InputMethodManager::class.java)!!
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Clearing focus first hides the clear icon and, if the field had focus, reports
     * onFocusChanged(false) through the focus listener; emptying the text then fires the watcher,
     * which passes "" to onSearchText.
     */
    fun clearSearch() {
        KeyboardUtils.hideKeyboard(context, editText)
        editText.clearFocus()
        editText.setText("")
    }

    fun getSearchText(): String = editText.text.toString()
}
