/*
 * Shows a paged grid of Unsplash photos in which the user can search, open a photo or its author,
 * and pick one or several photos to hand back to the caller. Errors, messages, the loading flag
 * and paging data come from the view model's observables. Text typed in the search field flows
 * back into `viewModel.search`, and adapter events arrive through `handlePickerEvent`. The fields
 * `searchState` and `previousSearchState` together decide what Back does and which buttons show.
 * `mAdapter` must exist before `observeViewModel` runs, because the paging observer submits data
 * to it.
 */
package com.velmerel.view.themes.unsplash

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.unsplash.pickerandroid.photopicker.presentation.PhotoShowActivity
import androidx.paging.CombinedLoadStates
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.StringRes
import databinding.ShareSnackbarBinding
import databinding.UnsplashPickerBinding
import kotlinx.coroutines.launch
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.utils.KeyboardUtils
import app.utils.startActivityHorizontal
import app.utils.toArrayList
import com.unsplash.pickerandroid.photopicker.presentation.PhotoPickerAdapter
import com.unsplash.pickerandroid.photopicker.presentation.PhotoPickerAdapter.PickerEvent
import com.unsplash.pickerandroid.photopicker.presentation.PhotoPickerAdapter.PickerEvent.AuthorClicked
import com.unsplash.pickerandroid.photopicker.presentation.PhotoPickerAdapter.PickerEvent.PhotoClicked
import com.unsplash.pickerandroid.photopicker.presentation.PhotoPickerAdapter.PickerEvent.SelectionChanged
import com.unsplash.pickerandroid.photopicker.presentation.SelectionStrings
import com.unsplash.pickerandroid.photopicker.presentation.ViewModelFactories
import com.unsplash.pickerandroid.photopicker.presentation.SearchState
import com.unsplash.pickerandroid.photopicker.presentation.UnsplashPickerViewModel
import com.unsplash.pickerandroid.photopicker.presentation.textChanges

class UnsplashPickerActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the `setContentView` call in `onCreate`.
     */
    private val binding: UnsplashPickerBinding by lazy { inflateBinding() }
    private val viewModel: UnsplashPickerViewModel by viewModels { viewModelFactory }
    private lateinit var mAdapter: PhotoPickerAdapter
    private var isMultipleSelection = false
    /**
     * Screen mode: IDLE shows the title and buttons, SEARCHING shows the search bar,
     * PHOTO_SELECTED is entered once a multi-selection is non-empty.
     */
    private var searchState: SearchState = SearchState.IDLE
    /**
     * The mode active before PHOTO_SELECTED was entered, so Back can return to it.
     */
    private var previousSearchState: SearchState = SearchState.IDLE

    /**
     * A getter, so each read creates a new factory; `viewModels` reads it only when it builds the
     * view model.
     */
    private val viewModelFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.instance.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClickListeners()
        // Read before the adapter is built, because the adapter takes this flag; it defaults to
        // single selection when the extra is absent.
        isMultipleSelection = intent.getBooleanExtra("EXTRA_IS_MULTIPLE", false)
        mAdapter = PhotoPickerAdapter(
            isMultipleSelection,
            ::handlePickerEvent
        )
        // Paging load states drive the empty-list text in `updateEmptyState`.
        mAdapter.addLoadStateListener { updateEmptyState(it) }
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setItemAnimator(null)
        binding.recyclerView.setAdapter(mAdapter)
        observeViewModel()
        // Back steps out one mode at a time: IDLE closes the screen, SEARCHING leaves search at
        // once even if text remains, and PHOTO_SELECTED restores the earlier mode.
        onBackPressedDispatcher.addCallback {
            when (searchState) {
                SearchState.IDLE -> closeScreen(this@UnsplashPickerActivity)
                SearchState.SEARCHING -> resetSearch(true)
                SearchState.PHOTO_SELECTED -> {
                    // Leave selection mode and go back to the state it was entered from
                    searchState = when (previousSearchState) {
                        SearchState.SEARCHING -> SearchState.SEARCHING
                        else -> SearchState.IDLE
                    }
                    // Records that selection mode was just left. A later selection stores whatever
                    // mode is current, so this value does not remain in use.
                    previousSearchState = SearchState.PHOTO_SELECTED
                    refreshButtons()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.recyclerView.layoutManager as GridLayoutManager).spanCount =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 3 } else { 2 }
    }

    private fun inflateBinding(): UnsplashPickerBinding {
        return UnsplashPickerBinding.inflate(layoutInflater)
    }

    private fun observeViewModel() {
        with(viewModel) {
            error.observe(this@UnsplashPickerActivity, ::showErrorSnackbar)
            message.observe(this@UnsplashPickerActivity, ::showMessageSnackbar)
            loading.observe(this@UnsplashPickerActivity, ::setLoadingVisibility)
            // Submitting with the activity lifecycle ties the adapter's paging work to this
            // screen.
            pagingData.observe(this@UnsplashPickerActivity) { mAdapter.submitData(lifecycle, it) }
        }
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so queries are only sent
            // while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                binding.editSearch.textChanges().collect {
                    viewModel.search(it)
                }
            }
        }
    }

    /**
     * The flag is not read; any emission shows the same fixed text. A custom layout is added
     * inside the snackbar view, which is then narrowed to its content and pinned bottom-centre
     * above a dimension-defined margin.
     */
    private fun showErrorSnackbar(hasError: Boolean?) {
        val layout: LinearLayout? = binding.root
        if (layout != null) {
            val snackbarBinding = ShareSnackbarBinding.bind(View.inflate(this, DrawableIds.snackbar, null))
            val snackbar = Snackbar.make(layout, "", 0).setAnimationMode(1).addCallback(ErrorSnackbarCallback())
            snackbar.view.setBackgroundColor(ContextCompat.getColor(this, ColorIds.snackbarBackground))
            (snackbar.view as ViewGroup).addView(snackbarBinding.root)
            snackbarBinding.txtMessage.text = "error"
            val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            snackbar.view.layoutParams = params
            val frameParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
            frameParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            frameParams.bottomMargin = resources.getDimensionPixelSize(DimenIds.snackbarBottomMargin)
            snackbar.view.layoutParams = frameParams
            snackbar.show()
        }
    }

    /**
     * Same layout steps as the error snackbar, but it shows the emitted text and uses its own
     * callback.
     */
    private fun showMessageSnackbar(message: String) {
        val layout: LinearLayout? = binding.root
        if (layout != null) {
            val snackbarBinding = ShareSnackbarBinding.bind(View.inflate(this, DrawableIds.snackbar, null))
            val snackbar = Snackbar.make(layout, "", 0).setAnimationMode(1).addCallback(MessageSnackbarCallback())
            snackbar.view.setBackgroundColor(ContextCompat.getColor(this, ColorIds.snackbarBackground))
            (snackbar.view as ViewGroup).addView(snackbarBinding.root)
            snackbarBinding.txtMessage.text = message
            val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            snackbar.view.layoutParams = params
            val frameParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
            frameParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            frameParams.bottomMargin = resources.getDimensionPixelSize(DimenIds.snackbarBottomMargin)
            snackbar.view.layoutParams = frameParams
            snackbar.show()
        }
    }

    private fun setLoadingVisibility(isLoading: Boolean?) {
        // Null is treated as not loading. INVISIBLE keeps the space the indicator takes in the
        // layout.
        binding.progress.visibility = if (isLoading == true) { View.VISIBLE } else { View.INVISIBLE }
    }

    private fun handlePickerEvent(event: PickerEvent) {
        when (event) {
            is PhotoClicked -> openPhotoDetail(event.imageView, event.photoUrl)
            is SelectionChanged -> updateSelectionCount(event.count)
            is AuthorClicked -> openAuthorProfile(event.authorUsername)
        }
    }

    private fun openPhotoDetail(imageView: ImageView, url: String) {
        // The image view is not used; only the URL is passed on.
        startActivity(PhotoShowActivity.getStartingIntent(this, url))
    }

    /**
     * In multi-selection mode, updates the title and the mode. For example, going from 0 to 3
     * photos while searching stores SEARCHING as the earlier mode, switches to PHOTO_SELECTED,
     * shows the plural string with 3 and hides cancel. Dropping back to 0 triggers Back, which
     * restores SEARCHING. In single mode, the first selection confirms at once.
     */
    private fun updateSelectionCount(nbOfSelectedPhotos: Int) {
        if (isMultipleSelection) {
            binding.txtSection.text =
                when {
                    nbOfSelectedPhotos == 0 -> getString(StringRes.sectionTitle)
                    nbOfSelectedPhotos == 1 -> getString(SelectionStrings.onePhotoSelected)
                    else -> getString(SelectionStrings.photosSelected, nbOfSelectedPhotos)
                }
            // The guard keeps the earlier mode from being overwritten by PHOTO_SELECTED when the
            // count changes from 2 to 3.
            if (nbOfSelectedPhotos > 0 && searchState != SearchState.PHOTO_SELECTED) {
                previousSearchState = searchState
                searchState = SearchState.PHOTO_SELECTED
            }
            if (nbOfSelectedPhotos > 0) {
                refreshButtons()
            } else onBackPressedDispatcher.onBackPressed()
        } else {
            if (nbOfSelectedPhotos > 0) { confirmSelection() }
        }
    }

    /**
     * Saves the adapter's current selection in the view model, returns it as RESULT_OK under
     * "EXTRA_PHOTOS", and closes the screen.
     */
    private fun confirmSelection() {
        val selected = mAdapter.selectedPhotos()
        viewModel.saveSelection(selected)
        setResult(RESULT_OK, Intent().putExtra("EXTRA_PHOTOS", selected.toArrayList()))
        closeScreen(this)
    }

    /**
     * Builds the author's profile URL from the username and passes both values to the author
     * screen with a horizontal transition.
     */
    private fun openAuthorProfile(author: String) {
        val url = "https://unsplash.com/@$author"
        val intent =
            Intent(this, UnsplashAuthorActivity::class.java)
                .putExtra(AppConstants.unsplashUrlAuthorKey, url)
                .putExtra(AppConstants.unsplashNameAuthorKey, author)
        this.startActivityHorizontal(intent)
    }

    /**
     * Enters search mode: the search bar replaces the title and buttons, and the field takes focus
     * so the keyboard can be requested for it.
     */
    private fun onSearchClicked() {
        searchState = SearchState.SEARCHING
        binding.relativeSearch.visibility = View.VISIBLE
        binding.txtSection.visibility = View.GONE
        binding.linearButtons.visibility = View.GONE
        binding.editSearch.requestFocus()
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun setupClickListeners() {
        // Passes false, so a field with text is cleared first and a second tap on an empty field
        // leaves search.
        binding.clearButton.setOnClickListener { resetSearch(false) }
        binding.cancelButton.setOnClickListener { closeScreen(this) }
        binding.searchButton.setOnClickListener { onSearchClicked() }
    }

    /**
     * Called after a mode change. Returning to IDLE or SEARCHING reloads the adapter;
     * PHOTO_SELECTED only hides cancel, so the current selection is kept.
     */
    private fun refreshButtons() {
        when (searchState) {
            SearchState.IDLE -> {
                binding.cancelButton.visibility = View.VISIBLE
                mAdapter.refresh()
            }
            SearchState.SEARCHING -> {
                binding.cancelButton.visibility = View.GONE
                mAdapter.refresh()
            }
            SearchState.PHOTO_SELECTED -> {
                binding.cancelButton.visibility = View.GONE
            }
        }
    }

    // Clears the query first; leaves search mode once it is empty or when forced
    private fun resetSearch(avoidClear: Boolean) {
        val binding = binding
        if (binding.editSearch.text.isNullOrEmpty() || avoidClear) {
            searchState = SearchState.IDLE
            binding.relativeSearch.visibility = View.GONE
            binding.txtSection.visibility = View.VISIBLE
            binding.linearButtons.visibility = View.VISIBLE
            // Keeps the soft keyboard from reappearing when the window regains focus after search
            // closes.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            KeyboardUtils.hideKeyboard(this, binding.editSearch)
            binding.editSearch.clearFocus()
            // The text is emptied only after search mode is left, so the field never stays in
            // search mode with a stale query.
            binding.editSearch.setText("")
        } else binding.editSearch.setText("")
    }

    private fun updateEmptyState(state: CombinedLoadStates) {
        // Only decided once the last page has loaded, so the text does not flash while the first
        // pages are still arriving. If that finishes with 0 items, the text shows; with 1 or more,
        // it is hidden.
        if (state.append.endOfPaginationReached) {
            with(binding.txtPicker) { visibility = if (mAdapter.itemCount >= 1) View.GONE else View.VISIBLE }
        }
    }

    companion object {
        /**
         * Uses the same extra key that `onCreate` reads, so callers should start the screen
         * through this method.
         */
        fun createIntent(callingContext: Context, isMultipleSelection: Boolean): Intent =
            Intent(callingContext, UnsplashPickerActivity::class.java)
                .putExtra("EXTRA_IS_MULTIPLE", isMultipleSelection)
    }
}
