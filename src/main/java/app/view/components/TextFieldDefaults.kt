package app.view.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object TextFieldDefaults {
    /**
     * Both shapes are built once, from the values 28 and 10, and shared by every caller.
     */
    val LargeHeight: Shape = RoundedCornerShape(28.dp)
    val MinHeight: Shape = RoundedCornerShape(10.dp)

    /**
     * Both styles are bodyLarge, read afresh from the current theme on each call.
     */
    @Composable
    fun textFieldStyles(): TextFieldStyles =
        TextFieldStyles(AppTheme.typography.bodyLarge, AppTheme.typography.bodyLarge)
}
