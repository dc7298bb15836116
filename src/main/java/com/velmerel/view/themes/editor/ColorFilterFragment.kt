/*
 * Lets the user set the theme's background color from a snapping list of color options or, through
 * a gated button, from a color picker. Both paths write the color into the shared
 * ThemeEditorViewModel and log an event tagged with its origin. They then ask the host
 * EditThemeActivityV2 to refresh its other fragments. The current selection is found by comparing
 * hex strings of the theme's background color and each option's color.
 */
package com.velmerel.view.themes.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import detailoptions.DetailOptionAdapter as SubControllerAdapter
import controller.ControllerItemDecoration
import controller.ControllerSnapHelper
import controller.ControllerTouchListener
import controller.PreviewPanel
import controller.snapToView
import controller.submit
import com.velmerel.databinding.FragmentColorFilterBinding
import com.velmerel.view.themes.editor.ColorOrigin
import com.velmerel.managers.Analytics
import com.velmerel.managers.ProGate
import events.EditorEvent as ThemeEditorEvent
import events.trackEditorEvent as trackColorPicker
import com.velmerel.utils.ColorUtils
import app.utils.ColorValue
import com.velmerel.utils.tint
import com.velmerel.view.themes.editor.ThemeEditorViewModel

class ColorFilterFragment : Fragment() {

    /**
     * Held for the fragment's lifetime, so a recreated view reuses the same binding and
     * RecyclerView.
     */
    private val binding by lazy { FragmentColorFilterBinding.inflate(layoutInflater) }

    private val snapHelper by lazy { ControllerSnapHelper() }
    private val adapter by lazy {
        SubControllerAdapter { view, index, payload ->
            snapHelper.snapToView(binding.controllerPicker, view)
        }
    }
    private val touchCallback by lazy {
        // Added as a scroll listener; it passes the index of the option it reports to
        // selectColorOption.
        ControllerTouchListener(snapHelper) { view, index -> selectColorOption(index) }
    }

    private val viewModel by activityViewModels<ThemeEditorViewModel>()
    /**
     * Read from the view model on each access, so it reflects updates from either selection path.
     */
    private val selectedColor get() = viewModel.theme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.controllerPicker.apply {
            // Because the binding outlives the view, onViewCreated can meet an already configured
            // list. Checking for an existing decoration keeps the snap helper, adapter and
            // listeners from being attached twice.
            if (itemDecorationCount == 0) {
                addItemDecoration(ControllerItemDecoration())
                this@ColorFilterFragment.snapHelper.attachToRecyclerView(this)
                adapter = this@ColorFilterFragment.adapter
                addOnScrollListener(touchCallback)
                addOnScrollListener(PreviewPanel(binding.pickButton.root, binding.dropShadow))
            }
        }

        binding.pickButton.icon.tint(android.R.attr.colorControlNormal)
        binding.pickButton.root.setOnClickListener {
            // Logged on every tap, before ProGate decides whether onColorSelected runs.
            Analytics.trackColorPicker(ThemeEditorEvent.BackgroundColor)
            // runIfPro is declared inside ProGate as an extension on Fragment
            with(ProGate) {
                this@ColorFilterFragment.runIfPro(::onColorSelected)
            }
        }

        adapter.setItems(ColorOptionFactory.create(requireContext(), selectedColor))
        adapter.selectIndex(selectedColorIndex())
        snapHelper.submit(binding.controllerPicker, adapter.items)
    }

    private fun selectedColorIndex(): Int {
        val selectedHex = ColorUtils.toHex(selectedColor.backgroundColorValue)
        // Returns -1 when no color option matches the theme's hex.
        return adapter.options
            .indexOfFirst { it is ThemeEditorDetailOption.ColorOption && ColorUtils.toHex(it.color) == selectedHex }
    }

    private fun selectColorOption(index: Int) {
        // The index must point at a ColorOption; any other option type fails this cast.
        val selectedColor = (adapter.options[index] as ThemeEditorDetailOption.ColorOption).color
        trackColorSelected(selectedColor, ColorOrigin.Editor)
        viewModel.updateBackgroundColor(selectedColor)
        (activity as EditThemeActivityV2).updateFragmentsTheme()
    }

    private fun onColorSelected(colorValue: ColorValue) {
        viewModel.updateBackgroundColor(colorValue)
        trackColorSelected(colorValue, ColorOrigin.Picker)
        // After a picker choice the options are rebuilt from the updated theme, reselected by hex
        // and resubmitted to the snap helper so the list lands on the new color.
        adapter.setItems(ColorOptionFactory.create(requireContext(), selectedColor))
        adapter.selectIndex(selectedColorIndex())
        snapHelper.submit(binding.controllerPicker, adapter.items)
        (activity as EditThemeActivityV2).updateFragmentsTheme()
    }

    private fun trackColorSelected(color: ColorValue, origin: ColorOrigin) {
        // Hex for the color and the enum name for the origin, so Editor and Picker choices can be
        // told apart.
        Analytics.logEventWithProperties("Theme Editor - Background color selected", mapOf(
            "Color" to ColorUtils.toHex(color),
            "Origin" to origin.name
        ))
    }
}
