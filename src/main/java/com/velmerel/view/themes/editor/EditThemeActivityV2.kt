/*
 * Runs a two-tab theme editor: tab 0 edits the background and tab 1 edits the text, each page a
 * fragment from ThemePagerAdapter. The edited theme comes from the view model, and its background
 * type picks one of five paths that draw into a VideoView and ImageView handed in by the
 * fragments. On tab changes the text fragment's capture is pushed to image fragments and the image
 * capture to text fragments, so both previews match. The bitmap field is set by image and file
 * backgrounds and cleared by color backgrounds, and it decides whether saving writes a preview
 * image first.
 */
package com.velmerel.view.themes.editor

import com.velmerel.facts.R

import databinding.ActivityThemeEditorBinding
import databinding.SnackbarThemeBinding
import databinding.TabItemBinding

import com.bumptech.glide.Glide

import com.velmerel.view.themes.editor.ThemeEditorViewModel

import com.velmerel.view.themes.editor.ThemePagerAdapter

import com.velmerel.view.themes.editor.finishScreen
import com.velmerel.view.themes.editor.generatePalette
import com.velmerel.utils.hide
import com.velmerel.view.themes.editor.hideSoftKeyboard
import app.utils.logDebug
import com.velmerel.view.themes.editor.onResourceReady
import com.velmerel.view.themes.editor.setAnimatedBackground
import com.velmerel.view.themes.editor.setColorBackground
import com.velmerel.utils.show
import com.velmerel.view.themes.editor.toColorBackground
import com.velmerel.view.themes.editor.toVideoUri

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velmerel.managers.Analytics
import com.velmerel.managers.ThemeImageManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.BackgroundType
import com.velmerel.model.Theme
import com.velmerel.view.themes.editor.image.ModeImageFragment
import com.velmerel.view.themes.editor.text.ModeTextFragment

import androidx.palette.graphics.Palette as PaletteColors

import app.transition.BaseActivity

class EditThemeActivityV2 : BaseActivity() {

    /**
     * Set once in setupTabs and then only held here.
     */
    private var pagerAdapter: ThemePagerAdapter? = null
    /**
     * Last background image that was decoded or loaded; when it is non-null, Save goes through
     * saveTheme, which writes it as the preview file.
     */
    private var bitmap: Bitmap? = null

