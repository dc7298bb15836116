/*
 * Keeps shared composable lambdas as single instances: an empty composable, a row spacer, and a
 * sample test info screen built from string resources.
 */
package app.quiz.testinfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.resources.StringRes
import quiz2.GameType

object TestInfoSingletons {

    /**
     * Draws nothing, for slots that need content when none is wanted.
     */
    val emptyLambda: @Composable () -> Unit = {
        // Empty composable
    }

    /**
     * Adds a fixed 48 dp tall spacer inside a Row.
     */
    val spacerLambda: @Composable RowScope.() -> Unit = {
        Spacer(Modifier.height(48.dp))
    }

    /**
     * Uses the Test game type, a title and three rules, leaves description and ctaText at their
     * empty defaults, and passes no-op click handlers.
     */
    private val screenLambda: @Composable () -> Unit = {
        val state = TestInfoScreenState(
            gameType = GameType.Test,
            title = stringResource(StringRes.M7),
            rules = listOf(
                TestRule(StringIds.s3, stringResource(StringRes.D7)),
                TestRule(StringIds.o3, stringResource(StringRes.E7)),
                TestRule(StringIds.p3, stringResource(StringRes.F7)),
            ),
        )
        TestInfoScreen(
            state = state,
            onStartClick = { },
            onBackClick = { },
        )
    }
}
