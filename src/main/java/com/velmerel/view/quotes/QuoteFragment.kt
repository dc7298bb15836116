/*
 * Shows one quote in a theme, with icons for favorites, the collection and quote info, gestures
 * and optional sound playback. onCreate reads the arguments packed by newInstance, onCreateView
 * creates the binding, and onViewCreated handles insets, restores the visited flag, sets up
 * visibility and listeners, then renders the quote. getTheme resolves the theme for every render,
 * tint and icon update, and keeps the first theme whose assets are present in cachedTheme.
 * Favorite reads and writes run on the IO dispatcher inside the view lifecycle scope, and the
 * icons are updated afterwards on the main thread.
 */
package com.velmerel.view.quotes

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velmerel.facts.R
import com.velmerel.model.Theme
import com.velmerel.model.ThemeUtils
import com.velmerel.model.UserQuote
import com.velmerel.utils.ColorResolver
import com.velmerel.utils.applyThemeToTextViewWithDefaults
import com.velmerel.utils.applyWatermark
import com.velmerel.utils.hide
import com.velmerel.utils.setCollectionIcon
import com.velmerel.utils.setFavoriteIcon
import com.velmerel.utils.setQuoteWithAuthor
import com.velmerel.utils.show
import com.velmerel.cheerleader.databinding.FragmentQuoteBinding
import helpers.IntentKeys
import util.Logger
import cf.ThemeDownloadUtils
import helpers.lazyUnlocked as createLazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.velmerel.managers.Analytics
import managers.AppPreferences
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SettingsManager
import managers.ThemesManager
import app.themes2.ThemeRepository

/**
 * Simple fragment hosting a quote and its related controls.
 */
class QuoteFragment : Fragment() {

