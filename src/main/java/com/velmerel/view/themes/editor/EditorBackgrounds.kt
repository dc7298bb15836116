package com.velmerel.view.themes.editor

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import androidx.palette.graphics.Palette
import app.transition.BaseActivity
import app.utils.ColorValue
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import com.velmerel.utils.ColorUtils
import com.velmerel.utils.KeyboardUtils
import extensions.ThemeUtils
import java.io.File

// Background helpers of the theme editor (EditThemeActivityV2 and its pages).

/** The colours of the bitmap; the bitmap must be loaded. */
fun generatePalette(bitmap: Bitmap?): Palette = Palette.from(bitmap!!).generate()

/** The gradient's first colour: the light vibrant swatch, else the default. */
fun Palette.gradientStartColor(defaultColor: Int): Int = getLightVibrantColor(defaultColor)

/** The gradient's last colour: the muted swatch, else the default. */
fun Palette.gradientEndColor(defaultColor: Int): Int = getMutedColor(defaultColor)

/** The colour as an Android colour int; no colour is transparent. */
fun ColorValue?.toColorBackground(context: Context): Int =
    this?.let { ColorUtils.toAndroidColor(it, context) } ?: Color.TRANSPARENT

fun ImageView.setColorBackground(color: Int) = setBackgroundColor(color)

/** Sets the drawable of that name (an animation list) as the background; an unknown name clears it. */
fun ImageView.setAnimatedBackground(name: String?) =
    setBackgroundResource(name?.let { resources.getIdentifier(it, "drawable", context.packageName) } ?: 0)

/** The theme's background video on this device, null while it is not there. */
fun Theme.toVideoUri(context: Context): Uri? = ThemeUtils.videoUri(this, context)

/** The theme's bundled background image, downloaded under filesDir like its video. */
fun Theme.backgroundImageFile(context: Context): File =
    File(context.filesDir, ThemePaths.backgroundImagePath(backgroundTheme?.value))

/** Calls block with the bitmap once it is loaded; the load goes on to its target as usual. */
fun RequestBuilder<Bitmap>.onResourceReady(block: (Bitmap?) -> Unit): RequestBuilder<Bitmap> =
    addListener(object : RequestListener<Bitmap> {
        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            block(resource)
            return false
        }

        override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean = false
    })

fun Activity.hideSoftKeyboard() = KeyboardUtils.hideKeyboard(this, currentFocus ?: window.decorView)

/** Closes the editor with the exit animation it was opened with. */
fun BaseActivity.finishScreen() = closeScreen(this)
