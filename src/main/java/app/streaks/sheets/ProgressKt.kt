/*
 * Renders streak progress in Compose. It has looping Lottie flame and freeze animations that show
 * the streak count, and several week-row layouts that turn each day's StreakStatus into a stamp,
 * icon or dot. rememberStreakWeekItems is the shared data step: it backfills and saves a streak
 * whose day history is empty, then maps the streak's status list onto the dates of its
 * StreakWeekRange. StampStreakProgress and StampStreakProgressMotivation draw those pairs, while
 * the onboarding row builds its own sample week. The card composables wrap content in styled
 * columns, and StreakBottomSheetProgress and StreakProfileProgress combine a week row with a
 * subtitle, a flame counter and action icons.
 */
package app.streaks.sheets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEach
import androidx.core.content.res.ResourcesCompat
import app.R
import app.theme.AppTheme
import app.theme.ColorScheme
import app.theme.cardColors
import app.theme.stampColorScheme
import app.view.components.StreakDoneStamp
import app.view.components.StreakFreezeStamp
import app.view.components.StreakPendingMotivationStamp
import app.view.components.coloredShadow
import app.view.components.streakTodayMotivationStamp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import streaks.Streak
import streaks.StreakStatus
import streaks.StreakWeekRange
import streaks.StreaksManager
import streaks.completedDays
import streaks.flameLoopEndFrame
import streaks.flameLoopStartFrame
import streaks.freezeLoopEndFrame
import streaks.freezeLoopStartFrame
import streaks.rememberFlameAnimationSpec
import streaks.stampLoopEndFrame
import streaks.stampLoopStartFrame
import app.utils.toLocalDate
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private const val useDashedStroke = false

/**
 * Plays the flame animation for the streak, first in full and then looping between the
 * streak-specific loop frames, with the animation's "Streak-Counter" text layer showing
 * openStreak.streak.
 */
@Composable
fun FlameLottieAnimation(
    openStreak: Streak,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // Which composition loads depends on openStreak through rememberFlameAnimationSpec, as do the
    // loop frames computed just below.
    val composition by rememberLottieComposition(rememberFlameAnimationSpec(openStreak))
    // Guards the switch to the loop clip so it happens once; after it turns false the check below
    // can no longer pass.
    var isPlaying by remember { mutableStateOf(true) }
    // Null means no clip, so the first pass runs over the whole composition; it is replaced with
    // the loop frame range once the loop end is reached.
    var clipSpec by remember { mutableStateOf<LottieClipSpec?>(null) }
    val loopStartFrame = flameLoopStartFrame(openStreak)
    val loopEndFrame = flameLoopEndFrame(openStreak)
    // Iterates forever: while clipSpec is null this repeats the full animation, and after the
    // switch it repeats only the loop section.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        clipSpec = clipSpec,
        iterations = LottieConstants.IterateForever,
    )
    // Overrides the text of the layer named "Streak-Counter" with the current streak number, e.g.
    // "12" for a 12-day streak.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            openStreak.streak.toString(),
            *arrayOf("Streak-Counter"),
        ),
    )
    // Maps the font name the animation asks for to the bundled Rubik Bold typeface; remembered so
    // the font is resolved once while this stays composed.
    val typefaces = remember {
        mapOf(
            "Rubik-Bold" to ResourcesCompat.getFont(context, R.font.rubik_bold)!!
        )
    }
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        enableMergePaths = true,
        dynamicProperties = dynamicProperties,
        fontMap = typefaces,
    )
    // Once the first play reaches the loop end, keep replaying only the loop section.
    if (isPlaying && composition?.let { it.getFrameForProgress(progress) >= loopEndFrame - 1 } == true) {
        // The state writes run in SideEffect, after the composition commits, not during
        // composition itself. With a loop end of 120 the switch fires once the current frame
        // reaches 119, so progress that stops just short of the final frame still triggers it.
        SideEffect {
            isPlaying = false
            clipSpec = LottieClipSpec.Frame(min = loopStartFrame, max = loopEndFrame)
        }
    }
}

/**
 * Uses the same full-then-loop scheme as FlameLottieAnimation, but with the fixed streak_freeze
 * animation, loop frames from freezeLoopStartFrame and freezeLoopEndFrame, and Olyford SemiBold
 * for the counter text.
 */
