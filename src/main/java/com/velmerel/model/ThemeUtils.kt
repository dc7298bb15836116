package com.velmerel.model

import app.model.MediaKind

/** Themes whose background is more than a picture or a colour. */
object ThemeUtils {

    /** Background kinds that need a downloaded asset (a video or an animation) before showing. */
    fun getBackgroundTypes(): List<MediaKind> = listOf(MediaKind.video, MediaKind.lottie)
}

/** A theme with a moving background (video or animation). */
val Theme.isAnimated: Boolean
    get() = backgroundTheme?.type in ThemeUtils.getBackgroundTypes()
