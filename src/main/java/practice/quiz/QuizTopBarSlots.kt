package practice.quiz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.minimumInteractiveComponentSize

/**
 * Actions slot content for the quiz screen's centered top app bar.
 */
object QuizTopBarSlots {

    /**
     * Held as a value so it can be passed straight to the top bar's actions slot.
     */
    val quizTopBar: @Composable RowScope.() -> Unit = {
        topBarContent()
    }

    @Composable
    private fun RowScope.topBarContent() {
        // Only a spacer is emitted, so the slot shows no action items.
        Spacer(modifier = Modifier.minimumInteractiveComponentSize())
    }
}
