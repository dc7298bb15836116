package advent

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Geometry shared by the calendar's door tiles and the transitions that start from a tile: the
 * tile sits [tileInset] inside its grid cell with [tileCornerRadius] corners, and its face is
 * drawn with the slightly smaller [faceCornerRadius].
 */
internal object AdventTileMetrics {
    val tileInset: Dp = 3.dp
    val tileCornerRadius: Dp = 12.dp
    val faceCornerRadius: Dp = 10.dp
    val borderWidth: Dp = 1.dp

    /** Same as [tileInset], for the zoom transition. */
    val inset: Dp get() = tileInset

    /** Same as [tileCornerRadius], for the zoom transition. */
    val cornerRadius: Dp get() = tileCornerRadius
}
