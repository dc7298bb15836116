/*
 * Four edge insets; defaults are 2 dp at start and end, 1 dp top, 4 dp bottom.
 */
package app.theme

import androidx.compose.ui.unit.Dp

class PaddingValues(

    val start:    Dp = Dp(value = 2f),
    val top:      Dp = Dp(value = 1f),
    val end:      Dp = Dp(value = 2f),
    val bottom:   Dp = Dp(value = 4f),

)
