/*
 * Lets the user pick a theme background from three tabs (a gallery picture, an Unsplash photo or a
 * colour panel) and shows the chosen image in the theme editor. A tab tap goes through
 * onTabChanged to onModeSelected, which opens either the Unsplash picker or the system photo
 * picker, asking for the images permission first when the photo picker is unavailable and access
 * is missing. Each picked image becomes a bitmap and is written to storage by saveBitmap. A
 * non-empty path is stored in the activity-scoped ThemeEditorViewModel before the host activity
 * refreshes its fragments, while an empty path shows a custom snackbar instead. Public methods let
 * the host place, fit and capture the rendered background.
 */
package com.velmerel.view.themes.editor.image

import databinding.ModeImageBinding
import databinding.ModeTabBinding
import databinding.SnackbarThemeBinding

import events.EditorEvent
import events.trackEditorEvent

import helpers.UriBitmaps
import helpers.hasPermission
import com.velmerel.utils.hide
import helpers.imagesPermission
import app.utils.isResultOk
import app.feed3.launchIntent
import app.utils.logDebug
import com.velmerel.utils.setTintColorRes
import com.velmerel.utils.show
import com.velmerel.utils.verticalAlignmentFactor

import logging.logTag

import res.ColorRes
import res.DimenRes
import res.DrawableRes
import res.LayoutRes
import res.StringRes

import com.velmerel.view.themes.editor.ThemeEditorViewModel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionManager
import androidx.transition.AutoTransition

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.velmerel.managers.Analytics
import com.velmerel.managers.ThemeImageManager
import com.velmerel.managers.ThemeManager
import com.velmerel.view.themes.editor.EditThemeActivityV2
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

import kotlin.math.max

/**
 * Must be hosted by EditThemeActivityV2, because the result handlers and attachThemeViews cast
 * activity to that type.
 */
class ModeImageFragment : Fragment() {

    companion object {
        /**
         * Marker for pendingMode meaning no mode is waiting on a permission result; it lies
         * outside the tab positions 0 to 2.
         */
        private const val NO_PENDING_MODE = 999
    }

    /**
     * Scoped to the host activity through activityViewModels, so the image path set here is shared
     * with the editor and its other fragments.
     */
    private val viewModel: ThemeEditorViewModel by activityViewModels()
    /**
     * Written only just before the permission request, so the permission callback can resume the
     * mode the user tapped.
     */
    private var pendingMode: Int = NO_PENDING_MODE

    /**
     * Inflated lazily once per fragment instance, and onCreateView returns this same root every
     * time.
     */
    private val binding by lazy { ModeImageBinding.inflate(layoutInflater) }

