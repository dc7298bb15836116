/*
 * Provides fixed composable lambdas for flashcards UI slots: two icon slots, a hint text slot, and
 * two private slots that render FlashcardsDeckScreen from hand-built FlashcardsDeckState values
 * with every callback a no-op. As vals of an object, each lambda is created once and the same
 * instance is handed out on every access.
 */
package app.flashcards2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme

object FlashcardsScreenSingletons {
    val titleSlot: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_cards),
            contentDescription = stringResource(R.string.flashcards_accessibility_title),
            tint = AppTheme.colorScheme.content,
        )
    }

    val iconLabelSlot: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = stringResource(R.string.common_add),
            tint = AppTheme.colorScheme.content,
        )
    }

    /**
     * Takes the hint as a parameter with AnimatedContentScope as receiver; the text fills the
     * width inside 24dp side padding and is drawn at 60% opacity.
     */
    val hintSlot: @Composable AnimatedContentScope.(String) -> Unit = { hint ->
        Text(
            text = hint,
            color = AppTheme.colorScheme.content,
            style = AppTheme.typography.caption,
            textAlign = TextAlign.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .alpha(0.6f),
        )
    }

    /**
     * Fixed sample state with SampleCards, coach hints on and counts of 10 initial, 4 learned and
     * 1 again; all callbacks are empty lambdas.
     */
    private val deckSlot: @Composable () -> Unit = {
        val state = FlashcardsDeckState(
            loaded = true,
            deck = SampleCards,
            initialCount = 10,
            learnedCount = 4,
            againCount = 1,
            showsCoachHints = true,
        )

        FlashcardsDeckScreen(
            state = state,
            onClose = {},
            onOptions = {},
            onJudged = {},
            onPronounce = {},
            onRotateCoach = {},
            onSeeResults = {},
            onLeaveDismiss = {},
            onLeaveConfirm = {},
        )
    }

    /**
     * Finished state with the deck left at its default: knownCount 7 plus dontKnowCount 3 equals
     * initialCount 10, and elapsedSeconds 95 is 1 minute 35 seconds.
     */
    private val leaveSheetSlot: @Composable () -> Unit = {
        val state = FlashcardsDeckState(
            loaded = true,
            initialCount = 10,
            finished = true,
            knownCount = 7,
            dontKnowCount = 3,
            elapsedSeconds = 95,
        )

        FlashcardsDeckScreen(
            state = state,
            onClose = {},
            onOptions = {},
            onJudged = {},
            onPronounce = {},
            onRotateCoach = {},
            onSeeResults = {},
            onLeaveDismiss = {},
            onLeaveConfirm = {},
        )
    }
}
