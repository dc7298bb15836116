/*
 * Drives the text mode of a theme editor: it shows a styled quote preview above two snapping
 * RecyclerView pickers, one for top-level options and one for the detail choices of the selected
 * option. Theme and quote state come from the activity-scoped ThemeEditorViewModel, and
 * themeOptions holds the option lists shown in both pickers. Picking a top-level option fades the
 * detail picker out, refills it after the fade, and optionObserver fades it back in and updates
 * the picker button. Choosing a detail value, or a result from the color or font picker, is
 * written to the view model and the preview is redrawn. setupThemeView must run before any list is
 * filled, because it creates themeOptions.
 */
package com.velmerel.view.themes.editor.text

import events.EditorEvent as EventType
import events.trackEditorEvent as trackEvent
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.managers.Analytics
import com.velmerel.managers.FontManager
import com.velmerel.managers.PickerManager
import com.velmerel.managers.QuoteManager
import com.velmerel.model.BackgroundType
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import app.utils.ColorValue
import com.velmerel.utils.ExtraKeys
import com.velmerel.utils.applyThemeStyle
import com.velmerel.utils.hide
import com.velmerel.utils.launchWithTransition
import com.velmerel.utils.setTintAttr
import com.velmerel.utils.show
import com.velmerel.utils.showQuote
import com.velmerel.view.themes.ThemeFontsActivity
import com.velmerel.view.themes.editor.EditThemeActivityV2
import com.velmerel.view.themes.editor.OptionFactory
import com.velmerel.view.themes.editor.ThemeEditorDetailOption.ColorOption as ColorDetailOption
import com.velmerel.view.themes.editor.ThemeEditorDetailOption.FontListOption as FontListDetailOption
import com.velmerel.view.themes.editor.ThemeEditorDetailOption.FontOption as FontDetailOption
import com.velmerel.view.themes.editor.TextControllerOption as ThemeEditorOption
import com.velmerel.view.themes.editor.TextControllerOption.ColorOption
import com.velmerel.view.themes.editor.TextControllerOption.FontOption
import com.velmerel.view.themes.editor.TextControllerOption.ShadowColorOption
import com.velmerel.view.themes.editor.ThemeOptions
import controller.ControllerItemDecoration
import controller.ControllerSnapHelper
import controller.ControllerTouchListener
import controller.PreviewPanel
import controller.snapToPosition
import controller.snapToView
import databinding.FragmentModeTextBinding
import detailoptions.DetailOptionAdapter
import editing.ChangeSource
import editing.ThemeProvider
import options.ControllerAdapter
import resources.Drawables
import com.velmerel.view.themes.editor.ThemeEditorViewModel
import com.velmerel.view.themes.editor.theme
import com.velmerel.view.themes.editor.updateOption
import com.velmerel.view.themes.editor.userQuote
import com.velmerel.utils.customviews.TextViewStroke

class ModeTextFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so edits made here land in the same ViewModel instance that
     * the activity reads.
     */
    private val viewModel: ThemeEditorViewModel by activityViewModels()

    /**
     * Each snap helper attaches to exactly one RecyclerView, so the two lists need separate
     * instances.
     */
    private val controllerHelper by lazy { ControllerSnapHelper() }
    private val subControllerHelper by lazy { ControllerSnapHelper() }
    /**
     * Created on first access and returned from onCreateView, so every binding reference in this
     * class points at the same view tree.
     */
    private val binding by lazy { FragmentModeTextBinding.inflate(layoutInflater) }
    private val subControllerAdapter: DetailOptionAdapter by lazy {
        DetailOptionAdapter { view, position, item ->
            // check if advanced option: font list
            if(subControllerAdapter.selectedPosition == position && item is FontListDetailOption) {
                Analytics.trackEvent(EventType.FontList)
                openFontPicker()
                return@DetailOptionAdapter
            }
            subControllerHelper.snapToView(binding.subControllerPicker, view)
        }
    }
    private val controllerAdapter by lazy {
        ControllerAdapter { view, _ ->
            controllerHelper.snapToView(binding.controllerPicker, view)
        }
    }
    
    /**
     * Counterpart of the fade-out in selectOption. When the detail adapter reports a full data
     * change, it restores alpha to 1 and matches the picker button to the current top-level
     * option.
     */
    private val optionObserver = object: RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            setPreviewVisible(controllerAdapter.selectedOption.isPickerOption)
            updateIcon(controllerAdapter.selectedOption)
            binding.subControllerPicker.animate().alpha(1f).start()
        }
    }

    /**
     * Both getters read the view model on every access, so they never return stale state.
     */
    private val theme: Theme get() = viewModel.theme
    private val userQuote: UserQuote get() = viewModel.userQuote
    /**
     * Assigned only in setupThemeView. Any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var themeOptions: ThemeOptions

    // Picker
    private var fontPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == RESULT_OK) {
            val fontKey = it?.data?.extras?.getString(ExtraKeys.FONT)
            fontKey?.let { applyFont(fontKey) }
        }
    }
    /**
     * Acts as an item touch listener on the detail picker while a picker option is selected;
     * setPreviewVisible adds and removes it.
     */
    private val previewPanel: PreviewPanel by lazy { PreviewPanel(binding.pickerButton.root, binding.dropShadow) }
    
    /**
     * Turns taps on top-level items into selectOption calls with the tapped adapter position.
     */
    private val controllerTouchListener by lazy {
        ControllerTouchListener(controllerHelper, onItemClick = { _, position ->
            selectOption(position)
        })
    }
    
    private val subControllerTouchListener by lazy {
        ControllerTouchListener(subControllerHelper, onItemClick = { _, position ->
            selectSubOption(position)
        })
    }

    /**
     * Draws txtQuote at its current size. Bitmap.createBitmap rejects a zero width or height, so
     * updateQuotePreview calls this only inside doOnLayout.
     */
    fun captureQuoteBitmap() = Bitmap.createBitmap(binding.txtQuote.width, binding.txtQuote.height, Bitmap.Config.ARGB_8888).apply { binding.txtQuote.draw(Canvas(this)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * The cast means this fragment works only inside EditThemeActivityV2. Rebuilding themeOptions
     * from the theme drops any custom options added since the last call.
     */
    fun setupThemeView() {
        (activity as EditThemeActivityV2).applyBackground(binding.videoTheme, binding.imgTheme)
        themeOptions = OptionFactory.createThemeOptions(requireContext(), theme)
        updateQuotePreview()
    }

    /**
     * For non-image backgrounds this reruns setupThemeView, which also rebuilds themeOptions and
     * the preview.
     */
    fun showThemeBitmap(themeBitmap: Bitmap) {
        binding.imgTheme.setImageBitmap(themeBitmap)
        if(theme.backgroundType == BackgroundType.image) {
            binding.imgTheme.setImageBitmap(themeBitmap)
        } else {
            setupThemeView()
        }
    }

    /**
     * Detaches the observer registered in onViewCreated and stops video playback before the view
     * goes away.
     */
    override fun onDestroyView() {
        subControllerAdapter.unregisterAdapterDataObserver(optionObserver)
        binding.videoTheme.stopPlayback()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupThemeView()

        // What the button does depends on the type of the selected top-level option. Other types
        // do nothing.
        binding.pickerButton.root.setOnClickListener {
            when (controllerAdapter.selectedOption) {
                is ColorOption -> {
                    Analytics.trackEvent(EventType.Color)
                    // showColorPicker is a Fragment extension declared inside PickerManager
                    with(PickerManager) { this@ModeTextFragment.showColorPicker(this@ModeTextFragment::onTextColorPicked) }
                }
                is ShadowColorOption -> {
                    Analytics.trackEvent(EventType.ShadowColor)
                    with(PickerManager) { this@ModeTextFragment.showColorPicker(this@ModeTextFragment::onShadowColorPicked) }
                }
                is FontOption -> {
                    Analytics.trackEvent(EventType.Font)
                    openFontPicker()
                }
                else -> {}
            }
        }

        binding.controllerPicker.apply {
            addItemDecoration(ControllerItemDecoration())
            // Each helper is attached to its own list before that list's adapter is set.
            controllerHelper.attachToRecyclerView(this)
            adapter = controllerAdapter
            addOnItemTouchListener(controllerTouchListener)
        }
        binding.subControllerPicker.apply {
            addItemDecoration(ControllerItemDecoration())
            subControllerHelper.attachToRecyclerView(this)
            adapter = subControllerAdapter
            addOnItemTouchListener(subControllerTouchListener)
        }
        // Fills the top-level list and selects the first item. The detail list is filled later, in
        // the end action of selectOption's fade-out.
        controllerAdapter.submitOptions(themeOptions.options)
        selectOption(0)

        // selectOption(0) has only scheduled its fade-out at this point, so the observer is in
        // place before the detail list is filled.
        subControllerAdapter.registerAdapterDataObserver(optionObserver)
    }

    /**
     * Applies the chosen font to the selected top-level option and adds it as a custom detail
     * entry so it appears in the list. refreshOptions then reselects it and redraws.
     */
    private fun applyFont(fontKey: String) {
        val fontJson = FontManager().findFont(fontKey)!!
        val option = FontDetailOption(fontJson)
        viewModel.updateOption(controllerAdapter.selectedOption, option, ChangeSource.Picker)
        themeOptions.addCustomOption(requireContext(), option)
        refreshOptions()
    }

    /**
     * Same flow as applyFont, but builds a text color entry from the picked color.
     */
    private fun onTextColorPicked(color: ColorValue) {
        val option = OptionFactory.textColorOption(color, requireContext(), true)
        viewModel.updateOption(controllerAdapter.selectedOption, option, ChangeSource.Picker)
        themeOptions.addCustomOption(requireContext(), option)
        refreshOptions()
    }

    /**
     * Same flow again, but the picked color becomes a shadow color entry.
     */
    private fun onShadowColorPicked(color: ColorValue) {
        val option = OptionFactory.shadowColorOption(color, requireContext(), true)
        viewModel.updateOption(controllerAdapter.selectedOption, option, ChangeSource.Picker)
        themeOptions.addCustomOption(requireContext(), option)
        refreshOptions()
    }

    /**
     * Builds the first quote from the user's quote and styles it with the theme. Once layout is
     * done, it hands a bitmap of the text to the activity. doOnLayout runs at once if the view is
     * already laid out and no layout is pending.
     */
    private fun updateQuotePreview() {
        (binding.txtQuote as TextViewStroke).apply {
            val quote = QuoteManager.buildQuote(0, userQuote.toRenderQuoteFormat(), false)
            applyThemeStyle(theme)
            showQuote(theme, quote)
            doOnLayout {
                (activity as EditThemeActivityV2).propagateTextBitmap(captureQuoteBitmap())
            }
        }
    }

    /**
     * Order matters here. The selection and button visibility update right away, while the detail
     * list is rebuilt only after the fade-out ends. optionObserver then fades it back in. For
     * example, tapping position 2 fades the details out, calls refreshSelectedOption(2), and snaps
     * to the entry the theme currently uses.
     */
    private fun selectOption(position: Int) {
        controllerAdapter.selectPosition(position)
        setPreviewVisible(controllerAdapter.selectedOption.isPickerOption)
        subControllerTouchListener.reset()
        binding.subControllerPicker.animate().alpha(0f).withEndAction {
            refreshSelectedOption(position)
        }
        binding.txtOptionTitle.setText(controllerAdapter.items[position].title)
    }

    private fun selectSubOption(position: Int) {
        // Repeated taps on the current entry are ignored, so the view model is not updated twice.
        if(position == subControllerAdapter.selectedPosition) return
        subControllerAdapter.selectPosition(position)
        val controllerOption = controllerAdapter.selectedOption
        val option = subControllerAdapter.selectedOption
        // Apply option
        if(controllerOption is ColorOption) {
            applyColorOption(option as ColorDetailOption)
        }
        // Check advanced settings
        if(option is FontListDetailOption) {
            return
        }
        // Uses the default change source, while picker results pass ChangeSource.Picker.
        viewModel.updateOption(controllerOption, option)
        updateQuotePreview()
    }

    /**
     * Copies the chosen color and alpha into the top-level option so its item reflects the choice.
     * It then resubmits the list, keeping the current position.
     */
    private fun applyColorOption(option: ColorDetailOption) {
        themeOptions.updateOption(ColorOption(value = option.value, alpha = option.alpha))
        syncControllerAdapter()
    }

    private fun syncControllerAdapter() {
        controllerAdapter.submitOptions(themeOptions.options, controllerAdapter.selectedPosition)
    }

    private fun openFontPicker() {
        val intent = Intent(requireActivity(), ThemeFontsActivity::class.java)
        fontPickerLauncher.launchWithTransition(requireActivity(), intent)
    }

    /**
     * Used after a picker result. It resubmits the top-level list, refills the details snapped to
     * the new value, and redraws the preview.
     */
    private fun refreshOptions() {
        syncControllerAdapter()
        refreshSelectedOption(controllerAdapter.selectedPosition, selectInRecyclerView = true)
        updateQuotePreview()
    }

    /**
     * selectedIndex finds the detail entry that matches the theme's resolved style. That index
     * becomes both the adapter's selection and the snap target.
     */
    private fun refreshSelectedOption(position: Int, selectInRecyclerView: Boolean = true) {
        binding.apply {
            val controllerOption = controllerAdapter.items[position]
            val theme = viewModel.theme
            val options = themeOptions.selectedIndex(controllerOption, ThemeProvider.resolveStyle(theme = theme, context = requireContext()))
            subControllerAdapter.submitOptions(themeOptions.detailOptions(controllerOption), options)
            if(selectInRecyclerView) {
                subControllerHelper.snapToPosition(subControllerPicker, options)
            }
        }
    }

    /**
     * Only these three types open an external picker, and they decide whether the picker button is
     * shown.
     */
    private val ThemeEditorOption.isPickerOption get(): Boolean {
        return when(this) {
            is ColorOption,
            is ShadowColorOption,
            is FontOption -> true
            else -> false
        }
    }

    /**
     * When hiding, the button fades after a 100 ms delay and the drop shadow hides once the fade
     * ends. When showing, the listener is removed before it is added, so repeated calls never
     * register it twice.
     */
    private fun setPreviewVisible(visible: Boolean) {
        if(!visible) {
            binding.subControllerPicker.removeOnItemTouchListener(previewPanel)
            binding.pickerButton.root.animate().alpha(0f).setStartDelay(100)
                .withEndAction {
                    binding.dropShadow.hide()
                }.start()
        } else {
            binding.subControllerPicker.removeOnItemTouchListener(previewPanel)
            binding.subControllerPicker.addOnItemTouchListener(previewPanel)
            binding.pickerButton.root.animate().alpha(1f).setDuration(200).withEndAction {
                binding.dropShadow.show()
            }.start()
        }
    }

    /**
     * Shadow color falls through to the generic icon. The generic icon takes the theme's
     * colorControlNormal tint, while the others clear the tint so the drawable shows its own
     * colors.
     */
    private fun updateIcon(option: ThemeEditorOption) {
        val icon = when (option) {
            is ColorOption -> Drawables.ic_color
            is FontOption -> Drawables.ic_font
            else -> Drawables.ic_option
        }
        binding.pickerButton.icon.apply {
            setImageResource(icon)
            if(icon == Drawables.ic_option) {
                setTintAttr(android.R.attr.colorControlNormal)
            } else {
                imageTintList = null
            }
        }
    }
}
