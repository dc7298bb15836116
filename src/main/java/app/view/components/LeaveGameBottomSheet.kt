package app.view.components

import androidx.compose.runtime.Composable
import components.LeaveQuizSheet

/**
 * Asks before leaving a game; [onLeave] leaves, [onDismiss] stays. Tests ([isTest]) ask the same
 * question as the other games.
 */
@Composable
fun LeaveGameBottomSheet(onLeave: () -> Unit, onDismiss: () -> Unit, isTest: Boolean) =
    LeaveQuizSheet(onConfirm = onLeave, onDismiss = onDismiss)
