/*
 * Renders a fixed-size shareable Advent card, always in the dark theme. Inside one Box it paints
 * the palette's base color, then stacks every scene layer as a cropped full-size image, then a
 * black vertical gradient, and on top a column of text. The column puts the verse and its
 * reference in the free space above the caption, and the watermark sits at the bottom. All colors
 * come from the palette read inside the forced dark theme, so the card looks the same whatever the
 * device theme is.
 */
package advent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.resources.StringRes
import app.theme.AppTheme
import app.theme.SkinPreviewTheme
import com.velmerel.advent.AdventScene
import com.velmerel.view.share.ShareScreens
import com.velmerel.view.share.ThemeVariant

/**
 * 360 by 640 dp, a 9:16 portrait card; applied after the caller's modifier chain.
 */
private val cardSize = DpSize(360.dp, 640.dp)

/**
 * The Advent share card: the scene's layers as a full-size background with the verse
 * over a dark gradient. Always drawn in the dark theme.
 */
@Composable
fun AdventShareCard(
    scene: AdventScene,
    verse: String,
    reference: String,
    caption: String,
    modifier: Modifier = Modifier,
) {
    // darkTheme = true forces the dark form of every palette-derived color used below.
    SkinPreviewTheme(theme = null, darkTheme = true) {
        val palette = adventPalette()
        Box(
            modifier = modifier
                .size(cardSize)
                .background(palette.base),
            contentAlignment = Alignment.Center,
        ) {
            // Layers draw in list order, so later layers paint over earlier ones; a layer whose
            // image resolves to null is skipped.
            scene.layers.forEach { layer ->
                rememberAdventImage(layer.image)?.let { image ->
                    Image(
                        bitmap = image,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                    )
                }
            }
            // Starts transparent at the top, holds 55% black from one third to two thirds of the
            // height, then eases to 15% at the bottom, so the cream text stays readable over
            // bright scene art.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Black.copy(alpha = 0f),
                            0.33f to Color.Black.copy(alpha = 0.55f),
                            0.66f to Color.Black.copy(alpha = 0.55f),
                            1f to Color.Black.copy(alpha = 0.15f),
                        ),
                    ),
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 28.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This spacer and the one after the reference share the leftover height equally,
                // so verse and reference sit centered between the top edge and the caption.
                Spacer(Modifier.weight(1f))
                // A blurred half-transparent black shadow adds contrast where the gradient is
                // thin.
                Text(
                    text = verse,
                    color = palette.cream,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.heroCardTitle.copy(
                        shadow = Shadow(
                            color = Color.Black.copy(alpha = 0.5f),
                            blurRadius = 16f,
                        ),
                    ),
                )
                Text(
                    text = reference,
                    color = palette.gold,
                    style = AppTheme.typography.body,
                )
                Spacer(Modifier.weight(1f))
                // Cream at 75% alpha with a 1.4 em line height.
                Text(
                    text = caption,
                    color = palette.cream.copy(alpha = 0.75f),
                    style = AppTheme.typography.body.copy(lineHeight = 1.4.em),
                )
                // The watermark text is the lowercased shared watermark string, with 24 dp of
                // space below it.
                ShareScreens.WatermarkBox(
                    visible = true,
                    appName = stringResource(StringRes.shareWatermark).lowercase(),
                    modifier = Modifier.padding(bottom = 24.dp),
                    variant = ThemeVariant.Dark,
                )
            }
        }
    }
}
