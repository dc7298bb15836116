/*
 * Shows a list of themes the user can select, and renders each state the view model emits into the
 * list adapter, a select/unselect-all toggle and the Save button's visibility. Item taps and the
 * toggle go to the view model, which emits new state that this activity collects while started.
 * Save returns the view model's selected theme names as the Intent extra "result" with RESULT_OK.
 * Cancel and back close the screen without setting a result. On state save, the selected names
 * from the adapter's current list are stored under "selection".
 */
package com.velmerel.view.themes.random

import com.velmerel.managers.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.transition.BaseActivity
import com.velmerel.facts.R
import com.velmerel.utils.bindToLifecycle
import nf.ActivityUtils
import app.utils.toArrayList
import databinding.ActivityRandomThemeBinding
import ef.SpacingItemDecoration
import kotlinx.coroutines.launch
import themepicker.ThemeItem
import themepicker.ThemePickerViewModel
import themepicker.ThemesAdapter

class RandomThemeActivity : BaseActivity() {

    private val binding by lazy { ActivityRandomThemeBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<ThemePickerViewModel>()

    /**
     * Built on first use in setupList, so item clicks reach viewModel.onThemePicked from then on.
     */
    private val themesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ThemesAdapter(onItemClicked = viewModel::onThemePicked)
    }

    private val selectAllListener = View.OnClickListener {
        viewModel.selectAll()
        Analytics.trackEvent("Select All Touched", mapOf("Context" to viewModel.analyticsContext()))
    }
    private val unselectAllListener = View.OnClickListener {
        viewModel.unselectAll()
        Analytics.trackEvent("Unselect All Touched", mapOf("Context" to viewModel.analyticsContext()))
    }

    /**
     * The same button acts as both actions by swapping label and listener together. For example,
     * when allSelected is true it shows unselect_all and a tap calls unselectAll.
     */
    private fun updateSelectAllButton(allSelected: Boolean) {
        binding.selectAll.apply {
            if (allSelected) {
                setText(R.string.unselect_all)
                setOnClickListener(unselectAllListener)
            } else {
                setText(R.string.select_all)
                setOnClickListener(selectAllListener)
            }
        }
    }

    /**
     * Keeps null names, so callers must drop them where non-null strings are needed.
     */
    private fun selectedNames(list: List<ThemeItem>): List<String?> =
        list.filter { it.isSelected }.map { it.theme.name }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selection = selectedNames(themesAdapter.currentList)
        // Nulls are removed so that only named themes are written to the bundle.
        outState.putStringArray("selection", selection.filterNotNull().toTypedArray())
    }

    private fun setupListeners() {
        binding.cancel.setOnClickListener {
            ActivityUtils.applyCloseTransition(this)
            closeScreen()
        }

        binding.save.setOnClickListener {
            val result = Intent().apply {
                putStringArrayListExtra("result", viewModel.selectedThemeNames().toArrayList())
            }
            setResult(Activity.RESULT_OK, result)
            closeScreen()
        }

        // Replaces the default back handling, so back applies the back transition, logs the cancel
        // and closes the screen instead.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@RandomThemeActivity)
            Analytics.trackEvent("Random Pick Cancel Touched", mapOf("Context" to viewModel.analyticsContext()))
            closeScreen()
        }
    }

    private fun setupList() {
        binding.itemList.apply {
            bindToLifecycle(lifecycle, binding.linearDivider)
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.size_02),
                    resources.getDimensionPixelOffset(R.dimen.size_04)
            ))
            adapter = themesAdapter
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        setupList()
        setupListeners()
        Analytics.trackEvent("Random View", mapOf("Context" to viewModel.analyticsContext()))

        lifecycleScope.launch {
            // Collection stops when the activity leaves STARTED and restarts on return, so the
            // latest state is drawn again after coming back to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    themesAdapter.submitList(state.themes)
                    // Called on every emission, so the label and listener always match the current
                    // allSelected value.
                    updateSelectAllButton(state.allSelected)
                    // Save is hidden while nothing is selected
                    binding.save.visibility =
                        if (selectedNames(state.themes).isEmpty()) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }

    companion object
}