@Composable
fun FreezeLottieAnimation(
    openStreak: Streak,
    modifier: Modifier,
) {
    val context = LocalContext.current

    // Unlike the flame, the composition does not vary with the streak; only the counter text does.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.streak_freeze))
    var isPlaying by remember { mutableStateOf(true) }
    var clipSpec by remember { mutableStateOf<LottieClipSpec?>(null) }
    val loopStartFrame = freezeLoopStartFrame()
    val loopEndFrame = freezeLoopEndFrame()
    val progress by animateLottieCompositionAsState(
        composition = composition,
        clipSpec = clipSpec,
        iterations = LottieConstants.IterateForever,
    )

    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            openStreak.streak.toString(),
            *arrayOf("Streak-Counter"),
        ),
    )
    val typefaces = remember {
        mapOf(
            "Olyford-SemiBold" to ResourcesCompat.getFont(context, R.font.olyford_semibold)!!,
        )
    }
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        enableMergePaths = true,
        dynamicProperties = dynamicProperties,
        fontMap = typefaces,
    )
    // Once the first play reaches the loop end, keep replaying only the loop section.
    if (isPlaying && composition?.let { it.getFrameForProgress(progress) >= loopEndFrame - 1 } == true) {
        SideEffect {
            isPlaying = false
            clipSpec = LottieClipSpec.Frame(min = loopStartFrame, max = loopEndFrame)
        }
    }
}

/**
 * Draws one labelled column per item from rememberStreakWeekItems: completed days play the stamp
 * animation once, frozen days show a freeze icon and uncompleted days a filled accent dot.
 */
