/*
 * Draws the Black Friday premium hero and sale tag, and computes a discount percentage. Both
 * composables take their height from blackFridayHeroHeight, which reads the current screen height,
 * so on any one screen they match. discountPercent is separate plain logic that turns two micros
 * price strings into a rounded percent or null.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme
import app.theme.bodyTextStyle
import app.view.components.LifetimeHeroContent
import kotlin.math.roundToInt

@Composable
fun BlackFridayLifetimeHero(
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // Only the height is applied here, after any caller modifiers; all drawing is left to
    // LifetimeHeroContent.
    LifetimeHeroContent(modifier.height(blackFridayHeroHeight()))
}

@Composable
fun BlackFridayFactsSaleTag(
    discountText: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.height(blackFridayHeroHeight()),
        contentAlignment = Alignment.Center,
    ) {
        // The tag is 0.94 times as wide as the hero is tall, so a 180dp height gives a 169.2dp
        // tag.
        Box(
            modifier = Modifier.width(blackFridayHeroHeight() * 0.94f),
        ) {
            Image(
                painter = painterResource(StringIds.blackFridaySaleTag),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
            )
            // Blank text skips both text layers, leaving only the tag image.
            if (discountText.isNotBlank()) {
                val textStyle = AppTheme.getTypography().bodyTextStyle()
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(14.dp),
                ) {
                    // Offset copy drawn underneath the main text
                    Text(
                        text = discountText,
                        modifier = Modifier.offset(x = (-3).dp, y = 3.dp),
                        color = AppTheme.getColorScheme().textOnSale(),
                        overflow = TextOverflow.Clip,
                        maxLines = 1,
                        style = textStyle,
                    )
                    // Drawn last, so it covers the offset copy, which shows 3dp to the left and
                    // below as a shadow.
                    Text(
                        text = discountText,
                        color = AppTheme.getColorScheme().saleTagText(),
                        overflow = TextOverflow.Clip,
                        maxLines = 1,
                        style = textStyle,
                    )
                }
            }
        }
    }
}

/**
 * Returns null when either string is not a whole number, either value is not positive, or the
 * offer is not below full. For example, 10000000 and 7490000 give (1 - 0.749) * 100 = 25.1, which
 * rounds to 25.
 */
fun discountPercent(fullMicros: String, offerMicros: String): Int? {
    val full = fullMicros.toLongOrNull() ?: return null
    val offer = offerMicros.toLongOrNull() ?: return null
    if (full <= 0L || offer <= 0L || offer >= full) return null
    return ((1.0 - offer.toDouble() / full.toDouble()) * 100.0).roundToInt()
}

/**
 * Screens under 700dp tall get 180dp; all others get 232dp.
 */
@Composable
fun blackFridayHeroHeight(): androidx.compose.ui.unit.Dp =
    if (androidx.compose.ui.platform.LocalConfiguration.current.screenHeightDp < 700) 180.dp else 232.dp
