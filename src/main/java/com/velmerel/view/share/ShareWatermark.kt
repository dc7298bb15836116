/*
 * Draws the share watermark: a rounded, bordered badge holding the app icon and a one-line
 * lowercased label, coloured by a ThemeVariant. WatermarkBox wraps the badge in a Box whose alpha
 * animates between 0 and 1. ShareScreens exposes the same box and icon id under the names other
 * callers use, and it delegates to the top-level functions. All sizes, radii and colours come from
 * dimension and colour resources.
 */
package com.velmerel.view.share

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import resources.R

// The share watermark badge, kept apart from the share screen so cards and views that draw the
// same badge build on their own.

@Composable
fun WatermarkBadge(
    text: String,
    style: ThemeVariant = ThemeVariant.Light,
) {
    // The same shape goes to both border and background, so the fill stays inside the rounded
    // outline.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.watermark_corner_radius))
    // Modifier order matters here. Border and background are drawn on the outer bounds, and the
    // padding that follows them insets only the icon and the text.
    Row(
        modifier = Modifier
            .border(
                dimensionResource(R.dimen.watermark_border_width),
                colorResource(R.color.watermark_border),
                shape,
            )
            .background(colorResource(style.backgroundColor), shape)
            .padding(
                horizontal = dimensionResource(R.dimen.watermark_padding_horizontal),
                vertical = dimensionResource(R.dimen.watermark_padding_vertical),
            ),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.watermark_spacing)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Crop scaling together with the clip fills the square icon size without empty bands and
        // cuts off anything past the rounded corners.
        Image(
            painter = painterResource(watermarkIcon()),
            contentDescription = "watermark",
            modifier = Modifier
                .size(dimensionResource(R.dimen.watermark_icon_size))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.watermark_icon_corner_radius))),
            contentScale = ContentScale.Crop,
        )
        // lowercase() uses the root locale, so the label reads the same in every device language.
        // maxLines = 1 keeps the badge one row high.
        Text(
            text = text.lowercase(),
            color = colorResource(style.textColor),
            maxLines = 1,
            style = AppTheme.typography.label,
        )
    }
}

@Composable
fun WatermarkBox(
    visible: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    style: ThemeVariant = ThemeVariant.Light,
) {
    // Fading the alpha, instead of removing the badge, keeps its space in the layout, so showing
    // or hiding the watermark does not shift the quote.
    val watermarkAlpha by animateFloatAsState(if (visible) 1f else 0f, label = "watermark_alpha")
    // The alpha is added after the caller's modifier, so the fade covers the badge inside while
    // the caller's size and placement still apply.
    Box(
        modifier = modifier.then(Modifier.alpha(watermarkAlpha)),
        contentAlignment = contentAlignment,
    ) {
        // style passes through unchanged, so the box and the badge always use the same variant.
        WatermarkBadge(text, style)
    }
}

/**
 * The one place that names the icon drawable; both the badge and
 * ShareScreens.getWatermarkIconResId read it.
 */
fun watermarkIcon(): Int = R.drawable.ic_watermark

/** The watermark parts of the share screen, for the cards and views that draw the same badge. */
object ShareScreens {
    /**
     * Maps appName to text and variant to style. The fully qualified name calls the top-level
     * WatermarkBox, not this member, so there is no recursion.
     */
    @Composable
    fun WatermarkBox(
        visible: Boolean,
        appName: String,
        modifier: Modifier = Modifier,
        variant: ThemeVariant = ThemeVariant.Light,
    ) = com.velmerel.view.share.WatermarkBox(visible, appName, modifier, style = variant)

    /**
     * Returns the same drawable the badge draws, so callers that draw their own badge match it.
     */
    fun getWatermarkIconResId(): Int = watermarkIcon()
}
