/*
 * Renders a premium upsell card whose visual style is chosen from the FLAVOR constant and, for the
 * motivation style, from an EntryPoint. PremiumCard resolves the default title and message strings
 * and picks a card. MotivationPremiumCard then picks one of three banners by entry point; two of
 * them delegate to the shared MotivationPremiumBanner and pass their artwork as a lambda that
 * receives the banner's text and gradient colors. The remaining cards each build a Row of a text
 * column and an illustration, take their colors from AppTheme.colorScheme and forward clicks to
 * onClick.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.DrawableIds
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.premiumContentNameRes
import java.util.Locale
import kotlin.math.sin

/**
 * PremiumCard compares this value against fixed literals, so only the matching branch renders;
 * "facts" selects FactsPremiumCard. A value that matches no branch makes PremiumCard render
 * nothing.
 */
private const val FLAVOR = "facts"

/**
 * Shows the premium card that belongs to the build flavor.
 */
@Composable
fun PremiumCard(
    title: String = stringResource(StringRes.premium_card_title),
    message: String = stringResource(
        StringRes.premium_card_message,
        stringResource(premiumContentNameRes()).lowercase(Locale.ROOT)
    ),
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    entryPoint: EntryPoint = EntryPoint.Unlock
) {
    // Branches are checked in order and the first match wins; each compares FLAVOR against
    // different literals, so at most one can match. The default message lowercases the premium
    // content name with Locale.ROOT, so the result does not depend on the device locale. Only the
    // motivation branch uses entryPoint; the other cards ignore it.
    when {
        listOf("motivation").contains(FLAVOR) -> MotivationPremiumCard(title, message, onClick, modifier, entryPoint)
        FLAVOR == "iam" -> IamPremiumCard(title, message, onClick, modifier)
        FLAVOR == "vocabulary" || FLAVOR == "silbo" -> VocabularyPremiumCard(title, message, onClick, modifier)
        FLAVOR == "facts" -> FactsPremiumCard(title, message, onClick, modifier)
        FLAVOR == "biblewidgets" -> BiblePremiumCard(title, message, onClick, modifier)
    }
}

/**
 * Picks the motivation banner for the given [EntryPoint].
 */
@Composable
fun MotivationPremiumCard(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    entryPoint: EntryPoint = EntryPoint.Unlock
) {
    // Unlock maps to the profile art, PhoneMark to the themes layout and Dock to the categories
    // art, so the entry point decides both the artwork and the layout.
    when (entryPoint) {
        EntryPoint.Unlock -> ProfileMotivationPremiumBanner(title, message, onClick, modifier)
        EntryPoint.PhoneMark -> ThemesMotivationPremiumBanner(title, message, onClick, modifier)
        EntryPoint.Dock -> CategoriesMotivationPremiumBanner(title, message, onClick, modifier)
    }
}

@Composable
fun ProfileMotivationPremiumBanner(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Uses the shared banner defaults (86×82dp art box, no offset, 4dp spacing, 8dp end padding)
    // and hands the banner's onSurface and secondary colors to the icon.
    MotivationPremiumBanner(title, message, onClick, modifier) { onSurface, secondary ->
        ProfilePremiumIcon(onSurface, secondary)
    }
}

@Composable
fun ThemesMotivationPremiumBanner(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This banner does not use MotivationPremiumBanner, so its gradient is static. The gradient
    // runs from the top-left corner to Offset.Infinite, which stretches it to the bottom-right of
    // whatever area it fills.
    val scheme = AppTheme.colorScheme
    val primary = scheme.gradientStart
    val secondary = scheme.gradientEnd
    val onSurface = scheme.onGradient
    val shape = AppTheme.shapes.panel

    // The Row applies only start padding; the text column adds its own vertical padding and the
    // illustration its own end padding, so the artwork can sit closer to the edges than the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.linearGradient(
                    colors = listOf(primary, secondary),
                    start = Offset.Zero,
                    end = Offset.Infinite
                )
            )
            .clickable(onClick = onClick)
            .padding(start = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                style = AppTheme.typography.title,
                color = onSurface
            )
            Text(
                text = message,
                style = AppTheme.typography.caption,
                color = onSurface.copy(alpha = 0.75f)
            )
        }

        // The illustration receives the gradient start color as its second color, while the other
        // banners pass the gradient end color.
        PremiumPhoneMarkIllustration(
            Modifier
                .padding(end = 8.dp)
                .height(72.dp),
            onSurface,
            primary
        )
    }
}

