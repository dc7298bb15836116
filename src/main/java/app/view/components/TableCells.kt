/*
 * Holds cells for table-style lists. Two thin wrappers forward to tableRow, while the widget
 * gallery card and the share option build their own layouts from the theme colours and typography.
 * The gallery card shows either an Install button or a check mark, depending on isInstalled. The
 * share option turns its drawable into a bitmap painter once per option and stacks it above a
 * label that prefers the text over the resource.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A table row with [title] and, at the end, [content]; tapping it calls [onClick]. */
@Composable
fun renderTitleDetailCell(
    title: String,
    content: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = tableRow(text = title, detailText = content, modifier = modifier, onClick = onClick)

/** A table row holding [content] inside [padding]. */
@Composable
fun OldAppTableRow(
    padding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) = tableRow(modifier = modifier, contentPadding = padding, content = content)

/**
 * A widget of the gallery: its [preview] image (0 for none) and [title]; while not [isInstalled] an
 * Install button calls [onClick], once installed a check mark shows instead.
 */
@Composable
fun adventWidgetGalleryCard(
    title: String,
    preview: Int,
    isInstalled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The card itself has no click handler; only the Install button reacts.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A preview of 0 means no image, and skipping the Image keeps painterResource from
            // being called with that id.
            if (preview != 0) {
                // Fit keeps the whole preview visible within the 160dp height, leaving empty bands
                // if its aspect ratio differs.
                Image(
                    painter = painterResource(preview),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(160.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            Text(
                text = title,
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
            )
            // Once installed, only the check mark is drawn, so [onClick] can no longer be reached
            // from this card.
            if (isInstalled) {
                Image(
                    painter = painterResource(app.R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            } else {
                PrimaryButton(
                    text = stringResource(app.R.string.install),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onClick,
                )
            }
        }
    }
}

/**
 * One share option: its icon above its label (the label text, else the label resource); a tap
 * hands the option to [onShareAction].
 */
@Composable
fun shareItem(
    shareItem: app.model.ShareItem,
    onShareAction: (app.model.ShareItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bitmap conversion reruns only when a shareItem that is not equal to the last one is
    // passed, not on every recomposition.
    val icon = androidx.compose.runtime.remember(shareItem) {
        // A drawable without a size (a plain colour) has no bitmap form and is left out.
        shareItem.icon?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }
            ?.let { androidx.compose.ui.graphics.painter.BitmapPainter(it.toBitmap().asImageBitmap()) }
    }
    // The fixed 72dp width keeps the options in a row evenly sized, and the click covers both the
    // icon and the label.
    Column(
        modifier = modifier
            .width(72.dp)
            .clickable { onShareAction(shareItem) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // If the icon is missing or has no size, only the label is shown.
        if (icon != null) {
            Image(painter = icon, contentDescription = null, modifier = Modifier.size(48.dp))
        }
        // When label is null, labelRes must name a real string resource. Long labels are cut after
        // two lines.
        Text(
            text = shareItem.label ?: stringResource(shareItem.labelRes),
            style = AppTheme.typography.label,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}
