/*
 * Builds two Material 3 modal bottom sheets for a Streak: a detail sheet and a gift sheet for a
 * restored streak. Each sheet skips the partially expanded state and turns off back-press
 * dismissal. Each has a PrimaryButton that hides the sheet in a coroutine before calling its
 * callback. The detail sheet is made from streakBottomSheetHeader (an animation or a static flame,
 * then a title and an optional message), StreakBottomSheetProgress and buttonText. The private
 * helpers pick string resources by streakCount, milestoneCount and the shield flag.
 */
package app.streaks.sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.streaks.R
import streaks.Streak
import app.theme.AppTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import app.view.components.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.launch

/**
 * Shows the detail sheet for a streak. The caller owns visibility: every way out goes through
 * onDismissStreakBottomSheet, and the sheet never removes itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StreakBottomSheet(
    streak: Streak,
    isShielded: Boolean = false,
    onDismissStreakBottomSheet: () -> Unit,
    onShareClick: () -> Unit
) {
    // Skipping the partial state makes the sheet open fully, and hide() goes straight to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Dragging down or tapping the scrim reaches onDismissRequest, which logs the analytics event.
    // The close icon and the bottom button call the callback without logging.
    ModalBottomSheet(
        content = {
            Column(
                modifier = Modifier
                    .background(
                        AppTheme.colorScheme.surface,
                        RoundedCornerShape(
                            topStart = 24.dp,
                            topEnd = 24.dp,
                        )
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.fillMaxWidth().heightIn(min = 28.dp)) {
                    // The close icon exists only when auto-freeze is on. It calls the callback at
                    // once, without waiting for hide() to animate.
                    if (streak.isAutoFreezeEnabled) {
                        IconButton(
                            onClick = { onDismissStreakBottomSheet() },
                            modifier = Modifier.align(Alignment.TopStart)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_close),
                                contentDescription = null
                            )
                        }
                    }
                    // The share action is always present, pinned to the top-end corner of the
                    // 28dp-high row.
                    IconButton(
                        onClick = onShareClick,
                        modifier = Modifier.align(Alignment.TopEnd)
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = null
                        )
                    }
                }

                // isShielded only changes the header's animation and title. The button text
                // ignores it.
                streakBottomSheetHeader(streak, isShielded = isShielded)
                StreakBottomSheetProgress(openStreak = streak)

                // Chooses the label by streakCount, for example the day-count label for 1, 3, 7 or
                // 14.
                val streakText = buttonText(streak)
                PrimaryButton(
                    streakText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                ) {
                    // Collapse the sheet first, then report the dismissal.
                    scope.launch {
                        // hide() suspends until the collapse animation ends.
                        // rememberCoroutineScope is cancelled when this composable leaves
                        // composition, so calling the callback first could let the caller remove
                        // the sheet mid-animation.
                        sheetState.hide()
                        onDismissStreakBottomSheet()
                    }
                }
            }
        },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        onDismissRequest = {
            onDismissStreakBottomSheet()
            AnalyticsManager.logEvent(
                "Bottom Sheet - Closed",
                mapOf("type" to "Drag to close")
            )
        },
        sheetState = sheetState
    )
}

/**
 * Gift sheet shown when a streak is restored. Continue hides the sheet and then calls
 * onContinueClick. A drag or scrim dismissal calls onDismiss directly, with no analytics event.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun streakRestoreGiftBottomSheet(
    streak: Streak,
    onDismiss: () -> Unit,
    onContinueClick: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // This sheet always uses the regular (non-shielded) layout.
    val isShielded = false

    // The back button cannot close this sheet, so onDismiss fires only for drags and scrim taps.
    ModalBottomSheet(
        content = {
            Column(
                modifier = if (isShielded) {
                    Modifier
                } else {
                    Modifier
                        .background(
                            AppTheme.colorScheme.surface,
                            AppTheme.shapes.bottomSheet
                        )
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (isShielded) {
                    Text(
                        streak.currentStreak.toString(),
                        Modifier
                            .padding(top = 6.dp, bottom = 8.dp)
                            .size(214.dp)
                    )
                } else if (LocalInspectionMode.current) {
                    // Previews reserve the animation's space without running it.
                    Box(
                        Modifier
                            .padding(bottom = 8.dp)
                            .height(177.dp)
                    )
                } else {
                    // At runtime the freeze animation fills the same 177dp slot that previews
                    // leave empty.
                    FreezeLottieAnimation(
                        streak,
                        Modifier
                            .padding(bottom = 8.dp)
                            .height(177.dp)
                    )
                }

                // The title formats currentStreak into the string, so a streak of 12 passes 12 as
                // the argument.
                val title = stringResource(R.string.streaks_gift_screen_title, streak.currentStreak)
                Text(
                    text = title,
                    style = AppTheme.typography.title,
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                )

                val body = stringResource(R.string.streaks_gift_screen_body)
                Text(
                    text = body,
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp)
                )

                // Uses the same progress view as the detail sheet, driven by the same Streak.
                StreakBottomSheetProgress(
                    openStreak = streak
                )

                val streakText = stringResource(R.string.streaks_gift_screen_button)
                PrimaryButton(
                    streakText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                ) {
                    // Same order as the detail sheet: the collapse animation finishes before
                    // onContinueClick runs.
                    scope.launch {
                        sheetState.hide()
                        onContinueClick()
                    }
                }
            }
        },
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        onDismissRequest = onDismiss,
        sheetState = sheetState
    )
}

/**
 * Draws the top graphic, a title and, for some streak counts, a message. It emits these into the
 * caller's Column, so they stack in the order written.
 */
