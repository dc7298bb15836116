/*
 * Shows a searchable expandable list of fonts and returns the chosen font's name to the caller as
 * an activity result. The font map is loaded once from FontManager. Each change to the search text
 * either restores the full list or swaps in an adapter built from a name filter. filteredMap
 * doubles as the search state: null means no search is active, so the empty view appears only when
 * a search ran and matched nothing.
 */
package com.velmerel.view.themes

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.addCallback
import com.velmerel.adapters.FontsAdapter
import app.transition.BaseActivity
import databinding.ActivityThemeFontsBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.FontManager
import com.velmerel.model.Font as FontJson
import com.velmerel.utils.KeyboardUtils
import com.velmerel.utils.ThemeExtras
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.utils.transitionBack
import com.velmerel.utils.transitionOut
import java.util.Locale

class ThemeFontsActivity : BaseActivity(), FontsAdapter.Listener  {

    private val binding by lazy { ActivityThemeFontsBinding.inflate(layoutInflater) }

    /**
     * Loaded on first use and kept for the activity's life; NONE skips locking, which holds
     * because every access comes from the UI callbacks here.
     */
    private val fonts by lazy(LazyThreadSafetyMode.NONE) { FontManager().fonts }
    /**
     * Keys of fonts in map order, used as the group list when no filter is active.
     */
    private val fontNames by lazy { fonts.keys.toList() }

    private var fontAdapter: FontsAdapter? = null
    private var filteredMap: Map<FontJson, String>? = null
    private var filteredFonts: List<FontJson>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Fonts View")

        setupListeners()
        refreshAdapter()
    }

    /**
     * Lowercases both sides in the default locale, so typing "ar" keeps a font named "Arial". A
     * new adapter is built on every call instead of updating the old one.
     */
    private fun filterFonts(searchText: String) {
        binding.imgClearSearch.show()

        val filteredData = fonts.filter { entry ->
            entry.key.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
        }

        filteredMap = filteredData
        filteredFonts = filteredData.keys.toList()
        // Both filtered fields are assigned just above, so these !! cannot fail.
        fontAdapter = FontsAdapter(filteredFonts!!, filteredMap!!, this)
        binding.expandableListFonts.setAdapter(fontAdapter)
    }

    private fun refreshAdapter() {
        // Showing every font, so no search result is active any more
        filteredMap = null
        fontAdapter = FontsAdapter(fontNames, fonts, this)
        binding.expandableListFonts.setAdapter(fontAdapter)
    }

    private fun setupListeners() {
        binding.apply {
            // System back runs transitionOut while the on-screen button runs transitionBack; both
            // then close the screen.
            onBackPressedDispatcher.addCallback {
                this@ThemeFontsActivity.transitionOut()
                closeScreen(this@ThemeFontsActivity)
            }

            btnBack.setOnClickListener {
                this@ThemeFontsActivity.transitionBack()
                closeScreen(this@ThemeFontsActivity)
            }

            imgClearSearch.setOnClickListener {
                // Setting empty text also fires onTextChanged, which restores the full list before
                // the views are reset below.
                editSearch.setText("")
                imgClearSearch.hide()
                expandableListFonts.show()
                linearEmpty.hide()
                KeyboardUtils.hide(this@ThemeFontsActivity, editSearch)
                refreshAdapter()
            }

            editSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(searchText: CharSequence, start: Int, before: Int, count: Int) {
                    // Runs on every keystroke; deleting back to empty text takes the refresh path,
                    // which sets filteredMap to null.
                    if (searchText.isEmpty()) refreshAdapter() else filterFonts(searchText.toString())
                    // The empty view is only shown for a search without results
                    val map = filteredMap
                    if (map != null && map.isEmpty()) {
                        binding.expandableListFonts.hide()
                        binding.linearEmpty.show()
                    } else {
                        binding.expandableListFonts.show()
                        binding.linearEmpty.hide()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            // Returning false lets the list do its default expand or collapse after the adapter is
            // told to redraw.
            expandableListFonts.setOnGroupClickListener { parent, v, groupPosition, id ->
                fontAdapter!!.notifyDataSetChanged()
                false
            }
        }

    }

    /**
     * Reports the font's name under ThemeExtras.EXTRA_FONT_NAME with RESULT_OK; a null font throws
     * here before any result is set.
     */
    override fun onFontSelected(
        clickedFont: FontJson?,
    ) {
        setResult(RESULT_OK, Intent().apply {
            putExtra(ThemeExtras.EXTRA_FONT_NAME, clickedFont!!.name)
        })
        closeScreen(this)
    }
}
