package com.velmerel.utils.customviews

/** Controller of one ThemeBackgroundView, created with the view. */
class BackgroundController(private val view: ThemeBackgroundView)
