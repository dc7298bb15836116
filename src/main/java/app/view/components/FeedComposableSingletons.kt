/*
 * Holds Compose UI fragments as lambda properties of a single object, so every caller reads the
 * same instance. The four public tooltips each render a Tooltip at a fixed AnchorPosition, and its
 * TooltipContent shows one string resource at full width. lastTooltip and topCenterTooltip share
 * the TopCenter anchor and differ only in their string. labelTooltip resolves a second string,
 * chosen by DeviceUtils.getLabelResource(true), and passes it as the format argument of its
 * tooltip string. The properties are var, so reassigning one changes what every later reader
 * composes. The private favoriteButtonPreview keeps a remembered nullable FavoriteToggle inside a
 * 160 dp Box and passes it, with the theme's icon tint, to FavoriteButtonReaction, whose content
 * is a 48 dp IconButton.
 */
package app.view.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas are kept here as single shared instances. The four public tooltips differ
 * only in anchor and string resource. labelTooltip also formats its text with a device label resource.
 */
object FeedComposableSingletons {


    /** `Tooltip` - anchor */
    var lastTooltip: @Composable () -> Unit = { Tooltip(
            position = AnchorPosition.TopCenter,
            content = { TooltipContent(
                  description = androidx.compose.ui.res.stringResource(app.resources.StringRes.feedTooltipLast),
                  modifier = Modifier.fillMaxWidth()
                ) },
          ) }

    /** `Tooltip` - anchor */
    var topRightTooltip: @Composable () -> Unit = { Tooltip(
            position = AnchorPosition.TopRight,
            content = { TooltipContent(
                    description = androidx.compose.ui.res.stringResource(app.resources.StringRes.feedTooltipTopRight),
                    modifier = Modifier.fillMaxWidth()
                ) },
          ) }

    /** `Tooltip` - anchor */
    var topCenterTooltip: @Composable () -> Unit = { Tooltip(
            position = AnchorPosition.TopCenter,
            content = { TooltipContent(
                  description = androidx.compose.ui.res.stringResource(app.resources.StringRes.feedTooltipTopCenter),
                  modifier = Modifier.fillMaxWidth()
                ) },
          ) }

    /** `Tooltip` - anchor */
    var labelTooltip: @Composable () -> Unit = { Tooltip(
            position = AnchorPosition.TopCenter,
            content = { TooltipContent(
                  description = androidx.compose.ui.res.stringResource(app.resources.StringRes.feedTooltipWithLabel, androidx.compose.ui.res.stringResource(app.utils.DeviceUtils.getLabelResource(true))),
                  modifier = Modifier.fillMaxWidth()
                ) },
          ) }

    /** `Box` - modifier */
    private var favoriteButtonPreview: @Composable () -> Unit = { Box(
          modifier = Modifier.size(160.dp),
          content = { val previewItem = remember { mutableStateOf<FavoriteToggle?>(null) }
          
          val color = app.theme.AppTheme.colorScheme.iconTint
          
          FavoriteButtonReaction(
          reaction = previewItem.value,
          color = color,
          content = { IconButton(
          onClick = (
          { val current = previewItem.value
          // Each click derives the next toggle from the current one: the id goes up by one,
          // counting from 0 when nothing is set, and isAdding flips, with null read as false.
          // Starting from null, the first click gives id 1 adding, the second gives id 2 not
          // adding, and the third gives id 3 adding.
          previewItem.value = FavoriteToggle(
          (current?.id ?: 0) + 1,
          "preview",
          !(current?.isAdding ?: false)
          ) }
          ),
          modifier = Modifier.size(48.dp),
          content = { Icon(
          painter = painterResource(id = app.resources.StringIds.favoriteIcon),
          contentDescription = null,
          modifier = Modifier.size(36.dp),
          tint = color
          ) }
        ) },
          ) },
        ) }

}
