package app.quote.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.utils.fromHex
import app.utils.toAndroidColor

/** The theme's text color, resolved for Compose. */
@Composable
fun themeTextColor(theme: ThemeDetail): Color =
    Color(fromHex(theme.textColor).toAndroidColor(LocalContext.current))
