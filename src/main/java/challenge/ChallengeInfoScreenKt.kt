/*
 * Shows an intro screen before a timed challenge. It first logs a view event, then draws a
 * Scaffold. The top bar holds only a close icon. The body is a column with an illustration for the
 * game type, the title, a bordered list of rules and a start button. The onStartChallenge and
 * onClose callbacks pass straight through to that button and that icon, and the screen keeps no
 * state of its own.
 */
package challenge

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.primaryButton
import app.view.components.closeNavigationIcon
import quiz2.GameTypes
import quiz2.GameType
import quiz2.TableBorderVocabulary
import androidx.compose.material3.TopAppBar

@Composable
fun ChallengeInfoScreen(state: ChallengeInfoScreenState, onStartChallenge: () -> Unit, onClose: () -> Unit) {
    // The event params carry the game type's name, while the exercise type is the same fixed value
    // for every game type.
    TrackScreenViewed(action = "Practice Screen Intro - Viewed", params = mapOf(
        "Game Type" to state.gameType.name,
        "Exercise type" to "Guess-the-word"
    ))


    // The Scaffold and the top bar use the same background, so the bar does not stand out as a
    // separate strip.
    val containerColor = AppTheme.colorScheme.background

    Scaffold(
        topBar = { TopBarContent(onClose) },
        containerColor = containerColor,
        content = { paddingValues -> ChallengeInfoContent(state, onStartChallenge, paddingValues) }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarContent(onClose: () -> Unit) {
    // Only the navigation slot holds a control here.
    TopAppBar(
        title = EmptyContent,
        navigationIcon = { BackButton(onClose) },
        actions = TopBarSpacer,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppTheme.colorScheme.background
        )
    )
}

@Composable
private fun BackButton(onClose: () -> Unit) {
    closeNavigationIcon(onClick = { onClose() })
}

@Composable
private fun ChallengeInfoContent(
    state: ChallengeInfoScreenState,
    onStartChallenge: () -> Unit,
    paddingValues: PaddingValues
) {
    // The Scaffold padding comes first, so the 16dp inset is measured inside the space left below
    // the top bar. Top is 0 because the bar already sits above the content.
    val modifier = Modifier.fillMaxSize()
        .padding(paddingValues)
        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one after the illustration have equal weight, so they split the
        // leftover height evenly. The illustration floats in the free space, while the title,
        // rules and button are pushed to the bottom.
        Spacer(modifier = Modifier.weight(1.0f))
        GameIllustration(state.gameType)
        Spacer(modifier = Modifier.weight(1.0f))
        Text(
            text = state.title,
            modifier = Modifier.padding(bottom = 32.dp),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        GameRulesBox(state.rules)
        Spacer(modifier = Modifier.height(32.dp))
        primaryButton(
            text = stringResource(StringRes.start_challenge),
            modifier = Modifier.fillMaxWidth(),
            onClick = onStartChallenge
        )
    }
}

@Composable
private fun GameIllustration(type: GameType) {
    val context = LocalContext.current
    // Takes the first timed game whose gameType equals type. If none matches or its icon is null,
    // nothing is drawn and no height is reserved.
    val icon = GameTypes.getTimedGames(context).find { it.gameType == type }?.icon
    if (icon != null) {
        // The -32dp offset moves the image up only when drawn. Its measured size is unchanged, so
        // the spacers still divide the space as if it were not shifted.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().offset(y = (-32).dp)
        )
    }
}

@Composable
private fun GameRulesBox(rules: List<ChallengeRule>) {
    TableBorderVocabulary(
        content = { GameRulesContent(rules) }
    )
}

@Composable
private fun GameRulesContent(rules: List<ChallengeRule>) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each rule gets one row, in list order, with 12dp between rows. An empty list leaves
            // an empty column inside the border.
            rules.forEach { rule ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Color.Unspecified keeps the icon's own colours instead of applying the
                    // default content tint.
                    Icon(
                        painter = painterResource(rule.icon),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = Color.Unspecified
                    )
                    Text(
                        text = rule.text,
                        color = AppTheme.colorScheme.textPrimary,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}
