/*
 * Builds the Compose content for the games screen once, as lambdas held in the vals of a singleton
 * object. Four public items have a LazyItemScope receiver, so they can serve as list item content.
 * Each item looks up a string resource and shows it in a SectionTitle. Three private blocks render
 * the games screen, two for-you cards and one card per category. The games screen block has empty
 * callbacks, and the card blocks use sample data.
 */
package practice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarStateHolder
import app.resources.StringIds
import app.resources.StringRes
import quiz2.CategoryGame
import quiz2.Game
import quiz2.GameType

// Composable lambdas of the games screen, created once and shared.
internal object GamesScreenComposableSingletons {
    /**
     * Because each lambda is a val on an object, every read returns the same instance, and callers
     * can pass it to item() without allocating a new lambda.
     */
    val firstSectionTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(StringRes.firstSectionTitle))
    }

    val secondSectionTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(StringRes.secondSectionTitle))
    }

    val thirdSectionTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(StringRes.thirdSectionTitle))
    }

    val fourthSectionTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(StringRes.fourthSectionTitle))
    }

    private val gamesScreenContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // No remember wraps this, so a new SnackbarHostState and holder are built each time
            // this block composes. The three empty lambdas turn the screen's callbacks into
            // no-ops.
            GamesScreen(
                SnackbarStateHolder(SnackbarHostState()),
                {},
                {},
                {}
            )
        }
    }

    private val forYouGamesContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ForYouGameCard(
                game = Game(
                    title = "Your history",
                    icon = StringIds.historyGameIcon,
                    gameType = GameType.HistoryGame
                ),
                onClick = {}
            )
            // The Column uses Arrangement.Top with no spacing, so this Spacer alone puts the 12dp
            // gap between the two cards.
            Spacer(modifier = Modifier.height(12.dp))
            ForYouGameCard(
                game = Game(
                    title = "Your mistakes",
                    icon = StringIds.mistakesGameIcon,
                    gameType = GameType.MistakesGame
                ),
                onClick = {}
            )
        }
    }

    private val categoryGamesContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The code reads each entry as an id (first) and an icon (second). It emits one card
            // per entry in list order, and an empty list leaves the Column empty.
            for (entry in CategoryGame.categories) {
                var categoryId = entry.first
                var cardIcon = entry.second
                // The title and eventName both uppercase the id's first character, so "science"
                // becomes "Science". The slug keeps the raw id.
                CategoryGameCard(
                    categoryGame = CategoryGame(
                        title = categoryId.replaceFirstChar { it.uppercase() },
                        icon = cardIcon,
                        slug = categoryId,
                        eventName = categoryId.replaceFirstChar { it.uppercase() }
                    ),
                    onClick = {}
                )
            }
        }
    }
}
