package app.onboarding3

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.view.components.onboardingSubtitle
import app.view.components.onboardingTitle

/** Title of a section step; the onboarding title style. */
@Composable
fun SectionTitleText(text: String) = onboardingTitle(text)

/** Subtitle of a section step; the onboarding subtitle style. */
@Composable
fun SectionSubtitleText(text: String) = onboardingSubtitle(text)

/** Leading icon of an option row, tinted with the accent colour while the option is selected. */
@Composable
fun chipLeadingIcon(modifier: Modifier = Modifier, icon: Int, isSelected: Boolean) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier,
        tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
