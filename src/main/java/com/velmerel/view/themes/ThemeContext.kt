/*
 * Lists four theme contexts; @Keep stops shrinking from removing the enum.
 */
package com.velmerel.view.themes

import androidx.annotation.Keep

@Keep
enum class ThemeContext {
    Widget,
    App,
    Practice,
    Wallpaper,
}
