/*
 * Keeps the Activity window background and the colors of the system bar icons in line with the
 * current skin. The composable keeps a flag across recompositions and, after each composition,
 * passes it to updateWindowBackground. That function either paints the skin background or, once
 * the skin is removed, restores the platform theme's default.
 */
package app.theme2

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsControllerCompat
import app.utils.getThemeColor

@Composable
fun applyWindowEffect(skin: DesignTheme?, backgroundColor: Color, isDarkTheme: Boolean) {
    val view = LocalView.current
    // Layout previews run in edit mode, so nothing is done there.
    if (view.isInEditMode) return

    // Tracks whether a skin background was set, so the default one is restored only once afterwards.
    val appliedSkinBackground = remember { mutableStateOf(false) }

    SideEffect {
        updateWindowBackground(view, skin, appliedSkinBackground, backgroundColor, isDarkTheme)
    }
}

private fun updateWindowBackground(
    view: View,
    skin: DesignTheme?,
    appliedSkinBackground: MutableState<Boolean>,
    backgroundColor: Color,
    isDarkTheme: Boolean,
) {
    // Without an Activity context there is no window to change.
    val window = (view.context as? Activity)?.window ?: return
    // With no skin and no skin background left to undo, the window is left as it is, so the
    // default is not set again on every composition.
    if (skin == null && !appliedSkinBackground.value) return

    val bars = WindowInsetsControllerCompat(window, view)
    if (skin != null) {
        window.setBackgroundDrawable(ColorDrawable(backgroundColor.toArgb()))
        // Light backgrounds need dark system bar icons.
        val useDarkIcons = backgroundColor.luminance() > 0.5f
        bars.isAppearanceLightStatusBars = useDarkIcons
        bars.isAppearanceLightNavigationBars = useDarkIcons
        appliedSkinBackground.value = true
    } else {
        val defaultBackground = view.context.getThemeColor(android.R.attr.windowBackground)
        window.setBackgroundDrawable(ColorDrawable(defaultBackground))
        bars.isAppearanceLightStatusBars = !isDarkTheme
        bars.isAppearanceLightNavigationBars = !isDarkTheme
        appliedSkinBackground.value = false
    }
}
