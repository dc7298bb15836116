/*
 * Classifies themes and media kinds. It flags random or non-free themes and image-background
 * themes, and exposes the animated kind list through an object.
 */
package app.model

import com.velmerel.model.Theme
import com.velmerel.model.themes.Theme3

/**
 * A null isEligibleForFree does not count as premium; only an explicit false does.
 */
fun Theme.isRandomOrPremium(): Boolean {
    return this.name == "random" || this.isEligibleForFree == false
}

val animatedKinds = listOf(MediaKind.lottie, MediaKind.video)
private val staticKinds = listOf(MediaKind.image, MediaKind.color)
private val allKinds = listOf(MediaKind.lottie, MediaKind.video, MediaKind.image,  MediaKind.color)

/** Callers reach the kind lists through this name. */
object ThemeFilters {
    // The JvmName keeps this getter from clashing with getAnimatedKinds on the JVM.
    @get:JvmName("animatedKindsList")
    val animatedKinds: List<MediaKind> get() = app.model.animatedKinds
    fun getAnimatedKinds(): List<MediaKind> = animatedKinds
}

/** Themes whose background is an image. */
fun Theme3.isImageTheme(): Boolean = background?.type == MediaKind.image
