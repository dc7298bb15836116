/*
 * Renders the intro screen shown before a test, driven by a TestInfoScreenState and two callbacks
 * supplied by the caller. On first composition it fetches QuizRepository from the global
 * dependency holder and keeps the stored last test result in remembered state. That result decides
 * whether the score and level cards appear, and it is sent as event properties when the start
 * button is tapped. The caller-supplied rules are drawn by the private TestRulesBox, and the
 * illustration is drawn by TestIllustration.
 */
package app.quiz.testinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import app.view.components.TrackScreenViewed
import components.homeButton
import app.view.components.primaryButton
import quiz2.QuizRepository
import quiz.WidgetQuizOption
import quiz.eventProperties
import resources.Drawables
import app.resources.StringRes
import app.theme.AppTheme

/**
 * Decorative image with no content description; ContentScale.Fit keeps the drawable's aspect ratio
 * inside whatever bounds the caller's modifier gives it.
 */
@Composable
private fun TestIllustration(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(Drawables.testIllustration),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}

/**
 * Intro screen before a test. It shows the illustration, title, last score and level if present,
 * rules, and a start button. `onBackClick` is called from the home button and `onStartClick` from the
 * start button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TestInfoScreen(
    state: TestInfoScreenState,
    onStartClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // The repository is looked up by its class key; if no entry is registered, `?.value` yields
    // null and the non-null `as` cast throws, so the dependency must be set up before this screen
    // composes.
    val quizRepository = AppContextHolder.dependencies()[QuizRepository::class]?.value as QuizRepository
    // `remember` has no keys, so the repository's result is read once on first composition and is
    // not reread on recomposition; nothing in this file writes the state afterwards.
    val testResult = remember { mutableStateOf(quizRepository.testResult) }

    // The screen-view event always reports "Test" as the exercise type, together with the name of
    // the state's game type.
    TrackScreenViewed(
        action = "Practice Screen Intro - Viewed",
        params = mapOf(
            "Game Type" to state.gameType.name,
            "Exercise type" to "Test"
        )
    )
    
    // The top bar holds only the home button (empty title, no actions) and uses the same
    // background color as the screen body, so it shows no visible edge.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    homeButton(
                        onClick = { onBackClick() }
                    )
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppTheme.colorScheme.background
                )
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // `weight(1f)` gives this box all height left after the title, result row, rules and
            // button are measured, so those stay pinned toward the bottom and the illustration
            // shrinks on short screens.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The -32dp offset moves only the drawn image upward; the layout size of the box
                // does not change, so siblings are not shifted.
                TestIllustration(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(y = (-32).dp)
                )
            }

            Text(
                text = state.title,
                style = AppTheme.typography.title,
                modifier = Modifier.padding(bottom = 32.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )

            // The `!!` reads inside this block depend on this check; on a first attempt the result
            // is null and the whole row is skipped.
            if (testResult.value != null) {
                // Both cards take weight 1f around a fixed 10dp spacer, so they split the
                // remaining width equally.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                ) {
                    // Score of the last test
                    WidgetQuizOption(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        content = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Label and value are stacked 2dp apart and centered inside the
                                // card's full-width row.
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(StringRes.scoreLabel),
                                        style = AppTheme.typography.caption,
                                        color = AppTheme.colorScheme.textPrimary
                                    )
                                    // Shows correct answers over total, e.g. success 7 and total
                                    // 10 render as "7/10".
                                    Text(
                                        text = "${testResult.value!!.success}/${testResult.value!!.total}",
                                        style = AppTheme.typography.subtitle,
                                        color = AppTheme.colorScheme.textPrimary
                                    )
                                }
                            }
                        }
                    )
                    // The fixed gap between the two equally weighted cards.
                    Spacer(modifier = Modifier.width(10.dp))
                    // Level reached in the last test
                    WidgetQuizOption(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        content = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Same stacked label/value layout as the score card, so the two
                                // cards match in height and alignment.
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = stringResource(StringRes.levelLabel),
                                        style = AppTheme.typography.caption,
                                        color = AppTheme.colorScheme.textPrimary
                                    )
                                    // The level title comes from levelTitleRes given only the
                                    // success count; the total is not passed, so the same count
                                    // maps to the same level whatever the test length.
                                    Text(
                                        text = stringResource(levelTitleRes(testResult.value!!.success)),
                                        style = AppTheme.typography.subtitle,
                                        color = AppTheme.colorScheme.textPrimary
                                    )
                                }
                            }
                        }
                    )
                }
            }

            // Rules are rendered in the order the state lists them.
            TestRulesBox(rules = state.rules)

            // Fixed gap between the rules card and the start button.
            Spacer(modifier = Modifier.height(32.dp))

            // `ifEmpty` falls back to the default start label only for an empty string; a blank
            // string with spaces is shown as is.
            val text = state.ctaText.ifEmpty { stringResource(StringRes.startTest) }

            // The start event is logged before `onStartClick()` runs. It carries the last result,
            // which is null on a first attempt.
            primaryButton(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    AnalyticsManager.logEvent(
                        "Level Test Screen Intro - Start Tapped",
                        eventProperties(testResult.value)
                    )
                    onStartClick()
                }
            )
        }
    }
}

/**
 * Draws each rule as an icon-and-text row inside one card, with 12dp between rows; an empty list
 * still draws the empty card.
 */
@Composable
private fun TestRulesBox(rules: List<TestRule>) {
    WidgetQuizOption(
        content = {
            Row(modifier = Modifier.fillMaxWidth()) {
                // The column wraps its content inside the full-width row, so rows are left-aligned
                // rather than centered.
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    rules.forEach { rule ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // `Color.Unspecified` turns off the default content-color tint, so the
                            // rule icon keeps its own colors; a null description marks it as
                            // decorative.
                            Icon(
                                painter = painterResource(rule.icon),
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = Color.Unspecified
                            )

                            // Text is vertically centered against the 40dp icon by the row's
                            // CenterVertically alignment.
                            Text(
                                text = rule.text,
                                style = AppTheme.typography.body,
                                color = AppTheme.colorScheme.textPrimary
                            )
                        }
                    }
                }
            }
        }
    )
}