    /**
     * On grant the stored mode is run again; on denial nothing happens and every tab stays dimmed.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) onModeSelected(pendingMode)
    }

    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            Analytics.logEvent("Theme Editor - Background picture selected")
            logDebug(logTag(), "path: $uri")

            // The URI content is read and decoded; a null bitmap and a failed save both end up as
            // an empty path, which leads to the error snackbar below.
            val bitmapTemp = UriBitmaps.decodeBitmap(UriBitmaps.readUri(requireContext(), uri))
            val imagePath = bitmapTemp?.let { saveBitmap(it) } ?: ""

            if (imagePath.isNotEmpty()) {
                // The path goes into the shared view model before the host is asked to refresh its
                // fragments.
                viewModel.setGalleryImage(imagePath)
                (activity as EditThemeActivityV2).updateFragmentsTheme()
            } else {
                val context = requireContext()
                val layout: View? = binding.root
                val message = getString(StringRes.pictureSaveError)
                if (layout != null) {
                    // The snackbar is made with empty text and this inflated layout is added to
                    // its view, so the message appears in txtMessage.
                    val snackbarBinding = SnackbarThemeBinding.bind(View.inflate(context, LayoutRes.snackbarTheme, null))
                    val snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_LONG)
                        .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                        .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                    snackbar.view.setBackgroundColor(ContextCompat.getColor(context, ColorRes.snackbarBackground))
                    (snackbar.view as ViewGroup).addView(snackbarBinding.root)
                    snackbarBinding.txtMessage.text = message
                    // WRAP_CONTENT lets the bar size itself to the message instead of spanning the
                    // screen.
                    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    snackbar.view.layoutParams = params
                    // This cast needs the snackbar view's layout params to be
                    // FrameLayout.LayoutParams; gravity then centres the bar at the bottom, raised
                    // by the snackbarBottomMargin dimension.
                    val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    layoutParams.bottomMargin = context.resources.getDimensionPixelSize(DimenRes.snackbarBottomMargin)
                    snackbar.view.layoutParams = layoutParams
                    snackbar.show()
                }
            }
        }
    }

    /**
     * A result that is not OK is only logged as a cancel and changes nothing.
     */
    private val unsplashLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (isResultOk(result)) {
            if (result.data != null && result.data!!.hasExtra("EXTRA_PHOTOS")) {
                // Only the first photo in the returned list is used.
                val photos = result.data!!.getParcelableArrayListExtra<UnsplashPhoto>("EXTRA_PHOTOS")
                // URLs are tried in the order regular, medium, small: regular and medium are
                // checked for null, small for emptiness. For example, with regular null and medium
                // set, the medium URL is loaded.
                if (photos!![0].urls.regular != null) {
                    loadUnsplashImage(photos!![0].urls.regular!!)
                } else {
                    if (photos!![0].urls.medium != null) {
                        loadUnsplashImage(photos!![0].urls.medium!!)
                    } else {
                        if (photos!![0].urls.small.isNotEmpty()) {
                            loadUnsplashImage(photos!![0].urls.small)
                        } else {
                            val context = requireContext()
                            val layout: View? = binding.root
                            val message = getString(StringRes.unsplashPhotoError)
                            if (layout != null) {
                                // Same custom snackbar as for a failed gallery save, here with the
                                // Unsplash photo error text.
                                val snackbarBinding = SnackbarThemeBinding.bind(View.inflate(context, LayoutRes.snackbarTheme, null))
                                val snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_LONG)
                                    .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                                snackbar.view.setBackgroundColor(ContextCompat.getColor(context, ColorRes.snackbarBackground))
                                (snackbar.view as ViewGroup).addView(snackbarBinding.root)
                                snackbarBinding.txtMessage.text = message
                                val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                snackbar.view.layoutParams = params
                                val layoutParams = snackbar.view
                                    .layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                layoutParams.bottomMargin =
                                    context.resources.getDimensionPixelSize(DimenRes.snackbarBottomMargin)
                                snackbar.view.layoutParams = layoutParams
                                snackbar.show()
                            }
                        }
                    }
                }
            }
        } else Analytics.logEvent("Theme Editor - Background unsplash canceled")
    }

    /**
     * Renders imgTheme at its current size into a new ARGB_8888 bitmap; the view must already be
     * laid out, because createBitmap rejects a zero width or height.
     */
    fun captureTheme(): Bitmap {
        val bitmap = Bitmap.createBitmap(binding.imgTheme.width, binding.imgTheme.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also {
            binding.imgTheme.draw(it)
        }
        return bitmap
    }

    /**
     * Gives the video view, the image view and this fragment to the host activity; onViewCreated
     * calls it once the views exist.
     */
    fun attachThemeViews() {
        (activity as EditThemeActivityV2).applyBackgroundWithFragment(binding.videoTheme, binding.imgTheme, this)
    }

    fun showThemeBitmap(themeBitmap: Bitmap) {
        binding.imgThemeBackground.setImageBitmap(themeBitmap)
        val cs = ConstraintSet()
        cs.clone(binding.relativeBackground)
        // Cloning the current constraints and changing only the vertical bias keeps every other
        // constraint unchanged.
        cs.setVerticalBias(binding.imgThemeBackground.id, verticalAlignmentFactor(viewModel.editedTheme().verticalAlignment))
        val transition = AutoTransition()
        transition.setInterpolator(AnticipateOvershootInterpolator(1f))
        transition.setDuration(300)
        // beginDelayedTransition has to run before applyTo, so the bias change animates over 300
        // ms with an overshoot instead of jumping.
        TransitionManager.beginDelayedTransition(binding.relativeBackground, transition)
        cs.applyTo(binding.relativeBackground)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Returns the cached lazy binding root instead of inflating a new view.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the video when the view is torn down, so it does not keep playing.
        binding.videoTheme.stopPlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the background the same aspect ratio as the container
        fun applyBackgroundRatio(size: Size) {
            val params =
                binding.relativeBackground.layoutParams as ConstraintLayout.LayoutParams
            // The "H," prefix makes ConstraintLayout derive the height from the width; for
            // example, a 1080 by 1920 container gives "H,1080:1920".
            params.dimensionRatio = "H," + size.width + ":" + size.height
            binding.relativeBackground.layoutParams = params
        }

        val container = binding.container
        // The size is used right away only when layout is already complete; before that, width and
        // height would still be zero.
        if (container.isLaidOut && !container.isLayoutRequested) {
            applyBackgroundRatio(Size(container.width, container.height))
        } else {
            // Runs once, after the container has been laid out
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    changedView: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    changedView.removeOnLayoutChangeListener(this)
                    applyBackgroundRatio(Size(changedView.width, changedView.height))
                }
            })
        }

        // The list order sets the tab positions that onTabChanged maps to picture (0), Unsplash
        // (1) and colour (2). The colour tab passes no tint, so its icon is left untinted.
        val tabs = listOf(
            Tab(DrawableRes.icPicture, getString(StringRes.tabPicture), ColorRes.tabIconTint),
            Tab(DrawableRes.icUnsplash, getString(StringRes.tabUnsplash), ColorRes.tabIconTint),
            Tab(DrawableRes.icColor, getString(StringRes.tabColor))
        )

        tabs.forEach { tabData ->
            val tabView = binding.tabLayout.newTab()
            val tabBinding = ModeTabBinding.inflate(layoutInflater)
            if (tabData.iconTint != 0) {
                tabBinding.imgOptionImage.setTintColorRes(tabData.iconTint)
            }
            tabBinding.imgOptionImage.setImageResource(tabData.iconRes)
            tabBinding.txtTitle.text = tabData.title
            // Every tab starts dimmed at 0.4 alpha; only the colour tab is raised to full alpha
            // when it is chosen.
            tabBinding.root.alpha = .4f
            tabView.setCustomView(tabBinding.root)
            binding.tabLayout.addTab(tabView)
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // customView is set for every tab above, so the non-null assertion holds here;
            // reselecting a tab is routed the same way, so a second tap opens the picker again.
            override fun onTabSelected(tab: TabLayout.Tab) = onTabChanged(tab.customView!!, tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) = onTabChanged(tab.customView!!, tab.position)

        })

        attachThemeViews()
    }

    /**
     * Covers positions 0 to 2 and binds each tab's custom view to reset it to 0.4 alpha; a missing
     * tab is skipped by the safe calls.
     */
    private fun dimInactiveTabs() = (0..2).forEach {
        binding.tabLayout.getTabAt(it)?.customView?.let(ModeTabBinding::bind)?.root?.alpha = .4f
    }

    private fun onTabChanged(view: View, position: Int) {
        dimInactiveTabs()
        // Positions 0 and 1 open a picker and leave every tab dimmed; position 2 opens the colour
        // panel and highlights the tapped view.
        when (position) {
            0, 1 -> onModeSelected(position)
            2 -> {
                Analytics.logEvent("Theme Editor - Background color tapped")
                binding.colorFilterFragment.show()
                view.alpha = 1f
            }
        }
    }

    private fun onModeSelected(mode: Int) {
        // The colour panel is hidden first in every mode, so it does not stay open behind a
        // picker.
        binding.colorFilterFragment.hide()

        // Mode 1 opens the Unsplash picker; any other value takes the gallery path.
        if (mode == 1) {
            Analytics.logEvent("Theme Editor - Background unsplash tapped")
            Analytics.trackEditorEvent(EditorEvent.BackgroundUnsplash)
            unsplashLauncher.launchIntent(requireActivity(), ThemeManager.unsplashPickerIntent(requireContext()))
        } else if (PickVisualMedia.isPhotoPickerAvailable()) {
                Analytics.logEvent("Theme Editor - Background picture tapped")
                pickImageLauncher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        } else {
            if (hasPermission(requireContext(), imagesPermission())) {
                Analytics.logEvent("Theme Editor - Background picture tapped")
                pickImageLauncher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
            }
            else {
                // The mode is saved so that permissionLauncher can carry on with it once access is
                // granted.
                pendingMode = mode
                permissionLauncher.launch(imagesPermission())
            }

        }
    }

    /**
     * Callers treat an empty returned path as a failed save.
     */
    private fun saveBitmap(bitmap: Bitmap) = ThemeImageManager.saveImage(bitmap, requireContext(), false)

    private fun loadUnsplashImage(url: String) {
        Analytics.logEventWithParam("Theme Editor - Background unsplash selected", "Url" to url)
        // Glide downloads the URL as a bitmap into a CustomTarget, and Glide.with(this) ties the
        // request to this fragment's lifecycle.
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The downloaded bitmap is saved like a gallery pick but stored through
                // setUnsplashImage.
                val imagePath = saveBitmap(resource)
                if (imagePath.isNotEmpty()) {
                    viewModel.setUnsplashImage(imagePath)
                    (activity as EditThemeActivityV2).updateFragmentsTheme()
                } else {
                    // Same custom snackbar as above, with the Unsplash save error text.
                    val context = requireContext()
                    val layout: View? = binding.root
                    val message = getString(StringRes.unsplashSaveError)
                    if (layout != null) {
                        val snackbarBinding = SnackbarThemeBinding.bind(View.inflate(context, LayoutRes.snackbarTheme, null))
                        val snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_LONG)
                            .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
                            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, ColorRes.snackbarBackground))
                        (snackbar.view as ViewGroup).addView(snackbarBinding.root)
                        snackbarBinding.txtMessage.text = message
                        val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        snackbar.view.layoutParams = params
                        val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(DimenRes.snackbarBottomMargin)
                        snackbar.view.layoutParams = layoutParams
                        snackbar.show()
                    }
                }
            }

            // Nothing is released here, because the bitmap is used only inside onResourceReady and
            // is not kept.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Sets a starting transform on imgTheme so the bitmap covers the view and is centred, waiting
     * for layout if it has not happened yet.
     */
    fun fitBitmapToView(bitmapOriginal: Bitmap) {

        fun applyMatrix() {
            val matrix = Matrix()
            // Scales up only when the bitmap is smaller than the view on either side, using the
            // larger ratio so both sides cover the view; larger bitmaps keep scale 1. For example,
            // 720 by 960 in a 1080 by 1920 view gives max(1.5, 2) = 2, so it becomes 1440 by 1920.
            val imageScale: Float =
                if (bitmapOriginal.width < binding.imgTheme.width || bitmapOriginal.height < binding.imgTheme.height) {
                    max(
                        binding.imgTheme.width / bitmapOriginal.width.toFloat(),
                        binding.imgTheme.height / bitmapOriginal.height.toFloat()
                    )
                } else {
                    1f
                }

            // Scaling about the origin keeps the top-left corner at 0,0 before the centring shift.
            matrix.setScale(imageScale, imageScale, 0f, 0f)

            val scaledImageWidth: Float = imageScale * bitmapOriginal.width
            val scaledImageHeight: Float = imageScale * bitmapOriginal.height

            // The bitmap is centred by shifting it left by half the overflow. For example, a
            // 2160-wide bitmap at scale 1 in a 1080-wide view gives dx = -540. This applies only
            // when the scaled bitmap is wider than the view.
            val dx: Float =
                if (scaledImageWidth > binding.imgTheme.width) -1f * (scaledImageWidth - binding.imgTheme.width) / 2f else 0f
            // Height is centred the same way; in the 1440 by 1920 example, dx is -180 and dy is 0.
            val dy: Float =
                if (scaledImageHeight > binding.imgTheme.height) -1f * (scaledImageHeight - binding.imgTheme.height) / 2f else 0f

            // postTranslate is applied after the scale, so dx and dy are in view pixels.
            matrix.postTranslate(dx, dy)

            binding.imgTheme.setMatrixZoomable(matrix)
        }

        val imgTheme = binding.imgTheme
        // Before layout the view size is still zero, which would leave the scale at 1, so the
        // matrix waits for one layout pass to get the real size.
        if (imgTheme.isLaidOut && !imgTheme.isLayoutRequested) {
            applyMatrix()
        } else {
            // Runs once, after the image view has been laid out
            imgTheme.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    changedView: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    changedView.removeOnLayoutChangeListener(this)
                    applyMatrix()
                }
            })
        }

    }

    /**
     * An iconTint of 0 means no tint; the tab setup checks for it before calling setTintColorRes.
     */
    private data class Tab(val iconRes: Int, val title: String, val iconTint: Int = 0)
}
