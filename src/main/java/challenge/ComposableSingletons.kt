/*
 * Shared composable lambdas for the challenge screens: an empty slot, a 48 dp spacer for the top
 * bar, and a preview that renders ChallengeInfoScreen with a fixed Sprint state.
 */
package challenge

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources.R
import quiz2.GameType

/**
 * A no-op lambda for composable slots that must be filled but should draw nothing.
 */
internal val EmptyContent: @Composable () -> Unit = {}

// Keeps the top app bar title centered by balancing the opposite slot
internal val TopBarSpacer: @Composable RowScope.() -> Unit = {
    Spacer(Modifier.size(48.dp))
}

/**
 * Uses a fixed sample state with three rules and no-op callbacks, so the screen renders without a
 * view model.
 */
internal val ChallengeInfoPreviewContent: @Composable () -> Unit = {
    ChallengeInfoScreen(
        ChallengeInfoScreenState(
            GameType.Sprint,
            "Sprint",
            "Test your speed and accuracy",
            listOf(
                ChallengeRule(R.drawable.ic_rule_mode, "Answer as fast as you can"),
                ChallengeRule(R.drawable.ic_rule_timer, "5 seconds per question"),
                ChallengeRule(R.drawable.ic_rule_score, "Beat your best score"),
            )
        ),
        {},
        {}
    )
}
