/*
 * Builds Compose UI pieces for the muted-content screen: an icon drawn from a resource with the
 * theme's icon tint and 24dp padding, and a design-time preview. The preview feeds
 * MutedScreenContent a fixed mix of word and quote sources and no-op callbacks, so it renders
 * without a view model.
 */
package app.mute.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme
import com.velmerel.managers.muted.MuteSource
import com.velmerel.model.UserQuote

object MutedScreenComposables {
  @Composable
  fun MutedIcon() {
    // The null contentDescription makes accessibility services treat this icon as decorative.
    Icon(
      painter = painterResource(StringIds.mutedIcon),
      tint = AppTheme.colorScheme.iconTint,
      contentDescription = null,
      modifier = Modifier.padding(24.dp)
    )
  }

  @Preview(showBackground = true)
  @Composable
  private fun MutedListPreview() {
    val items = listOf(
      MuteSource.WordSource("Hello"),
      MuteSource.WordSource("World!"),
      MuteSource.QuoteSource(
        UserQuote("iOS is a shitty platform!")
      )
    )

    MutedScreenContent(
      items = items,
      onClose = {},
      onEditClicked = {},
      onDelete = {},
      onAddClicked = {},
    )
  }
}
