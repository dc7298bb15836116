/*
 * Renders the end-of-quiz summary screen from a score and a total. The public entry logs a view
 * event with the score and origin, then hands score, total and the click callback to the content
 * composable, which never sees origin. The content derives a ratio that picks one of four
 * headlines and shows the score card with correct and wrong pills. A full-width button at the
 * bottom calls onSeeResults. No state is kept, so every value is recomputed on each composition
 * from the parameters.
 */
package quiz

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.R

import app.view.components.PrimaryButton
import components.TrackEvent

import app.theme.AppTheme

@Composable
fun BibleQuizSummaryScreen(
    score: Int,
    total: Int,
    origin: String,
    onSeeResults: () -> Unit,
) {
    // Analytics / tagging
    TrackEvent(
        event = "Bible Quiz Summary - Viewed",
        params = mapOf("score" to score, "origin" to origin)
    )

    BibleQuizSummaryContent(
        score = score,
        total = total,
        onSeeResults = onSeeResults,
    )
}

@Composable
fun BibleQuizSummaryContent(
    score: Int,
    total: Int,
    onSeeResults: () -> Unit,
) {
    // A zero total gives 0 instead of dividing by zero, so an empty quiz gets the lowest headline.
    val percent = if (total > 0) score.toFloat() / total else 0f

    // Thresholds are checked from highest down, so the first match wins. For example, 5/5 = 1.0
    // gives perfect, 4/5 = 0.8 gives great, 3/5 = 0.6 gives good, and 2/5 = 0.4 gives keep
    // practicing.
    val headlineRes = when {
        percent >= 1.0f -> R.string.bible_quiz_summary_perfect
        percent >= 0.8f -> R.string.bible_quiz_summary_great
        percent >= 0.6f -> R.string.bible_quiz_summary_good
        else -> R.string.bible_quiz_summary_keep_practicing
    }

    // The wrong count is whatever the total leaves after the score, so 7 of 10 shows 3 wrong.
    val wrong = total - score

    val colors = AppTheme.colors

    Scaffold(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .testTag(tag = "biblequiz.summary"),
        containerColor = colors.background,
    ) { insets ->
        Column(
            modifier = Modifier
                .padding(insets)
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .padding(top = 10.dp, bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null content description marks the illustration as decorative, so accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.bible_quiz_summary_illustration),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 48.dp, bottom = 24.dp)
                    .size(288.dp, 138.dp),
                contentScale = ContentScale.Fit,
            )
            Text(
                text = stringResource(headlineRes),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
            // This spacer and the one below the card both have weight 1f, so they split the
            // leftover height equally and center the card. Each keeps at least 16dp when space is
            // tight.
            Spacer(
                modifier = Modifier
                    .heightIn(min = 16.dp)
                    .weight(1f)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppTheme.shapes.card)
                    .background(colors.surface)
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The size is scaled from the headline style, so the score follows theme changes.
                // A 16sp headline would give 30sp text on a 34sp line height.
                Text(
                    text = "$score/$total",
                    modifier = Modifier
                        .padding(bottom = 12.dp),
                    color = colors.textPrimary,
                    style = AppTheme.typography.headline.copy(
                        fontSize = AppTheme.typography.headline.fontSize * 1.875f,
                        lineHeight = AppTheme.typography.headline.fontSize * 2.125f,
                    ),
                )
                // No format arguments are passed, so the sentence is used exactly as the resource
                // gives it.
                Text(
                    text = countText(
                        score,
                        R.string.bible_quiz_summary_correct_one,
                        R.string.bible_quiz_summary_correct_other,
                        arrayOf()
                    ),
                    modifier = Modifier
                        .padding(bottom = 32.dp),
                    color = colors.textSecondary,
                    style = AppTheme.typography.body,
                )
                // Both pills use countText with the number also passed as the format argument, so
                // each label can show its own count and grammatical number.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    BibleQuizScorePill(
                        story = countText(
                            score,
                            R.string.bible_quiz_summary_correct_count_one,
                            R.string.bible_quiz_summary_correct_count_other,
                            arrayOf(score.toString())
                        ),
                        color = colors.success,
                    )
                    BibleQuizScorePill(
                        story = countText(
                            wrong,
                            R.string.bible_quiz_summary_wrong_count_one,
                            R.string.bible_quiz_summary_wrong_count_other,
                            arrayOf(wrong.toString())
                        ),
                        color = colors.error,
                    )
                }
            }
            Spacer(
                modifier = Modifier
                    .heightIn(min = 16.dp)
                    .weight(1f)
            )
            PrimaryButton(
                text = stringResource(R.string.bible_quiz_summary_see_results),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("biblequiz.summary.cta"),
                onClick = onSeeResults,
            )
        }
    }
}

@Composable
private fun BibleQuizScorePill(story: String, color: Color) {
    // The pill fills with the given color at 20% alpha and draws a 1.5dp border in the full color.
    // Both use the same pill shape as the clip, so the fill and the outline line up.
    Row(
        modifier = Modifier
            .clip(AppTheme.shapes.pill)
            .background(color.copy(alpha = 0.2f))
            .border(
                width = 1.5.dp,
                color = color,
                shape = AppTheme.shapes.pill,
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An 8dp dot in the solid color marks the pill before its label.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(AppTheme.shapes.pill)
                .background(color)
        )
        Text(
            text = story,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.label,
        )
    }
}

// Uses the singular text for a count of one and falls back to the plural text otherwise.
@Composable
private fun countText(
    count: Int,
    @StringRes singularRes: Int,
    @StringRes pluralRes: Int,
    args: Array<out Any>
): String {
    // The singular text is trimmed, and a blank result counts as missing. In that case a count of
    // 1 falls through to the plural resource, formatted with the same arguments.
    val single = if (count == 1) {
        stringResource(singularRes, *args).trim()
    } else ""
    return single.ifBlank {
        stringResource(pluralRes, *args)
    }
}
