/*
 * Provides composable text and badge pieces for onboarding, premium, profile menu, introduction
 * and winback screens, styled with the app theme's typography and colors. Most functions only emit
 * themed Text, icons and spacing. HtmlText is the one that transforms its input: HtmlCompat parses
 * the HTML into a Spanned, and the Spanned.toAnnotatedString extension copies its bold and
 * underline spans into a Compose AnnotatedString. CrownSaleBadge plays a looping Lottie animation
 * and hands it a bundled font for its text layers. The functions share no state beyond the theme
 * and resources they read.
 */
package app.view.components

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import app.R
import app.theme.AppTheme
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Emits its children straight into the caller's layout with no container, so the enclosing layout
 * decides how they stack; the trailing 24.dp spacer keeps following content away from the
 * subtitle.
 */
@Composable
internal fun OnboardingHeader(
    title: String,
    subtitle: String,
) {
    OnboardingTitle(text = title)

    Spacer(modifier = Modifier.height(8.dp))

    OnboardingSubtitle(text = subtitle)

    Spacer(modifier = Modifier.height(24.dp))
}

@Composable
internal fun OnboardingIconText(
    icon: Int,
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier) {
        // The 28.dp icon and the text are both centred vertically in the Row; the text fills the
        // remaining width after a 12.dp gap.
        Icon(
            painter = painterResource(icon),
            contentDescription = "OnboardingIconText",
            modifier = Modifier.size(28.dp).align(Alignment.CenterVertically),
            tint = AppTheme.colorScheme.textPrimary,
        )

        Text(
            text = text,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp),
            style = AppTheme.typography.subtitle,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Left,
        )
    }
}

@Composable
internal fun OnboardingSubtitle(text: String) {
    Text(
        text = text,
        style = AppTheme.typography.subtitle,
        color = AppTheme.colorScheme.textSecondary,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun OnboardingTitle(text: String) {
    Text(
        text = text,
        style = AppTheme.typography.title,
        color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun PremiumCheckedText(
    text: String,
    icon: Int = R.drawable.ic_premium_check,
    iconTint: Color = Color.White,
    textStyle: TextStyle = AppTheme.typography.body,
    textColor: Color = AppTheme.colorScheme.textPrimary,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        val painter = painterResource(icon)

        // The painter draws at its intrinsic size from the canvas origin, so the icon is not
        // scaled to fit the 22.dp box.
        Canvas(
            modifier = Modifier.size(22.dp),
            onDraw = {
                with(painter) {
                    draw(painter.intrinsicSize)
                }
            },
        )

        Text(
            text = text,
            style = textStyle,
            color = textColor,
        )
    }
}

@Composable
internal fun ProfileMenuSectionHeader(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The 8.dp vertical padding is appended after the caller's modifier, so it applies inside any
    // size or padding the caller sets.
    Text(
        text = text,
        style = AppTheme.typography.sectionHeader,
        color = TextDefaults.colors.secondaryText,
        modifier = modifier.padding(vertical = 8.dp),
    )
}

@Composable
internal fun WinbackTitle(discount: String) {
    // The discount is passed as a format argument, so the winback_title string must hold a
    // placeholder for it.
    val finalWinbackTitle =
        stringResource(
            R.string.winback_title,
            discount,
        )

    // The title reuses the theme title style with the font size raised to 46.sp. The subtitle
    // below keeps the normal title size, with 24.dp above the title and 18.dp below the subtitle.
    Text(
        text = finalWinbackTitle,
        style =
            AppTheme.typography.title.copy(
                fontSize = 46.sp,
            ),
        color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .padding(top = 24.dp)
                .fillMaxWidth(),
    )

    Text(
        text = stringResource(R.string.winback_subtitle),
        style = AppTheme.typography.title,
        color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = 18.dp),
    )
}

/**
 * Converts only two kinds of span. A StyleSpan becomes bold only when its style is exactly BOLD,
 * so italic and bold-italic spans add nothing. Every UnderlineSpan becomes an underline. For
 * example, "Hi there" with "Hi" in bold gives the text "Hi there" with a bold range from 0 to 2.
 */
internal fun Spanned.toAnnotatedString(): AnnotatedString {
    val spanned = this
    val builder = AnnotatedString.Builder()
    // The builder is empty before this append, so span offsets read from the Spanned line up with
    // positions in the builder.
    builder.append(spanned)

    // If a span throws part way through, any styles added before it stay in the result.
    try {
        spanned
            .getSpans(0, spanned.length, StyleSpan::class.java)
            .forEach { span ->
                if (span.style == Typeface.BOLD) {
                    val start = spanned.getSpanStart(span)
                    val end = spanned.getSpanEnd(span)

                    builder.addStyle(
                        style = SpanStyle(fontWeight = FontWeight.Bold),
                        start = start,
                        end = end,
                    )
                }
            }

        spanned
            .getSpans(0, spanned.length, UnderlineSpan::class.java)
            .forEach { span ->
                val (start, end) =
                    spanned.getSpanStart(span) to spanned.getSpanEnd(span)
                builder.addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                    start = start,
                    end = end,
                )
            }
    } catch (e: Exception) {
        // Styling is best effort; the plain text is kept as it is.
    }

    return builder.toAnnotatedString()
}

@Composable
internal fun CrownSaleBadge(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The composition loads asynchronously. Progress then runs forward and backward forever
    // because reverseOnRepeat is set with IterateForever.
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.crown_sale_badge))
    val progress by
        animateLottieCompositionAsState(
            composition = composition,
            reverseOnRepeat = true,
            iterations = LottieConstants.IterateForever,
        )
    // This key must match the font family name the animation's text layers ask for, because
    // fontMap resolves them by that name.
    val customFamilyName = "NoticiaText-Regular"
    val fonts =
        remember {
            // remember has no keys, so the font is loaded once per composition using the first
            // context seen. The !! throws if the font resource cannot be loaded.
            val customFont = ResourcesCompat.getFont(context, R.font.noticia_text_regular)!!
            mapOf(customFamilyName to customFont)
        }

    // The animation is fixed at 60 by 25 dp with Crop scaling, so it fills the box and any
    // overflow is cut off.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier.size(60.dp, 25.dp),
        contentScale = ContentScale.Crop,
        fontMap = fonts,
    )
}

