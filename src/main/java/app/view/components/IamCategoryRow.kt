/*
 * Draws one tappable category row: a 28 dp topic icon, the title taking the spare width, and a
 * star after it for premium categories. Selection only changes the title's colour, and the row
 * itself looks the same either way.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * An "I am" category row: the topic's drawn icon and the title, in the accent colour when
 * selected. [isIAMCard] marks a category that needs premium.
 */
@Composable
fun iamCategoryRow(
    categoryTitle: String,
    categoryTheme: AffirmationTopic,
    selected: Boolean,
    isIAMCard: Boolean,
    onClick: () -> Unit,
) {
    // Clip comes before clickable so the press ripple stays inside the row shape. Padding comes
    // after clickable so the padded area is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.iamCategoryRowShape)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IamCategoryIconView(icon = categoryTheme, size = 28.dp)
        Text(
            text = categoryTitle,
            style = MaterialTheme.typography.bodyLarge,
            color = if (selected) AppTheme.colorScheme.accent else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(start = 12.dp).weight(1f),
        )
        // The star only marks premium; a tap on the row still goes to onClick.
        if (isIAMCard) {
            Text(text = "★", color = AppTheme.colorScheme.accent)
        }
    }
}
