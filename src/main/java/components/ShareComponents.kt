package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.model.ShareItem
import app.model.TextAlignment
import app.model.getTypeLabel
import app.quote.model.QuotePosition
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.QuotePositionLayout
import com.velmerel.model.WallpaperType
import sheets.instagramBottomSheet

/**
 * One entry of a share row: the app's own icon when the item names an installed app, else the
 * item's icon, with its label below. Tapping it calls [onClick].
 */
@Composable
fun ShareOptionItem(item: ShareItem, onClick: () -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.width(64.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        val appIcon = item.appIcon
        if (appIcon != null) {
            val bitmap = remember(appIcon) { appIcon.toBitmap().asImageBitmap() }
            Image(bitmap, contentDescription = null, modifier = Modifier.size(48.dp))
        } else if (item.iconRes != 0) {
            Image(painterResource(item.iconRes), contentDescription = null, modifier = Modifier.size(48.dp))
        }
        Text(
            text = item.label ?: if (item.labelRes != 0) context.getString(item.labelRes) else "",
            style = AppTheme.typography.caption,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** The round handle drawn at a corner of the quote frame; its arrow is turned by [rotation] degrees. */
@Composable
fun RotationHandle(modifier: Modifier = Modifier, rotation: Float = 0f) {
    val fill = AppTheme.colorScheme.background
    val stroke = AppTheme.colorScheme.textPrimary
    Box(
        modifier
            .background(fill, CircleShape)
            .drawBehind {
                val inset = size.minDimension * 0.25f
                rotate(rotation) {
                    // A three-quarter arc with an arrow head at its end: the rotate gesture.
                    drawArc(
                        color = stroke,
                        startAngle = -60f,
                        sweepAngle = 270f,
                        useCenter = false,
                        topLeft = Offset(inset, inset),
                        size = Size(size.width - inset * 2, size.height - inset * 2),
                        style = Stroke(width = 1.5.dp.toPx()),
                    )
                    val tip = Offset(size.width - inset, size.height / 2f)
                    val head = size.minDimension * 0.12f
                    rotate(-60f + 270f) {
                        drawLine(stroke, tip, Offset(tip.x - head, tip.y - head), strokeWidth = 1.5.dp.toPx())
                        drawLine(stroke, tip, Offset(tip.x + head, tip.y - head), strokeWidth = 1.5.dp.toPx())
                    }
                }
            },
    )
}

/**
 * Places the quote where the theme's text [section] puts it, aligned as the theme says, with the
 * [watermark] below the quote.
 */
@Composable
fun ThemeTextSectionLayout(
    section: QuotePosition,
    alignment: TextAlignment,
    modifier: Modifier = Modifier,
    watermark: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    QuotePositionLayout(section, alignment, modifier) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            content()
            watermark()
        }
    }
}

/** The Instagram share sheet; [onShare] runs the share, dismissing it calls [onDismiss]. */
@Composable
fun InstagramShareDialog(onDismiss: () -> Unit, onShare: () -> Unit) {
    AppBottomSheet(onDismiss = onDismiss) {
        instagramBottomSheet(onDismiss, onShare)
    }
}

/**
 * The wallpaper choices: home screen, lock screen or both. [onOptionSelected] receives the
 * option as ShareManager.setWallpaper reads it ("home", "lock", "both").
 */
@Composable
fun WallpaperOptionsSheet(onDismiss: () -> Unit, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    AppBottomSheet(onDismiss = onDismiss, title = stringResource(StringRes.wallpaperHeader)) {
        Column(Modifier.fillMaxWidth()) {
            listOf(
                WallpaperType.Home to "home",
                WallpaperType.Lock to "lock",
                WallpaperType.HomeAndLock to "both",
            ).forEach { (type, option) ->
                Text(
                    text = getTypeLabel(context, type),
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textPrimary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOptionSelected(option) }
                        .padding(vertical = 14.dp),
                )
            }
        }
    }
}