@Composable
fun StampStreakProgress(
    modifier: Modifier = Modifier,
    openStreak: Streak,
    colors: ColorScheme = stampColorScheme(AppTheme.colorScheme),
) {
    val context = LocalContext.current
    // "EE" gives the short day-of-week name for the default locale, and the label then upper-cases
    // its first character if it is lowercase.
    val dateFormat = remember { DateTimeFormatter.ofPattern("EE") }
    val week = rememberStreakWeekItems(openStreak)
    // The ProximaNova Bold mapping serves text inside the stamp composition.
    val typefaces = remember {
        mapOf(
            "ProximaNova-Bold" to ResourcesCompat.getFont(context, R.font.proxima_nova_bold)!!,
        )
    }
    Row(
        modifier = modifier
            .fillMaxWidth(),
    ) {
        // Each column has weight 1f, so the row splits its width equally between all days.
        week.fastForEach { day ->
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = day.first.format(dateFormat)
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    style = AppTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    color = when (day.second) {
                        StreakStatus.Completed,
                        StreakStatus.Freezed,
                            -> colors.background

                        else -> colors.content
                    },
                )
                when (day.second) {
                    StreakStatus.Completed -> {
                        val startFrame = stampLoopStartFrame()
                        val endFrame = stampLoopEndFrame()
                        // Composed inside the when branch, so each completed day holds its own
                        // composition and progress state.
                        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.streak_stamp))
                        // Makes a single pass from the stamp loop start to the loop end, and after
                        // it finishes the stamp stays on the end frame.
                        val progress by animateLottieCompositionAsState(
                            composition = composition,
                            clipSpec = LottieClipSpec.Frame(min = startFrame, max = endFrame),
                            iterations = 1,
                        )
                        LottieAnimation(
                            composition = composition,
                            progress = { progress },
                            modifier = Modifier.size(56.dp),
                            contentScale = ContentScale.Crop,
                            fontMap = typefaces,
                        )
                    }
                    StreakStatus.Freezed -> {
                        Box(
                            modifier = Modifier.size(56.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_streak_freeze),
                                contentDescription = "",
                                modifier = Modifier.size(28.dp),
                            )
                        }
                    }
                    StreakStatus.Uncompleted -> {
                        // The dot has a 13dp radius, centred in a 56dp canvas, so these columns
                        // match the height of the 56dp stamp and freeze cells.
                        Canvas(modifier = Modifier.size(56.dp)) {
                            drawCircle(
                                color = colors.accent,
                                radius = 13.dp.toPx(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Bottom-sheet card made of a week row followed by a centred subtitle.
 */
@Composable
fun StreakBottomSheetProgress(openStreak: Streak, showReminder: Boolean = false) {
    // The branch order decides the text. A streak of exactly 3 shows the day-three string even
    // when a freeze could also be offered. Otherwise the freeze offer, formatted with the streak
    // count, wins over the default.
    val subtitle =
        when {
            openStreak.streak == 3 -> stringResource(R.string.streak_progress_day_three, 7)
            openStreak.isFreezeOfferable() -> stringResource(
                R.string.streak_progress_freeze_offer,
                openStreak.streak,
            )
            else -> stringResource(R.string.streak_progress_default)
        }
    StreakProgressCard {
        // showReminder swaps the plain stamp row for the motivation row, which also marks today.
        if(showReminder) StampStreakProgressMotivation(openStreak)
        else StampStreakProgress(openStreak = openStreak)
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = subtitle,
            color = AppTheme.colorScheme.content,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleLarge,
        )
    }
}

/**
 * Profile card with optional heading text, the flame icon with the streak count drawn on top, and
 * the week stamp row; with showReminder it also shows a title with share and options icons.
 */
@Composable
fun StreakProfileProgress(
    text: String = "",
    openStreak: Streak,
    showReminder: Boolean = false,
    isPremium: Boolean = false,
    onShareClick: () -> Unit,
    onOptionsClick: () -> Unit,
) {
    // The padding is asymmetric: 6dp at the start against 16dp at the end.
    val paddingValues = PaddingValues(top = 12.dp, bottom = 12.dp, start = 6.dp, end = 16.dp)
    Column(
        modifier = if (listOf("vocabulary", "silbo").contains("facts") && !isPremium) {
            Modifier
                .coloredShadow(
                    color = AppTheme.colorScheme.shadow,
                    blurRadius = 20.dp,
                    offsetY = 4.dp,
                )
                .background(
                    color = AppTheme.colorScheme.accent,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(paddingValues)
        } else {
            // Premium users get the premium background and border colours, others the regular card
            // colours; both use 20dp corners and the same padding.
            Modifier
                .background(
                    color = if (isPremium) AppTheme.colorScheme.premiumCardBackground else AppTheme.colorScheme.cardBackground,
                    shape = RoundedCornerShape(20.dp)
                )
                .border(
                    width = 1.dp,
                    color = if (isPremium) AppTheme.colorScheme.premiumCardBorder else AppTheme.colorScheme.cardBorder,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(paddingValues)
        },
    ) {
        // Empty text means no heading and no extra 12dp gap above the row.
        if (text.isNotEmpty()) {
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 12.dp),
                color = AppTheme.colorScheme.content,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyMedium.copy(fontSize = 20.sp),
            )
        }

        Row {
            // The flame cell grows from 70dp to 80dp when the reminder header is shown.
            Box(
                modifier = Modifier
                    .size((if (showReminder) 80 else 70).dp)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_streak_flame),
                    contentDescription = "",
                    modifier = Modifier.size(60.dp),
                )
                // Aligned to the Box centre so the count sits over the 60dp flame image.
                Text(
                    text = "${openStreak.streak}",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    style = AppTheme.typography.headlineLarge,
                )
            }
            // fillMaxWidth lets the header's weighted title push both icons to the right edge.
            Column(modifier = Modifier.fillMaxWidth()) {
                if(showReminder) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.streak_profile_title),
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colorScheme.content,
                            style = AppTheme.typography.bodySmall,
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(22.dp)
                                .clickable { onShareClick() },
                            tint = AppTheme.colorScheme.content,
                        )
                        // Only its start padding gives this Spacer any size, which puts a 12dp gap
                        // between the two icons.
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Icon(
                            painter = painterResource(R.drawable.ic_options),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(22.dp)
                                .clickable { onOptionsClick() },
                            tint = AppTheme.colorScheme.content,
                        )
                    }
                }
                // The stamp row shows here with or without the header.
                StampStreakProgress(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    openStreak = openStreak,
                )
            }
        }
    }
}

/**
 * Card container: a Column on the themed card shape with a 1dp border, whose children are spaced
 * 12dp apart.
 */