@Composable
fun CategoriesMotivationPremiumBanner(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Overrides the banner defaults to fit the larger dock art: the 96×86dp box is pushed 4dp
    // down, only 2dp separates it from the text, and the end padding grows from 8dp to 10dp.
    MotivationPremiumBanner(
        title, message, onClick, modifier,
        artSize = DpSize(96.dp, 86.dp),
        artOffset = 4.dp,
        spacing = 2.dp,
        paddingEnd = 10.dp
    ) { onSurface, secondary -> DockPremiumIllustration(onSurface, secondary) }
}

/**
 * Banner with an animated gradient background, a text column and an artwork slot.
 */
@Composable
fun MotivationPremiumBanner(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    artSize: DpSize = DpSize(86.dp, 82.dp),
    artOffset: Dp = 0.dp,
    spacing: Dp = 4.dp,
    paddingEnd: Dp = 8.dp,
    art: @Composable (onSurface: Color, secondary: Color) -> Unit
) {
    val scheme = AppTheme.colorScheme
    val primary = scheme.gradientStart
    val secondary = scheme.gradientEnd
    val onSurface = scheme.onGradient
    // An unspecified accent falls back to the secondary gradient color.
    val accent = scheme.accent.takeOrElse { secondary }

    // The phase only moves the gradient's middle stop below; this function reads it but does not
    // advance it.
    val phase = rememberPremiumBannerPhase()
    val shape = AppTheme.shapes.banner

    // drawBehind comes after clip in the chain, so the painted gradient follows the banner shape,
    // and it runs diagonally from the top-left corner to the bottom-right corner of the drawn
    // size.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .drawBehind {
                // The middle stop drifts with the animation phase.
                val mid = sin(phase.value * 0.55f) * 0.32f + 0.5f
                // The sin term keeps mid between 0.18 and 0.82. At phase 0 the stop sits at 0.5;
                // at phase π/1.1 (about 2.86) the sine reaches 1 and the stop moves to 0.82.
                // Staying inside 0..1 keeps the three color stops in ascending order.
                drawRect(
                    brush = Brush.linearGradient(
                        0f to primary,
                        mid to accent,
                        1f to secondary,
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    )
                )
            }
            .clickable(onClick = onClick)
            .padding(start = 18.dp, top = 12.dp, end = paddingEnd, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width left after the fixed art box and the spacing, so
        // long messages wrap instead of pushing the art out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                style = AppTheme.typography.title,
                color = onSurface
            )
            Text(
                text = message,
                style = AppTheme.typography.body,
                color = onSurface.copy(alpha = 0.65f)
            )
        }

        // The Box reserves artSize in the layout. wrapContentSize(unbounded = true) lets the art
        // measure larger than that box and stay centered on it, spilling past its edges instead of
        // being squeezed. artOffset then moves the drawn result down without changing the reserved
        // space.
        Box(
            modifier = Modifier
                .size(artSize)
                .offset(y = artOffset)
                .wrapContentSize(unbounded = true),
            contentAlignment = Alignment.Center
        ) {
            art(onSurface, secondary)
        }
    }
}

