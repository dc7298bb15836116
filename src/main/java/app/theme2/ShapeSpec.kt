/*
 * Describes a component shape as plain data and turns it into a Compose Shape through toShape:
 * separate radii in dp for each corner, one percentage for all corners, or square corners.
 */
package app.theme2

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

sealed class ShapeSpec {

    /**
     * Each radius is a number of dp, so 8f becomes 8.dp for that corner.
     */
    data class Rounded(
        val topStart: Float,
        val topEnd: Float,
        val bottomEnd: Float,
        val bottomStart: Float,
    ) : ShapeSpec()

    data class Percent(val percent: Int) : ShapeSpec()

    data object Rectangle : ShapeSpec()

    fun toShape(): Shape =
        when (this) {
            is Rounded ->
                RoundedCornerShape(
                    topStart = topStart.dp,
                    topEnd = topEnd.dp,
                    bottomEnd = bottomEnd.dp,
                    bottomStart = bottomStart.dp,
                )

            // A 50 percent corner radius is drawn as a full circle.
            is Percent ->
                if (percent == 50) CircleShape
                else RoundedCornerShape(percent)

            Rectangle -> RectangleShape
        }
}
