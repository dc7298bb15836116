package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A card on the theme's card background with a 1 dp border in the theme's card border colour. */
@Composable
fun BorderedCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    shape: Shape = RoundedCornerShape(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .border(1.dp, AppTheme.colors.cardBorder, shape)
            .padding(contentPadding),
        content = content,
    )
}

/** The full-width bordered card that holds a list of steps. */
@Composable
fun StepsCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    BorderedCard(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        shape = RoundedCornerShape(24.dp),
        content = content,
    )
}

/** A body drawn by code instead of an image: each style draws its own animation. */
interface BodyStyle {
    @Composable
    fun Content(modifier: Modifier)
}

/** Draws the coded animation of [animation]. */
@Composable
fun codedAnimation(animation: BodyStyle, modifier: Modifier = Modifier) {
    animation.Content(modifier)
}
