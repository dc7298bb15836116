/*
 * Shows one group of themes as a heading over a horizontally scrolling strip of preview cards. The
 * heading's 16 dp inset matches the strip's content padding, so the first card lines up under the
 * text while the cards can still scroll to the screen edge. Each card picks one of two background
 * renderers, depending on whether the theme is an image theme. Every tap goes straight to the
 * caller's callback, with no filtering here.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.model.isImageTheme
import app.themes.ThemeBackgroundDetail
import app.themes2.ThemeSection
import app.theme.AppTheme
import preview.ThemeBackgroundPreview

/**
 * A filter of the themes list: its name above a row of its themes. A tap on a theme reports the
 * filter and the tapped theme to [onAction]; locked themes are dimmed.
 */
@Composable
fun themeFilterTable(
    filter: ThemeSection,
    modifier: Modifier = Modifier,
    onAction: (Any?, Any?) -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = filter.name,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.title,
        )
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // No keys are given, so cards are tracked by their position in filter.items. Each card
            // is 96 dp wide and 96 / 0.65 ≈ 148 dp tall. Locked cards are drawn at half alpha but
            // stay clickable, so the callback has to check item.isEnabled itself.
            items(filter.items) { item ->
                Box(
                    modifier = Modifier
                        .width(96.dp)
                        .aspectRatio(0.65f)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onAction(filter, item) }
                        .alpha(if (item.isEnabled) 1f else 0.5f),
                ) {
                    // Image themes are drawn from the theme id alone; other themes are drawn from
                    // their background value.
                    if (item.theme.isImageTheme()) {
                        ThemeBackgroundDetail(item.theme.id, modifier = Modifier.fillMaxSize())
                    } else {
                        ThemeBackgroundPreview(background = item.theme.background, modifier = Modifier.fillMaxSize())
                    }
                }
            }
        }
    }
}
