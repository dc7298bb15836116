/*
 * Renders the section at the given index with themeFilterTable and passes the two-argument action
 * callback through unchanged. lazyItemScope is not used, and an index outside items throws.
 */
package app.themes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.themes2.ThemeSection
import app.view.components.themeFilterTable

class ThemeListItemContent(
    private val items: List<ThemeSection>,
    private val onAction: (Any?, Any?) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        themeFilterTable(item, onAction = onAction)
    }
}