@Composable
fun StreakProgressCard(
    padding: PaddingValues = PaddingValues(vertical = 12.dp, horizontal = 16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The colours come from cardColors applied to the base card background and border.
    val beautifulColors = AppTheme.colorScheme.cardColors(
        AppTheme.colorScheme.cardBackground,
        AppTheme.colorScheme.cardBorder,
    )

    // The return only hands back the Unit from Column.
    return Column(
        modifier = Modifier
            .background(beautifulColors.background, AppTheme.shapes.card)
            .border(width = 1.dp, color = beautifulColors.border, shape = AppTheme.shapes.card)
            .padding(padding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        content()
    }
}

/**
 * Two-layer card: an outer elevated Row with a coloured shadow and 24dp corners holds an inner
 * bordered Column with 16dp corners that carries the content.
 */
@Composable
fun StreakProgressCardVocabulary(
    padding: PaddingValues = PaddingValues(vertical = 12.dp, horizontal = 16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    val outerShape = RoundedCornerShape(24.dp)
    // The shadow comes before clip in the chain, so the clip to the outer shape applies only to
    // what follows and not to the shadow.
    return Row(
        modifier = Modifier
            .coloredShadow(
                color = AppTheme.colorScheme.elevatedShadow,
                blurRadius = 24.dp,
                offsetY = 4.dp,
            )
            .fillMaxSize()
            .background(AppTheme.colorScheme.elevatedBackground, outerShape)
            .clip(outerShape),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.cardBackground, RoundedCornerShape(16.dp))
                .border(width = 1.dp, color = AppTheme.colorScheme.cardBorder, shape = RoundedCornerShape(16.dp))
                .padding(padding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            content()
        }
    }
}

/**
 * Week row variant that marks today; each column shows a label and one of four stamps, chosen by
 * status and by whether the date is today.
 */
@Composable
fun StampStreakProgressMotivation(
    openStreak: Streak,
    modifier: Modifier = Modifier,
    colors: ColorScheme = stampColorScheme(AppTheme.colorScheme),
) {
    val dateFormat = remember { DateTimeFormatter.ofPattern("EE") }
    val week = rememberStreakWeekItems(openStreak)
    // Captured on first composition and not refreshed while this stays composed, so isToday keeps
    // comparing against that day.
    val today = remember { LocalDate.now() }
    Row(
        modifier = modifier
            .fillMaxWidth(),
    ) {
        // Each pair is destructured into date and status, and the index also staggers each stamp's
        // progress value.
        week.forEachIndexed { index, (date, status) ->
            val isToday = date == today
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The label takes the background colour for today and for any frozen or completed
                // day, and the content colour only for an uncompleted day other than today.
                val statusTextColor = if (isToday || status != StreakStatus.Uncompleted) colors.background else colors.content
                Text(
                    text = date.format(dateFormat)
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    style = AppTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    color = statusTextColor,
                    maxLines = 1,
                )
                // The checks run in order: frozen beats today, and today beats completed, so a
                // completed today shows the today stamp.
                when {
                    // Progress grows by 0.09 per column from 0.55; the fourth column (index 3)
                    // gets 0.82.
                    status == StreakStatus.Freezed -> StreakFreezeStamp(
                        progress = index * 0.09f + 0.55f,
                    )
                    // Starts 0.1 above the other stamps, so index 3 gives 0.92.
                    isToday -> streakTodayMotivationStamp(
                        modifier = Modifier.size(32.dp),
                        progress = index * 0.09f + 0.65f,
                    )
                    status == StreakStatus.Completed -> StreakDoneStamp(
                        progress = index * 0.09f + 0.55f,
                    )
                    else -> StreakPendingMotivationStamp()
                }
            }
        }
    }
}

/**
 * Onboarding preview that takes no streak: a sample week whose first day is completed and whose
 * other days are uncompleted.
 */
@Composable
fun StampStreakProgressOnboarding(
    modifier: Modifier = Modifier,
    colors: ColorScheme = stampColorScheme(AppTheme.colorScheme),
) {
    val dateFormat = remember { DateTimeFormatter.ofPattern("EE") }

    // Sample week starting on Monday, with only the first day completed.
    val week: List<Pair<LocalDate, StreakStatus>> = remember {
        // with(MONDAY) moves to the Monday of the current ISO week, so on a Sunday it goes back
        // six days and the row runs Monday to Sunday.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        List(7) { index ->
            monday.plusDays(index.toLong()) to
                if (index == 0) StreakStatus.Completed else StreakStatus.Uncompleted
        }
    }
    // Falls back to the accent colour when the scheme leaves border unspecified.
    val strokeColor = colors.border.takeIf { it != Color.Unspecified } ?: colors.accent
    Row(
        modifier = modifier
            .fillMaxWidth(),
    ) {
        week.fastForEach { day ->
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = day.first.format(dateFormat)
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    style = AppTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    color = when (day.second) {
                        StreakStatus.Completed -> colors.background
                        else -> colors.content
                    },
                )
                when (day.second) {
                    StreakStatus.Completed -> {
                        if(useDashedStroke) {
                            streakTodayMotivationStamp()
                        } else {
                            // min and max are both the end frame, so the stamp appears already at
                            // its final frame with no visible playback.
                            val endFrame = stampLoopEndFrame()
                            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.streak_stamp))
                            val progress by animateLottieCompositionAsState(
                                composition = composition,
                                clipSpec = LottieClipSpec.Frame(min = endFrame, max = endFrame),
                                iterations = 1,
                            )
                            LottieAnimation(
                                composition = composition,
                                progress = { progress },
                                modifier = Modifier.size(56.dp),
                                contentScale = ContentScale.Crop,
                            )
                        }

                    }
                    StreakStatus.Uncompleted -> {
                        Canvas(modifier = Modifier.size(56.dp)) {
                            if(useDashedStroke) {
                                val strokeWidth: Float = 1.2.dp.toPx()
                                drawCircle(
                                    color = strokeColor,
                                    radius = 15.dp.toPx(),
                                    style = Stroke(
                                        width = strokeWidth,
                                        cap = StrokeCap.Round,
                                        pathEffect = PathEffect.dashPathEffect(
                                            floatArrayOf(2.dp.toPx(), 5.dp.toPx()),
                                        )
                                    ),
                                )
                            } else {
                                // Draws a filled dot like StampStreakProgress does, but in
                                // strokeColor.
                                drawCircle(
                                    color = strokeColor,
                                    radius = 13.dp.toPx(),
                                )
                            }

                        }
                    }
                    else -> { }
                }
            }
        }
    }
}