    companion object {
        /**
         * The keys must match the ones onCreate reads back: the quote is stored as a Parcelable,
         * the theme as an id string, and the random flag as a Boolean.
         */
        fun newInstance(quote: UserQuote, theme: String, random: Boolean): QuoteFragment {
            return QuoteFragment().apply {
                arguments = bundleOf(
                    "extra_quote" to quote,
                    "extra_theme" to theme,
                    "extra_random" to random
                )
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding and every binding!!
     * throw outside that window.
     */
    private var binding: FragmentQuoteBinding? = null
    private lateinit var themeId: String
    private lateinit var userQuote: UserQuote
    private var randomMode = false
    /**
     * Holds the first theme getTheme returned with its assets present; once set, later calls
     * return it even if the repository's theme for themeId changes.
     */
    private var cachedTheme: Theme? = null
    private var gestureHelper: GestureDetectorCompat? = null
    /**
     * Becomes true after the first onResume logs the open and checks the category; it is saved and
     * restored so a recreated fragment does not repeat that work.
     */
    private var visited = false
    private val themeRepository by createLazy { ThemesManager.getWrapper() }
    /**
     * Registered as a property so registration happens while the fragment is constructed, which
     * the Activity Result API requires; any returning result only refreshes the add icon.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshAddIcon()
        }


    // -------------------------------------------------------------------------
    // Fragment lifecycle
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and up use the typed getParcelable, older versions cast the untyped result. The
        // !! throws if the quote is missing or not a UserQuote. If arguments is null, userQuote
        // and themeId stay uninitialized and the first later access throws.
        arguments?.let { args ->
            userQuote = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                args.getParcelable("extra_quote", UserQuote::class.java)
            else @Suppress("DEPRECATION") (args.getParcelable<Parcelable>("extra_quote") as? UserQuote))!!
                .withNewPlaceholder { UsernameStore.getUsername() }

            themeId = args.getString("extra_theme")!!
            randomMode = args.getBoolean("extra_random")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_quote, container, false).also {
            binding = FragmentQuoteBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing happens in every mode, but onResume resumes the player only in random mode,
        // which is also the only mode where renderQuote binds a theme to it.
        binding!!.soundPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        if (randomMode) {
            binding!!.soundPlayer.resume()
        }
        onResumeHook()
        if (!visited) {
            Analytics.logOpenQuote(userQuote, ThemeRepository.currentTheme())
            ensureCategoryState()
            visited = true
        }
        // Asks the host to open home tab 11 while the audio prompt has not been shown yet and the
        // resolved theme has an audio theme.
        if (!AppPreferences.isAudioPromptShown() && getTheme().audioTheme != null) {
            (activity as? QuotesHomeActivity)?.openHomeTab(11, false)
        }
        // Reads cachedTheme directly, so no audio is marked seen while getTheme is still returning
        // the default fallback.
        if (cachedTheme?.audioTheme != null && SettingsManager.themeSoundVolume > 0f) {
            AppPreferences.markAudioSeen()
        }
        updateFavoriteIcon()
        refreshAddIcon()
        recordQuoteView()
        (activity as? QuotesHomeActivity)?.updateTheme(getTheme())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_visited", visited)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Puts the guideline above the system bars. For example, a size_25 of 50 px and a 63 px
        // bottom bar inset end the guideline 113 px from the bottom. The insets are passed on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { v, insets ->
            val extra = v.resources.getDimensionPixelOffset(R.dimen.size_25)
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            binding!!.guideline.setGuidelineEnd(extra + bottomInset)
            WindowInsetsCompat.Builder(insets).build()
        }

        // Restored here, before onResume, so the first-visit block in onResume sees the saved
        // value.
        visited = savedInstanceState?.getBoolean("state_visited", false) ?: false

        setupVisibility()
        setupListeners()
        renderQuote(userQuote)
    }

    private fun onResumeHook() = Unit

    private fun requireBinding(): FragmentQuoteBinding = binding!!

    fun getQuoteView(): TextView = requireBinding().txtQuote

    /**
     * When the theme's assets are missing, the default theme is returned without being cached.
     */
    fun getTheme(): Theme {
        // The repository is read on every call, so the asset check runs again even after a theme
        // has been cached.
        val prefTheme = themeRepository.getTheme(themeId)

        // Themes whose background type needs extra assets fall back to the
        // default theme while those assets are missing.
        val bt = prefTheme.backgroundType
        if (bt in ThemeUtils.getBackgroundTypes() &&
            !ThemeDownloadUtils.areAssetsDownloaded(prefTheme, requireContext())
        ) {
            Logger.log("QuoteFragment", "Theme ${prefTheme.name} with no assets available")
            // The fallback is not cached, so a call made after the assets arrive can still cache
            // the real theme.
            return com.velmerel.managers.ThemeSettings.defaultTheme
        }

        // Otherwise use the cached theme when available, else cache the one just read.
        return cachedTheme ?: prefTheme.also {
            Logger.log("QuoteFragment", "Loading $themeId => Found with theme ${it.name}")
            cachedTheme = it
        }
    }

    /**
     * Passing update = true, as refreshQuote does, skips binding the sound player and recomputing
     * the info icon's visibility.
     */
    private fun renderQuote(
        quote: UserQuote,
        dimensions: Boolean = false,
        showWatermark: Boolean = false,
        update: Boolean = false
    ) {
        val binding = requireBinding()
        val theme = getTheme()

        if (randomMode && !update) {
            binding.soundPlayer.bindTheme(theme, false)
        }

        // Before the first layout, lineCount is 0.
        val parsed = QuoteHelper.buildQuote(
            binding.txtQuote.lineCount,
            quote.toRenderQuoteFormat(),
            false
        )

        binding.txtQuote.setQuoteWithAuthor(theme, parsed, null)

        val watermarkText = if (showWatermark) getString(R.string.watermark_instagram) else getString(R.string.watermark)
        binding.txtQuote.applyWatermark(theme, watermarkText, dimensions)

        val container = binding.root
        // Once the root is laid out, the text offset is computed here; otherwise
        // TextFitLayoutListener computes it the same way after layout.
        if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
            val totalHeight = binding.root.height.toFloat()
            val backgroundStart = binding.ivQuoteBackground.y
            // Example: root height 2000 and background y 1200 give a reference of 0.6. With the
            // text at y 800 and height 300, the loop steps until y reaches 900, which gives (900 +
            // 150) / 2000 = 0.525. If the text bottom already reaches the reference, the value
            // stays 0.5. The height / 2 is integer division.
            val referenceTextAdjust = backgroundStart / totalHeight
            var calculatedTextAdjust = 0.5f

            var currentY = binding.txtQuote.y

            while ((currentY + binding.txtQuote.height) / totalHeight < referenceTextAdjust) {
                currentY += 10f
                calculatedTextAdjust =
                    (currentY + binding.txtQuote.height / 2) / totalHeight
            }

            binding.txtQuote.applyThemeToTextViewWithDefaults(theme, false, calculatedTextAdjust)
        } else {
            container.addOnLayoutChangeListener(TextFitLayoutListener(binding, theme))
        }

        // The info icon is shown only when a link exists for the quote text.
        if (!update) {
            val info = QuotesManager.getQuoteLink(quote.quote)
            if (info != null) {
                binding.ivInfoQuote.show()
            } else {
                binding.ivInfoQuote.hide()
            }
        }

        applyTint()
        updateFavoriteIcon()
        refreshAddIcon()
        binding.txtQuote.show()
    }

    /**
     * The theme is read on the main thread before the IO lookup, and the icon is set back on the
     * main thread after it.
     */
    private fun updateFavoriteIcon() {
        viewLifecycleOwner.lifecycleScope.launch {
            val theme = getTheme()
            val isFavorite = withContext(Dispatchers.IO) { FavoritesManager.isFavorite(userQuote) }
            requireBinding().ivFavorite.setFavoriteIcon(theme, isFavorite)
        }
    }


    // -------------------------------------------------------------------------
    // View wiring
    // -------------------------------------------------------------------------

    private fun setupListeners() {
        val binding = requireBinding()

        val detector = GestureDetectorCompat(requireContext(), gestureListener)

        // Returning true consumes every touch on the root, so the detector receives complete
        // gesture sequences for double taps and long presses.
        binding.root.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }
        gestureHelper = detector

        binding.btnEdit.setOnClickListener {
            (activity as? QuotesHomeActivity)?.openQuoteEditor(userQuote)
        }

        binding.relativeSoundVocabulary.setOnClickListener {
            (activity as? QuotesHomeActivity)?.openVocabulary()
        }

        binding.relativeInfoQuote.setOnClickListener { openQuoteInfo() }
        binding.relativeInfoQuote.setOnClickListener { openQuoteInfo() }

        binding.btnFavorite.setOnClickListener { onFavoriteToggled() }
    }

    /**
     * A double tap works like the favorite button, and a long press opens the editor.
     * onSingleTapConfirmed fires only after the double-tap timeout passes, so the host's
     * onQuoteTapped does not also run on a double tap.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            Analytics.logQuoteEvent("Double Tapped Quote", userQuote, CategoryManager.getCategorySelected(), ThemeRepository.currentTheme().name, null)
            onFavoriteToggled()
            return super.onDoubleTap(e)
        }

        override fun onLongPress(e: MotionEvent) {
            Analytics.logTapEvent("Long Tapped Quote")
            (activity as QuotesHomeActivity?)?.openQuoteEditor(userQuote)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Analytics.logQuoteEvent("Touched Quote", userQuote, CategoryManager.getCategorySelected(), ThemeRepository.currentTheme().name, null)
            (activity as QuotesHomeActivity?)?.onQuoteTapped()
            return super.onSingleTapConfirmed(e)
        }
    }

    /**
     * A single tint resolved from the theme's colorValue is applied to five icons and to the
     * host's text.
     */
    private fun applyTint() {
        val binding = requireBinding()
        val tint = ColorResolver.resolveMainAction(getTheme().colorValue, requireContext())
        binding.ivFavorite.imageTintList = ColorStateList.valueOf(tint)
        binding.ivShare.imageTintList = ColorStateList.valueOf(tint)
        binding.ivInfoQuote.imageTintList = ColorStateList.valueOf(tint)
        binding.ivThird.imageTintList = ColorStateList.valueOf(tint)
        binding.ivAdd.imageTintList = ColorStateList.valueOf(tint)
        (activity as? QuotesHomeActivity)?.applyTextTint(ColorStateList.valueOf(tint))
    }

    /**
     * Unlike updateFavoriteIcon, this reads the favorite state on the calling thread, and the
     * collection icon reflects that state.
     */
    private fun refreshAddIcon() {
        requireBinding()
            .ivAdd
            .setCollectionIcon(getTheme(), FavoritesManager.isFavorite(userQuote))
    }

    /**
     * The vocabulary row is always hidden here, and the info row is only ever shown, never hidden.
     */
    private fun setupVisibility() {
        requireBinding().relativeSoundVocabulary.hide()
        if (QuotesManager.getQuoteLink(userQuote.quote) != null) {
            requireBinding().relativeInfoQuote.show()
        }
    }

    /**
     * The binding is captured before launching. The new state is the negation of the state read
     * before the write, not a fresh read, and the prompt runs only when the quote has just become
     * a favorite.
     */
    private fun onFavoriteToggled() {
        val binding = requireBinding()
        viewLifecycleOwner.lifecycleScope.launch {
            val theme = getTheme()
            Analytics.logQuoteEvent("Favorite Touched", userQuote, CategoryManager.getCategorySelected(), ThemeRepository.currentTheme().name, null)
            val wasFavorite = withContext(Dispatchers.IO) { FavoritesManager.isFavorite(userQuote) }
            if (wasFavorite) {
                withContext(Dispatchers.IO) { FavoritesManager.removeFavorite(userQuote) }
            } else {
                withContext(Dispatchers.IO) { FavoritesManager.saveFavorite(userQuote) }
            }
            val nowFavorite = !wasFavorite
            binding.ivFavorite.setFavoriteIcon(theme, nowFavorite)
            if (nowFavorite) {
                promptFavorites()
            }
        }
    }

    private fun openQuoteInfo() {
        val info = QuotesManager.getQuoteLink(userQuote.quote)
        if (info != null) {
            val intent = Intent(context, QuoteInfoActivity::class.java)
            intent.putExtra(IntentKeys.QUOTE_TEXT, userQuote.quote)
            startActivity(intent)
            requireActivity().overridePendingTransition(
                R.anim.slide_enter_bottom_to_top,
                R.anim.empty_animation
            )
        }
    }

    private fun promptFavorites() {
        // This runs after the save, so the branch is taken when the favorite just added brings the
        // count to exactly 3 and the gate flag is unset.
        if (FavoritesManager.getFavoritesSize() == 3 && !AppPreferences.hasFavoritesGate()) {
            (activity as? QuotesHomeActivity)?.let { home ->
                home.openTab(QuotesTab.Favorite) {
                    home.showFavoritesScreen()
                }
            }
        } else {
            (activity as? QuotesHomeActivity)?.openTab(QuotesTab.Favorite)
        }
    }


    /**
     * Runs on every onResume, so each resume adds the quote again.
     */
    private fun recordQuoteView() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            PastQuotesManager.addPastQuote(userQuote)
        }
    }

    private fun ensureCategoryState() {
        // The Read action is registered unless the selected category, or the last own-mix entry,
        // is the favorites category with the suffix or the own-category id. The own-category id is
        // compared without the suffix for the selection and with it for the mix. last() throws if
        // the own mix is empty.
        if (CategoryManager.getCategorySelected() != getString(R.string.favorites_category) + AppPreferences.getSuffix() &&
            CategoryManager.getCategorySelected() != getString(R.string.my_own_category_id) &&
            CategoryManager.getOwnMix().last() != getString(R.string.favorites_category) + AppPreferences.getSuffix() &&
            CategoryManager.getOwnMix().last() != getString(R.string.my_own_category_id) + AppPreferences.getSuffix()
            ) {
            // The action is written on IO, then the host is refreshed on the main thread once the
            // write finishes.
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    QuoteActionsManager.registerAction(userQuote, QuoteActionsManager.ActionType.Read)
                }
                (activity as? QuotesHomeActivity)?.refreshHome()
            }
        }
    }

    /** Positions the quote text once, after the root has been laid out */
    class TextFitLayoutListener(
        private val binding: FragmentQuoteBinding,
        private val theme: Theme
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing itself first makes the listener run only once. After that it repeats
            // renderQuote's 10 px stepping to find the vertical adjustment.
            v.removeOnLayoutChangeListener(this)
            val total = binding.root.height.toFloat()
            val ref = binding.ivQuoteBackground.y / total
            var adj = 0.5f
            var curY = binding.txtQuote.y
            while ((curY + binding.txtQuote.height) / total < ref) {
                curY += 10f
                adj = (curY + binding.txtQuote.height / 2) / total
            }
            binding.txtQuote.applyThemeToTextViewWithDefaults(theme, false, adj)
        }
    }

    fun refreshQuote(showDimensions: Boolean, showWatermark: Boolean) {
        // Re-renders the same quote with update = true, so only the watermark, text, tint and
        // icons change.
        renderQuote(userQuote, showDimensions, showWatermark, true)
    }

    fun setIconVisibility(which: Int, visibility: Int) {
        val binding = requireBinding()
        // Indices 0, 1, 2, 4 and 5 select a view; 3 and any other value do nothing.
        when (which) {
            0 -> binding.ivFavorite.visibility = visibility
            1 -> binding.ivShare.visibility = visibility
            2 -> binding.ivInfoQuote.visibility = visibility
            4 -> binding.relativeSoundVocabulary.visibility = visibility
            5 -> binding.ivExtra.visibility = visibility
        }
    }
}
