/*
 * Provides two parts of the onboarding theme picker. The grid item passes the theme, the selection
 * state and the tap callback unchanged to ThemeComponents.OnboardingThemeItem. The footer draws a
 * centred note under the grid in the theme's small body style.
 */
package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.view.components.ThemeComponents
import com.velmerel.model.themes.Theme3

/** One onboarding theme in the picker grid. */
@Composable
fun onboardingThemeItem(theme: Theme3, isSelected: Boolean, onSelect: () -> Unit) =
    ThemeComponents.OnboardingThemeItem(theme = theme, selected = isSelected, onClick = onSelect)

/** The note under the onboarding theme grid. */
@Composable
fun OnboardingThemesFooter(modifier: Modifier = Modifier) {
    // The caller's modifier is extended, not replaced: full width and 8 dp above and below are
    // added after whatever the caller passed.
    Text(
        text = stringResource(R.string.onboarding_themes_footer),
        modifier = modifier.fillMaxWidth().padding(vertical = 8.dp),
        color = AppTheme.colors.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.bodySmall,
    )
}
