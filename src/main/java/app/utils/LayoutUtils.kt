package app.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/** Screens shorter than 700 dp get the compact layouts. */
@Composable
fun isCompactLayout(): Boolean = LocalConfiguration.current.screenHeightDp < 700