    /**
     * Holds the edited theme, the picked image path, the gradient colors and the preview path
     * across configuration changes.
     */
    private val viewModel by viewModels<ThemeEditorViewModel>()
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivityThemeEditorBinding.inflate(layoutInflater) }

    /**
     * Returns the first attached ModeImageFragment, or null if the pager has not created that page
     * yet.
     */
    private fun findImageFragment(): ModeImageFragment? =
        supportFragmentManager.fragments.firstNotNullOfOrNull { it as? ModeImageFragment }

    private fun findTextFragment(): ModeTextFragment? =
        supportFragmentManager.fragments.firstNotNullOfOrNull { it as? ModeTextFragment }

    private fun getEditedTheme(): Theme = viewModel.getTheme()

    /**
     * Passes the surface90 and primary colors as defaults to the palette helpers, then stores both
     * results in the view model so the saved theme carries them; the view itself gets only the end
     * color as a flat background.
     */
    private fun applyGradientBackground(palette: PaletteColors, view: ImageView) {
        val startColor = palette.gradientStartColor(ContextCompat.getColor(this, R.color.surface90))
        val endColor = palette.gradientEndColor(ContextCompat.getColor(this, R.color.primary))

        viewModel.setGradientColors(startColor, endColor)

        val colors = intArrayOf(startColor, endColor)
        GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors).apply {
            cornerRadius = 0f
        }
        view.setBackgroundColor(endColor)
    }

    /**
     * Clearing bitmap means a later save skips writing a preview image and just hands over the
     * theme.
     */
    private fun applyColorBackground(videoView: VideoView, imageView: ImageView) {
        videoView.hide()
        bitmap = null
        imageView.setImageResource(0)
        imageView.setColorBackground(getEditedTheme().backgroundColorValue.toColorBackground(this))
    }

    /**
     * setImageResource(0) removes any earlier image so the animated background behind it shows.
     */
    private fun applyLottieBackground(videoView: VideoView, imageView: ImageView) {
        videoView.hide()
        imageView.setImageResource(0)
        imageView.setAnimatedBackground(getEditedTheme().backgroundTheme?.value)
        // The cast requires setAnimatedBackground to have left an AnimationDrawable as the
        // background, otherwise it throws ClassCastException.
        val background = imageView.background as AnimationDrawable
        // Durations are in milliseconds: each frame fades in over 1250 ms and out over 2500 ms, so
        // frames cross-fade.
        background.setEnterFadeDuration(1250)
        background.setExitFadeDuration(2500)
        background.start()
    }

    /**
     * Public so fragments can call it; forwards the bitmap to every attached image fragment.
     */
    fun propagateTextBitmap(bitmapFromTextTheme: Bitmap) {
        forEachImageFragment { it.showThemeBitmap(bitmapFromTextTheme) }
    }

    /**
     * Types with no branch do nothing; unlike applyBackgroundWithFragment, the image branch does
     * not fit the bitmap to any fragment.
     */
    fun applyBackground(videoTheme: VideoView, imgTheme: ImageView) = with(getEditedTheme()) {
        when (backgroundType) {
            BackgroundType.lottie -> applyLottieBackground(videoTheme, imgTheme)
            BackgroundType.video -> playVideoBackground(videoTheme)
            BackgroundType.color -> applyColorBackground(videoTheme, imgTheme)
            BackgroundType.file -> applyFileBackground(videoTheme, imgTheme)
            BackgroundType.image -> loadImageBackground(videoTheme, imgTheme)
            else -> Unit
        }
    }

    /**
     * Same dispatch, except that an image background fits the loaded bitmap to the given fragment
     * when it is a ModeImageFragment.
     */
    fun applyBackgroundWithFragment(videoTheme: VideoView, imgTheme: ImageView, fragment: Fragment) {
        with(getEditedTheme()) {
            when (backgroundType) {
                BackgroundType.lottie -> applyLottieBackground(videoTheme, imgTheme)
                BackgroundType.video -> playVideoBackground(videoTheme)
                BackgroundType.color -> applyColorBackground(videoTheme, imgTheme)
                BackgroundType.file -> applyFileBackground(videoTheme, imgTheme)
                BackgroundType.image -> loadImageBackground(videoTheme, imgTheme) { bitmap ->
                    (fragment as? ModeImageFragment)?.let { it.fitBitmapToView(bitmap) }
                }
                else -> Unit
            }
        }
    }

    /**
     * Glide loads asynchronously, so the block runs later: it stores the bitmap, rebuilds the
     * gradient colors, then calls callback, which does nothing by default.
     */
    private fun loadImageBackground(
        videoView: VideoView,
        imageView: ImageView,
        callback: (Bitmap) -> Unit = {}
    ) {
        videoView.hide()
        Glide.with(this).asBitmap().load(getEditedTheme().backgroundImageFile(this)).onResourceReady {
            bitmap = it
            applyGradientBackground(generatePalette(it), imageView)
            callback(it!!)
        }.into(imageView)
    }

    /**
     * A path chosen in the view model wins over the theme's stored bitmap; if decoding gives null,
     * the image is cleared and the early return skips fitting and palette work.
     */
    private fun applyFileBackground(videoView: VideoView, imageView: ImageView) {
        videoView.hide()
        bitmap = if (viewModel.getImagePath() != null) {
            BitmapFactory.decodeFile(viewModel.getImagePath())
        } else {
            ThemeImageManager.loadThemeBitmap(getEditedTheme())
        }
        imageView.setImageBitmap(bitmap)
        val b = bitmap ?: return
        forEachImageFragment { it.fitBitmapToView(b) }
        applyGradientBackground(generatePalette(b), imageView)
    }

    private fun playVideoBackground(view: VideoView) {
        // Skips setup while a video is already playing, so calling applyBackground again does not
        // restart it.
        if (!view.isPlaying) {
            // AUDIOFOCUS_NONE keeps the background video from taking audio focus from other
            // playback.
            view.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            view.show()
            view.setMediaController(MediaController(this))
            view.setVideoURI(getEditedTheme().toVideoUri(this))
            view.requestFocus()
            view.setMediaController(null)
            // Looping can only be set once the player is prepared; playback starts from here too.
            view.setOnPreparedListener {
                it.isLooping = true
                view.start()
            }
        }
    }

    /**
     * Asks every attached fragment of both kinds to rebuild its theme views after the theme
     * changed.
     */
    fun updateFragmentsTheme() {
        logDebug("EditThemeActivityV2", "updateFragmentsTheme")
        forEachImageFragment {
            it.attachThemeViews()
        }
        forEachTextFragment {
            it.setupThemeView()
        }
    }

    /**
     * Returns silently when no text fragment is attached or its capture gives null.
     */
    fun pushTextBitmapToImages() {
        val t = findTextFragment() ?: return
        val bitmap = t.captureQuoteBitmap() ?: return
        forEachImageFragment { f ->
            f.showThemeBitmap(bitmap)
        }
    }

    /**
     * Mirror of pushTextBitmapToImages, from the image fragment to every text fragment.
     */
    fun pushImageBitmapToTexts() {
        val i = findImageFragment() ?: return
        val bitmap = i.captureTheme() ?: return
        forEachTextFragment { t ->
            t.showThemeBitmap(bitmap)
        }
    }

    /**
     * Bottom bar bottom padding equals the navigation bar inset; title top padding is navMargin
     * plus the status bar inset, e.g. 16 px plus 63 px gives 79 px. Returning CONSUMED stops child
     * views from applying the insets again.
     */
    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val navConstantMargin = resources.getDimensionPixelOffset(R.dimen.navMargin)

        binding.relativeBottomBar.setPadding(
            binding.relativeBottomBar.paddingLeft,
            binding.relativeBottomBar.paddingTop,
            binding.relativeBottomBar.paddingRight,
            windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        )
        binding.relativeTitle.setPadding(
            binding.relativeTitle.paddingLeft,
            navConstantMargin + windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
            binding.relativeTitle.paddingRight,
            binding.relativeTitle.paddingBottom
        )
        return WindowInsetsCompat.CONSUMED
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The insets listener below is attached to binding.root, which is in the window only after
        // setContentView.
        setupEdgeToEdge()

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            applyWindowInsets(v, windowInsets)
        }

        Analytics.logEvent("Theme Editor View")
        logDebug("EditThemeActivityV2", getEditedTheme())

        setupTabs()
        setupListeners()
    }

    private fun setupTabs() = with(binding) {
        val adapter = ThemePagerAdapter(this@EditThemeActivityV2)
        pagerAdapter = adapter
        viewPager.adapter = adapter
        // Swiping is off, so pages change only through tab taps and the tab listener always sees
        // the switch.
        viewPager.setUserInputEnabled(false)

        // A limit of 3 keeps both pages alive, so the fragment lookups find both and bitmaps can
        // pass between them.
        viewPager.offscreenPageLimit = 3

        // The mediator calls configureTab for each position to give every tab its custom view.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> configureTab(tab, position) }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // customView is non-null because configureTab sets one for every position.
                val tabBinding = TabItemBinding.bind(tab.customView!!)
                tabBinding.root.setSelected(true)
                tabBinding.viewSelected.show()

                // Only positions 0 and 1 change the description; any other keeps the current text.
                when (tab.position) {
                    0 -> {
                        binding.txtDescription.text = this@EditThemeActivityV2.getString(R.string.edit_theme_select_background_description)
                        Analytics.logEvent("Theme Editor - Background editing selected")
                    }
                    1 -> {
                        binding.txtDescription.text = this@EditThemeActivityV2.getString(R.string.edit_theme_select_theme_description)
                        Analytics.logEvent("Theme Editor - Text editing selected")
                    }
                }
                pushImageBitmapToTexts()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabBinding = TabItemBinding.bind(tab.customView!!)
                tabBinding.root.setSelected(false)
                tabBinding.viewSelected.hide()

                // Leaving a tab sends the text render to image fragments; selecting one sends the
                // image render to text fragments.
                pushTextBitmapToImages()
            }
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * Tab 0 is pre-marked selected to match the pager's initial page.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabViewBinding = TabItemBinding.inflate(layoutInflater)
        when (position) {
            0 -> {
                tabViewBinding.imgIcon.setImageResource(R.drawable.icTabBackground)
                tabViewBinding.viewSelected.show()
                tabViewBinding.root.setSelected(true)
            }
            1 -> tabViewBinding.imgIcon.setImageResource(R.drawable.icTabText)
        }
        tab.setCustomView(tabViewBinding.root)
    }

    private fun setupListeners() {
        binding.btnCancel.setOnClickListener {
            // Cancel clears the edited theme in ThemeManager before closing.
            ThemeManager.setEditedTheme(null)
            Analytics.logEvent("Theme Editor - Cancel tapped")
            closeScreen(this)
        }

        // With a bitmap, saveTheme finishes only if the preview write succeeds; without one, the
        // theme goes to ThemeManager and RESULT_OK is returned at once.
        binding.btnSave.setOnClickListener {
            Analytics.trackThemeSaved(getEditedTheme())
            if (bitmap != null) {
                saveTheme()
            } else {
                ThemeManager.setEditedTheme(getEditedTheme())
                setResult(Activity.RESULT_OK, Intent())
                finishScreen()
            }
        }

        // Back hides the keyboard and closes like Cancel, but leaves the edited theme in
        // ThemeManager.
        onBackPressedDispatcher.addCallback {
            hideSoftKeyboard()
            closeScreen(this@EditThemeActivityV2)
        }
    }

    /**
     * An empty path from saveBitmap means the write failed; the screen then stays open with an
     * error snackbar so the user can try again.
     */
    private fun saveTheme() {
        val previewFile = ThemeImageManager.saveBitmap(bitmap!!, this, true)
        if (previewFile.isNotEmpty()) {
            viewModel.setPreviewPath(previewFile)
            setResult(Activity.RESULT_OK, Intent())
            finishScreen()
        } else {
            val layout = binding.root
            val text = getString(R.string.preview_error)
            layout?.let {
                // The message lives in the custom layout added to the snackbar view, so the
                // snackbar's own text is empty.
                val snackView = SnackbarThemeBinding.bind(View.inflate(this, R.layout.snackbarTheme, null))
                val snack = Snackbar.make(layout, "", Snackbar.LENGTH_LONG)
                snack.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                    .apply {
                        view.setBackgroundColor(ContextCompat.getColor(this@EditThemeActivityV2, R.color.snackbarBackground))
                        (view as ViewGroup)
                            .addView(snackView.root)
                        snackView.txtMessage.text = text
                        // WRAP_CONTENT makes the snackbar as wide as its message; the FrameLayout
                        // params then center it at the bottom above the snackBarMarginBottom
                        // margin.
                        val params = view.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        view.layoutParams = params
                        (view.layoutParams as FrameLayout.LayoutParams).apply {
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            bottomMargin = resources.getDimensionPixelSize(R.dimen.snackBarMarginBottom)
                            view.layoutParams = this
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Applies f to every attached image fragment; with none attached it does nothing.
     */
    private fun forEachImageFragment(f: (ModeImageFragment) -> Unit) {
        supportFragmentManager.fragments.forEach {
            (it as? ModeImageFragment)?.let(f)
        }
    }

    /**
     * Same as forEachImageFragment, for text fragments.
     */
    private fun forEachTextFragment(action: (ModeTextFragment) -> Unit) {
        supportFragmentManager.fragments.forEach {
            (it as? ModeTextFragment)?.let(action)
        }
    }
}
