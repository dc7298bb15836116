/*
 * Holds parameterless composable lambdas, each drawing one self-contained piece of bottom-sheet
 * content, so any `@Composable () -> Unit` slot can take them. Most draw a single drawable at a
 * fixed 140.dp height. Others draw a tinted icon, the custom drag handle, or a bordered
 * translucent card of text. Three private ones render ThemeLongPressActions, WhatsNewBottomSheet
 * and refundErrorBottomSheet with fixed arguments and no-op callbacks. The lambdas share no state:
 * colors, shapes and typography come from AppTheme, and text comes from string resources, each
 * time the lambda composes.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import whatsnew.WhatsNewFeature
import components.WhatsNewData
import components.WhatsNewBottomSheet
import components.refundErrorBottomSheet
import app.themes.ThemeLongPressActions
import app.resources.Drawables
import app.resources.StringRes
import app.theme.AppTheme
import com.velmerel.model.themes.Theme2

object BottomSheetComposables {

    /**
     * Only the height is fixed, so the drawn width is left to the painter's intrinsic size and the
     * incoming constraints; the other 140.dp images below follow the same rule.
     */
    val largeImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.largeImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * ColorFilter.tint recolors the drawable's visible pixels with onSurface, so the image follows
     * the active theme instead of keeping its own colors.
     */
    val tintedIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.tintedIcon),
            contentDescription = "",
            modifier = Modifier.height(140.dp),
            colorFilter = ColorFilter.tint(AppTheme.colorScheme.onSurface)
        )
    }

    /**
     * blankSpacer, blankContent, blankItem and buttonRow all make the same single
     * customDragHandler() call, so they render identically.
     */
    val blankSpacer: @Composable () -> Unit = {
        customDragHandler()
    }

    val blankContent: @Composable () -> Unit = {
        customDragHandler()
    }

    /**
     * A null contentDescription gives the icon no accessibility label. closeIcon below draws a
     * similar icon but with a label.
     */
    val closeButton: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Drawables.closeButton),
            contentDescription = null,
            tint = AppTheme.colorScheme.onSurface
        )
    }

    /**
     * Arguments are positional, and the four empty lambdas make every interaction a no-op.
     * Theme2() is constructed anew each time this lambda composes, because nothing remembers it.
     */
    private val themeSheet: @Composable () -> Unit = {
        ThemeLongPressActions(
            "preview",
            Theme2(),
            false,
            {},
            {},
            {},
            {},
            0.6f,
        )
    }

    val blankItem: @Composable () -> Unit = {
        customDragHandler()
    }

    /**
     * The description is a string literal rather than a string resource, so it is not localized
     * like the rest of the text here.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Drawables.closeIcon),
            contentDescription = "close",
            tint = AppTheme.colorScheme.onSurface
        )
    }

    val iconLabel: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.iconLabel),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val imageItem2: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.imageItem2),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * textItem, buttonItem, imageItem and textItem3 all draw Drawables.sheetImage with the same
     * modifier, so they look identical.
     */
    val textItem: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.sheetImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val buttonItem: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.sheetImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * Modifier order matters here: clip comes first so the translucent background is cut to the
     * card shape, border is drawn on that same shape, and padding comes last so it spaces the text
     * inside the border rather than outside it.
     */
    val textColumn: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .clip(AppTheme.shapes.card)
                .border(AppTheme.dimensions.borderWidth, AppTheme.colorScheme.border, AppTheme.shapes.card)
                .background(AppTheme.colorScheme.cardBackground.copy(alpha = 0.4f))
                .padding(horizontal = 16.dp, vertical = 24.dp)
        ) {
            // spacedBy inserts gaps only between children, so the four bullets get three 10.dp
            // gaps, 30.dp of spacing in total, with none above the first or below the last.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each bullet is one annotated string: a bold marker plus a space, then the
                // localized text in normal weight, because withStyle wraps only the marker's
                // append.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("\u00b7 ")
                        }
                        // stringResource can be called inside the builder because
                        // buildAnnotatedString and withStyle are inline, so the call runs in the
                        // enclosing composable.
                        append(stringResource(StringRes.bulletFirst))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.bodyMedium
                )
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("\u00b7 ")
                        }
                        append(stringResource(StringRes.bulletSecond))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.bodyMedium
                )
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("\u00b7 ")
                        }
                        append(stringResource(StringRes.bulletThird))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.bodyMedium
                )
                // The four Text blocks differ only in their string resource, so any change to
                // style, color or alignment must be made in all four to keep the bullets
                // consistent.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("\u00b7 ")
                        }
                        append(stringResource(StringRes.bulletFourth))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.bodyMedium
                )
            }
        }
    }

    val imageItem: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.sheetImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * Unlike its neighbours, this image passes null, so it carries no accessibility label.
     */
    val iconOnly: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.iconOnly),
            contentDescription = null,
            modifier = Modifier.height(140.dp)
        )
    }

    val textItem3: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.sheetImage),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    private val imageItem4: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.imageItem4),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val textItem4: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.textItem4),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val buttonRow: @Composable () -> Unit = {
        customDragHandler()
    }

    /**
     * size fixes both dimensions at 80.dp before clip, so the icon shape is applied to an 80 by 80
     * square rather than to the painter's own bounds.
     */
    val iconTextItem: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.iconTextItem),
            contentDescription = null,
            modifier = Modifier.size(80.dp).clip(AppTheme.shapes.icon),
        )
    }

    private val imageItem3: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.imageItem3),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val tagItem: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.tagItem),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    val textItem2: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.textItem2),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * This uses the same card chrome as textColumn but holds a single label. The Text has no width
     * modifier, so TextAlign.Center centers each line within the text's own measured width, not
     * the sheet's.
     */
    val labelNotice: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .clip(AppTheme.shapes.card)
                .border(AppTheme.dimensions.borderWidth, AppTheme.colorScheme.border, AppTheme.shapes.card)
                .background(AppTheme.colorScheme.cardBackground.copy(alpha = 0.4f))
                .padding(horizontal = 16.dp, vertical = 24.dp)
        ) {
            Text(
                stringResource(StringRes.labelNotice),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.labelLarge
            )
        }
    }

    /**
     * WhatsNewData is filled positionally with the NewLanguages feature, its title, description
     * and button strings, its drawable and a null final value; both callbacks passed to the sheet
     * are no-ops.
     */
    private val newLanguagesRow: @Composable () -> Unit = {
        WhatsNewBottomSheet(
            WhatsNewData(
                WhatsNewFeature.NewLanguages,
                StringRes.newLanguagesTitle,
                StringRes.newLanguagesDescription,
                StringRes.newLanguagesButton,
                Drawables.newLanguages,
                null
            ),
            {},
            {}
        )
    }

    val iconItem3: @Composable () -> Unit = {
        Image(
            painter = painterResource(Drawables.iconItem3),
            contentDescription = "",
            modifier = Modifier.height(140.dp)
        )
    }

    /**
     * The number is passed through unchanged to refundErrorBottomSheet along with a single no-op
     * callback, so nothing here reacts to the sheet's events.
     */
    private val durationItem: @Composable () -> Unit = {
        refundErrorBottomSheet(400, {})
    }
}