@Composable
internal fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    textColor: Color = Color.Unspecified,
) {
    // Keyed on text, so the HTML is parsed again only when the string changes, not on every
    // recomposition.
    val annotated = remember(text) {
        // In legacy mode, block elements are separated by blank lines. Only the bold and underline
        // styling survives the conversion.
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toAnnotatedString()
    }

    Text(
        text = annotated,
        style = textStyle,
        color = textColor,
        modifier = modifier,
    )
}

@Composable
internal fun IntroductionTitle(text: String) {
    // Takes no modifier parameter, so callers cannot change the fixed 8.dp bottom padding.
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 8.dp),
        style = AppTheme.typography.headline,
        color = AppTheme.colorScheme.textSecondary,
    )
}

@Composable
internal fun MenuSectionHeader(
    text: String,
    modifier: Modifier = Modifier,
) {
    // String.uppercase() is locale-invariant, so the header casing does not depend on the device
    // language.
    Text(
        text = text.uppercase(),
        style = TextDefaults.typography.overline,
        color = TextDefaults.colors.secondaryText,
        modifier = modifier.padding(vertical = 8.dp),
    )
}

@Composable
internal fun NewBadge(modifier: Modifier = Modifier) {
    // The height is fixed at 26.dp and the width wraps the label plus 8.dp on each side.
    // CircleShape rounds the short ends into a pill, and clip comes before background so the fill
    // is clipped too.
    Box(
        modifier =
            modifier
                .height(26.dp)
                .clip(CircleShape)
                .background(color = AppTheme.colorScheme.accent),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.new_badge),
            style = AppTheme.typography.label,
            color = AppTheme.colorScheme.textOnAccent,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}