@Composable
fun streakBottomSheetHeader(
    streak: Streak,
    isShielded: Boolean,
) {
    // The animated header is only shown at runtime; previews fall back to the static image.
    val showAnimation = if (streak.isAutoFreezeEnabled) {
        // An animation is attempted only when auto-freeze is on. Inspection mode stops it because
        // Lottie playback is skipped in previews.
        !LocalInspectionMode.current
    } else {
        false
    }

    if (showAnimation) {
        Box(modifier = Modifier.fillMaxWidth()) {
            if (isShielded) {
                FreezeLottieAnimation(
                    streak,
                    Modifier
                        .height(235.dp)
                        .align(Alignment.Center)
                )
            } else {
                FlameLottieAnimation(
                    streak,
                    Modifier
                        .height(235.dp)
                        .align(Alignment.Center)
                )
            }
        }
    } else {
        // Static branch: used when auto-freeze is off or in previews. A shielded streak still gets
        // the freeze animation here, so only the unshielded case falls back to the image.
        Box(modifier = Modifier.fillMaxWidth()) {
            val imageSize = 160.dp
            val countStyle = AppTheme.typography.title
            val countAlignment = Alignment.BottomCenter
            val countPadding = Modifier.padding(bottom = 25.dp)
            if (isShielded) {
                FreezeLottieAnimation(
                    streak,
                    Modifier
                        .height(235.dp)
                        .align(Alignment.Center)
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.streak_flame),
                    contentDescription = "",
                    modifier = Modifier
                        .size(imageSize)
                        .align(Alignment.Center)
                )
                // The count sits over the 160dp flame, aligned to the bottom centre of the
                // full-width Box and lifted 25dp.
                Text(
                    text = streak.currentStreak.toString(),
                    color = AppTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .align(countAlignment)
                        .then(countPadding),
                    style = countStyle
                )
            }
        }
    }

    // The title always follows the graphic with 24dp above and below.
    val streakTitle = streakTitle(streak, isShielded)
    Text(
        text = streakTitle,
        style = AppTheme.typography.title,
        color = AppTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp)
    )

    val content = buildMessage(streak = streak)
    // buildMessage returns an empty string for most counts, and then the message Text is left out
    // entirely.
    if (content.isNotEmpty()) {
        Text(
            text = content,
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
        )
    }
}

/**
 * Picks the title resource. Shielded wins over everything else. Next, any milestoneCount above 1
 * forces the SQUARE title. Otherwise streakCount chooses it. Every variant except the shielded one
 * formats currentStreak into the string.
 */
@Composable
private fun streakTitle(
    streak: Streak,
    isShielded: Boolean = false
): String {
    return if (isShielded) {
        stringResource(R.string.streak_Shielded)
    } else {
        // Example: milestoneCount 2 with streakCount 7 gives SQUARE, not TRIANGLE. milestoneCount
        // 1 with streakCount 7 gives TRIANGLE.
        if (streak.milestoneCount > 1) {
            stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_SQUARE, streak.currentStreak)
        } else {
            // streakCount 3 maps to the same SQUARE resource as the milestone case. Counts not
            // listed, such as 5, use NORMAL.
            when (streak.streakCount) {
                1 -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_CIRCLE, streak.currentStreak)
                3 -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_SQUARE, streak.currentStreak)
                7 -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_TRIANGLE, streak.currentStreak)
                14 -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_T, streak.currentStreak)
                30 -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_STAR, streak.currentStreak)
                else -> stringResource(R.string.bottom_sheet_STREAKTITLE_TITLE_NORMAL, streak.currentStreak)
            }
        }
    }
}

/**
 * Produces a message only for streakCount 1 or 30. Every other count yields an empty string, which
 * the header treats as "no message".
 */
@Composable
private fun buildMessage(
    streak: Streak
): String {
    val streakCount = streak.streakCount
    return if (streakCount in listOf(1, 30)) {
        when (streakCount) {
            // The format argument here is the fixed value 20, not a field of the streak.
            1 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_MESSAGE_CIRCLE, 20)
            30 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_MESSAGE_STAR)
            else -> ""
        }
    } else ""
}

/**
 * Picks the button label from streakCount. For 1, 3, 7 and 14 it uses one format that includes
 * daysUntilNextStreak. For 30 and all other counts it uses fixed strings, so a streak of 30 shows
 * the STAR label with no day count.
 */
@Composable
private fun buttonText(
    streak: Streak
): String {
    return when (streak.streakCount) {
        1 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_CIRCLE, streak.daysUntilNextStreak)
        3 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_CIRCLE, streak.daysUntilNextStreak)
        7 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_CIRCLE, streak.daysUntilNextStreak)
        14 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_CIRCLE, streak.daysUntilNextStreak)
        30 -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_STAR)
        else -> stringResource(R.string.BOTTOM_SHEET_STREAKFIXER_BUTTONTEXT_NORMAL)
    }
}
