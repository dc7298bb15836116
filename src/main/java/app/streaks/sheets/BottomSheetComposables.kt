package app.streaks.sheets

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme
import java.util.Date
import streaks.Streak
import streaks.StreakStatus

object BottomSheetComposables {
    /**
     * Draws the close icon.
     */
    val closeButtonLambda: @Composable () -> Unit = {
        Icon(painterResource(StringIds.closeIcon), "close", Modifier.size(28.dp), tint = AppTheme.colors.iconTint)
    }

    /**
     * Same as the close button lambda but uses closeIconAlt.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(painterResource(StringIds.closeIconAlt), "close", Modifier.size(28.dp), tint = AppTheme.colors.iconTint)
    }

    private val sampleSheetLambda: @Composable () -> Unit = {
        // The 21 Completed statuses match the 21 passed as the Streak's first argument.
        val statuses = List(21) { StreakStatus.Completed }
        val streak = Streak(streak = 21, streaks = statuses, date = Date())
        streakRestoreGiftBottomSheet(streak, onDismiss = {}, onContinueClick = {})
    }
}