@Composable
fun IamPremiumCard(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scheme = AppTheme.colorScheme
    val background = scheme.cardBackground
    val onSurface = scheme.onCardBackground

    // IntrinsicSize.Max makes the Row as tall as its tallest child wants to be. fillMaxHeight on
    // the column then stretches the text area to that height, so with short text the 90dp
    // illustration sets the card height.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .cardClickable(onClick)
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(16.dp)
        ) {
            Text(text = title, style = AppTheme.typography.title, color = onSurface)
            Text(text = message, style = AppTheme.typography.body, color = onSurface)
        }
        // The tint with onSurface makes the illustration match the text color; FactsPremiumCard
        // shows the same drawable without a tint.
        Image(
            painter = painterResource(id = DrawableIds.premium_illustration),
            contentDescription = null,
            modifier = Modifier.size(90.dp),
            colorFilter = ColorFilter.tint(onSurface)
        )
    }
}

@Composable
fun FactsPremiumCard(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scheme = AppTheme.colorScheme
    val background = scheme.cardBackground
    val onSurface = scheme.onCardBackground

    // The layout is the same as in IamPremiumCard except for the 24dp corner radius and the
    // untinted image.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(24.dp))
            .background(background)
            .cardClickable(onClick)
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(16.dp)
        ) {
            Text(text = title, style = AppTheme.typography.title, color = onSurface)
            Text(text = message, style = AppTheme.typography.body, color = onSurface)
        }
        Image(
            painter = painterResource(id = DrawableIds.premium_illustration),
            contentDescription = null,
            modifier = Modifier.size(90.dp)
        )
    }
}

@Composable
fun VocabularyPremiumCard(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scheme = AppTheme.colorScheme
    val highlight = scheme.cardHighlight
    val cardBackground = scheme.cardBackground
    val onSurface = scheme.onCardBackground

    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(cardBackground)
            .cardClickable(onClick)
    ) {
    }

    // drawBehind comes before clip and background, so the highlight is drawn outside the 16dp
    // clip. It is 3dp taller than the card and has a 20dp corner radius, which leaves a visible
    // strip under the bottom edge. The border then outlines the clipped card in the same highlight
    // color.
    Row(
        modifier = modifier
            .drawBehind {
                // Rounded highlight that shows 3dp below the card's bottom edge.
                drawRoundRect(
                    color = highlight,
                    size = size.copy(height = size.height + 3.dp.toPx()),
                    cornerRadius = CornerRadius(20.dp.toPx(), 20.dp.toPx())
                )
            }
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(cardBackground)
            .border(1.5.dp, highlight, RoundedCornerShape(16.dp))
            .cardClickable(onClick)
    ) {
        // End padding is left out so the text runs directly up to the illustration.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
        ) {
            Text(
                text = title,
                style = AppTheme.typography.headline.copy(fontSize = 18.sp),
                color = onSurface
            )
            Text(
                text = message,
                style = AppTheme.typography.body,
                color = onSurface
            )
        }

        // align(CenterVertically) centers the image within the row height that IntrinsicSize.Max
        // sets, for example when two lines of text make the row taller than 90dp.
        Image(
            painter = painterResource(id = DrawableIds.premium_illustration),
            contentDescription = null,
            modifier = Modifier
                .size(90.dp)
                .align(Alignment.CenterVertically)
        )
    }
}

@Composable
fun BiblePremiumCard(
    title: String,
    message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scheme = AppTheme.colorScheme
    // Ending at Offset.Infinite stretches the gradient to the bottom-right of the area it fills,
    // so it adapts to any card size.
    val gradient = Brush.linearGradient(
        colors = listOf(scheme.gradientStart, scheme.gradientEnd),
        start = Offset(0f, 0f),
        end = Offset.Infinite
    )
    val onSurface = scheme.onGradient

    // The outer Row carries the clip, the gradient and click handling. The inner Row applies
    // IntrinsicSize.Max so the text column can fill the height of the larger 104dp illustration.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(gradient)
            .cardClickable(onClick)
    ) {
        Row(modifier = Modifier.height(IntrinsicSize.Max)) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(16.dp)
            ) {
                Text(text = title, style = AppTheme.typography.title, color = onSurface)
                Text(text = message, style = AppTheme.typography.body, color = onSurface)
            }

            Image(
                painter = painterResource(id = DrawableIds.premium_illustration),
                contentDescription = null,
                modifier = Modifier.size(104.dp)
            )
        }
    }
}