/**
 * Builds the (date, status) pairs for the streak's week in two remembered steps: the first is
 * keyed on openStreak, the second on the resolved date and status list.
 */
@Composable
fun rememberStreakWeekItems(openStreak: Streak): List<Pair<LocalDate, StreakStatus>> {
    // A streak with a day count but no day history gets its days filled in as completed and is saved.
    val resolved = remember(openStreak) {
        val rawStreak = openStreak
        if (
            rawStreak.date.time != 0L &&
            rawStreak.completedDays > 0 &&
            rawStreak.streaks.isEmpty()
        ) {
            // Runs inside remember, so the save happens only when openStreak changes or this first
            // composes; the new list holds completedDays Completed entries.
            rawStreak
                .copy(streaks = List(rawStreak.completedDays) { StreakStatus.Completed })
                .also(StreaksManager::saveStreak)
        } else {
            rawStreak
        }
    }
    // Keyed on the resolved date and streaks, so the date mapping reruns only when those change.
    return remember(resolved.date, resolved.streaks) {
        val range = StreakWeekRange(resolved)
        val streaks = resolved.streaks
        // The last history entry belongs to resolved.date, so the first entry is size-1 days
        // earlier; 10 entries put the start 9 days before the date. With an empty history the
        // subtraction moves one day forward, no index exists, and every date gets Uncompleted.
        val startDate = resolved.date.toLocalDate().minusDays((streaks.size - 1).toLong())
        // Day distance from the history start to the range start, floored at 0 when the start falls
        // after the range start.
        val sinceStart = ChronoUnit.DAYS.between(startDate, range.start).toInt().coerceAtLeast(0)
        // Worked case: 10 entries ending on day D and a range starting on D-2 give sinceStart 7,
        // so positions 0, 1 and 2 read entries 7, 8 and 9, and later positions fall off the end
        // and default to Uncompleted.
        range.weekDates().mapIndexed { index, date ->
            val status = streaks.getOrNull(index + sinceStart) ?: StreakStatus.Uncompleted
            date to status
        }
    }
}
