/*
 * Keeps composable lambdas as values on a single object, so each is created once rather than on
 * every call. One is a private wrapper that shows the streaks screen inside a padded box. The
 * other two are ColumnScope blocks that place the stamp streak progress widget above a centred,
 * full-width title.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.streaks.sheets.StampStreakProgressOnboarding
import app.theme.AppTheme

object ComposableSingletonsOnboardingStreaksScreen {
    /**
     * Fills the available space with a 24 dp top inset; it is private, so only code inside this
     * object can invoke it.
     */
    private val paddedStreaksScreen: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 24.dp),
        ) {
            // The continue callback is an empty lambda, so a continue tap inside this wrapper
            // advances nothing.
            OnboardingStreaksScreen(onContinue = {})
        }
    }

    /**
     * The receiver is ColumnScope, so callers must invoke this inside a Column, which stacks the
     * progress widget over the title.
     */
    val streakProgressCardVocabularyContent: @Composable ColumnScope.() -> Unit = {
        StampStreakProgressOnboarding()

        Text(
            text = stringResource(StringRes.onboardingStreakCardTitle),
            modifier = Modifier.fillMaxWidth(),
            style = AppTheme.typography.title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Emits the same widget and title as the vocabulary variant; the text fills the width so
     * TextAlign.Center centres it across the whole column.
     */
    val streakProgressCardContent: @Composable ColumnScope.() -> Unit = {
        StampStreakProgressOnboarding()

        Text(
            text = stringResource(StringRes.onboardingStreakCardTitle),
            modifier = Modifier.fillMaxWidth(),
            style = AppTheme.typography.title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}
