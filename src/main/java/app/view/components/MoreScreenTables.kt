package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.model.MenuItemType
import app.model.ScreenAnalytics
import app.theme.AppTheme
import components.tableViewMenu
import quiz2.QuizSummary

/** The screen-view property naming where the screen was opened from; none when it has no title. */
fun sourceProperties(source: String?): Map<String, Any> =
    if (source.isNullOrEmpty()) emptyMap() else mapOf("Source" to source)

/** A menu section of the profile: [title] over one row a item. */
@Composable
fun AppTableMenu(title: String, items: List<ScreenAnalytics>, onClick: (MenuItemType) -> Unit) =
    tableViewMenu(title = title, items = items, onItemAction = onClick)

/**
 * The user's own content section. With quiz [preferences] (the past test results) it also shows
 * the last test score, which opens the test, and the facts row.
 */
@Composable
fun AppTableMyContent(
    preferences: List<QuizSummary>?,
    title: String,
    items: List<ScreenAnalytics>,
    onClick: (MenuItemType) -> Unit,
    onTestClick: () -> Unit,
    onFactsClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        tableViewMenu(title = title, items = items, onItemAction = onClick)
        if (preferences != null) {
            val last = preferences.maxByOrNull { it.date }
            myContentRow(
                text = stringResource(R.string.test_score_label),
                value = last?.let { "${it.success}/${it.total}" } ?: "",
                onClick = onTestClick,
            )
            myContentRow(text = stringResource(R.string.facts), value = "", onClick = onFactsClick)
        }
    }
}

@Composable
private fun myContentRow(text: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = text, modifier = Modifier.weight(1f), style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
        Text(text = value, style = AppTheme.typography.body, color = AppTheme.colorScheme.textSecondary)
    }
}
