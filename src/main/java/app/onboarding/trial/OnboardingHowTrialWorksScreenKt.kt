/*
 * Builds the onboarding screen that explains how a free trial runs and offers to start it, plus
 * the step list it shows. OnboardingNewHowTrialWorksScreen keeps the reminder toggle state and
 * hands it to reminder scheduling. It lays out a header, a scrollable steps card and a bottom
 * block with the toggle, the purchase button, a price line and links. User actions leave through
 * the callbacks and analytics events. OnboardingStepsContent fills a StepsColumn with four
 * TrialStep rows, each passed through StaggeredStep. When a LoadingAnimator is given, each row
 * fades and rises with its own dot value and reports its bottom edge. The AppColors extensions
 * choose the brushes StepsColumn paints behind the rows.
 */
package app.onboarding.trial

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarStateHolder
import app.R
import app.theme.AppColors
import app.theme.AppTheme
import app.theme.LocalIsDarkTheme
import app.onboarding.premium.ScheduleTrialReminderOnPurchase
import app.view.components.AppSnackbarHost
import app.view.components.AppSwitch
import app.view.components.AppTopBar
import app.view.components.BorderedCard
import app.view.components.DelayedAppearance
import app.view.components.PrimaryButton
import app.view.components.StepsCard
import app.view.components.TextLinkButton
import app.premium2.PaywallState
import app.premium2.trialPeriodText
import app.pricing.pricePerPeriodText
import app.reminders.TrialReminder
import app.utils.substringRange
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Trial explanation screen. Purchase, restore, close, terms and privacy go only to the caller's
 * callbacks, so navigation and billing happen outside this function. The snackbar host state is
 * supplied from outside so messages can be shown over the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingNewHowTrialWorksScreen(
    state: PaywallState,
    hostState: SnackbarStateHolder,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    // ---- REMINDER TOGGLE ----
    var reminderOn by remember { mutableStateOf(false) }

    // Runs on every recomposition with the current toggle value and the default lead time, so
    // scheduling after a purchase follows whatever the switch shows at that moment.
    ScheduleTrialReminderOnPurchase(
        state = state,
        flagEnabled = reminderOn,
        leadHours = TrialReminder.defaultLeadHours()
    )

    // The choreography can be null. Every entrance modifier and toggle effect below is guarded by
    // a null check, and the plain Modifier is used instead, so the screen still works with no
    // animation.
    val choreography = rememberHtwEntranceChoreography(false)
    val reminderToggleEffect = rememberReminderToggleEffect()
    val scope = rememberCoroutineScope()

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = "",
                    navigationIcon = {
                        // The close button shows up a bit later while the intro animation is still running
                        val animating = choreography != null && !choreography.isFinished
                        DelayedAppearance(
                            delayMillis = if (animating) 4000L else 3500L,
                            durationMillis = if (animating) 400 else 300,
                        ) {
                            IconButton(onClick = onClose) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = null,
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                )
            },
            snackbarHost = {
                AppSnackbarHost(hostState)
            },
            containerColor = Color.Unspecified,
        ) { padding ->
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp)
            ) {
                // The vertical offset for the hero entrance is 38% of the height left after
                // padding. For example, a 700dp tall area gives 266dp.
                val headerOffset = maxHeight * 0.38f
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Column(
                        modifier = if (choreography != null) {
                            Modifier.htwHeroEntrance(choreography, headerOffset)
                        } else {
                            Modifier
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(R.string.trial_how_it_works_title),
                            color = AppTheme.colors.textPrimary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.titleLarge,
                        )
                        Text(
                            text = stringResource(R.string.trial_how_it_works_subtitle),
                            modifier = if (choreography != null) {
                                Modifier.htwSubtitleEntrance(choreography)
                            } else {
                                Modifier
                            },
                            color = AppTheme.colors.textPrimary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.bodyLarge,
                        )
                    }

                    Spacer(Modifier.height(14.dp))

                    // The weight gives this column whatever height the header and bottom block
                    // leave over. It scrolls, so on short screens the steps card scrolls instead
                    // of pushing the purchase button off screen.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                    ) {
                        StepsCard(contentPadding = PaddingValues(24.dp)) {
                            // Called with its defaults: there is no animator and no position
                            // callback, so the steps render statically here.
                            OnboardingStepsContent()
                        }
                    }

                    Spacer(Modifier.height(14.dp))

                    Column(
                        modifier = if (choreography != null) {
                            Modifier.htwBottomEntrance(choreography)
                        } else {
                            Modifier
                        }
                    ) {
                        BorderedCard(
                            modifier = Modifier.fillMaxWidth(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            shape = RoundedCornerShape(18.dp),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = stringResource(R.string.trial_reminder_toggle),
                                    modifier = Modifier.weight(1f),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.bodyLarge,
                                )
                                AppSwitch(
                                    checked = reminderOn,
                                    onCheckedChange = {
                                        reminderOn = !reminderOn
                                        AnalyticsManager.trackEvent(
                                            "Onboarding Premium View - Trial Reminder Status Changed",
                                            "Trial Reminder" to reminderOn
                                        )
                                        if (choreography != null) {
                                            // Turning the reminder on plays the enabled effect. If
                                            // the intro is still running, it is also asked to
                                            // finish in a coroutine, so the entrance does not keep
                                            // playing. Turning it off only plays the disabled
                                            // effect and leaves the choreography alone.
                                            if (reminderOn) {
                                                reminderToggleEffect.onEnabled()
                                                if (!choreography.isFinished) {
                                                    scope.launch {
                                                        choreography.finish()
                                                    }
                                                }
                                            } else {
                                                reminderToggleEffect.onDisabled()
                                            }
                                        }
                                    },
                                    modifier = Modifier.testTag("paywall.reminder-toggle"),
                                    enabled = true,
                                    colors = SwitchDefaults.colors(
                                        checkedThumbColor = AppTheme.colors.switchCheckedThumb,
                                        checkedTrackColor = AppTheme.colors.switchCheckedTrack,
                                        checkedBorderColor = AppTheme.colors.switchCheckedBorder,
                                        uncheckedThumbColor = AppTheme.colors.switchUncheckedThumb,
                                        uncheckedBorderColor = AppTheme.colors.switchUncheckedBorder,
                                        uncheckedTrackColor = AppTheme.colors.switchUncheckedTrack,
                                    ),
                                )
                            }
                        }

                        Spacer(Modifier.padding(bottom = 8.dp))

                        val purchaseText = if (
                            listOf("biblewidgets", "iam", "vocabulary", "silbo", "facts", "motivation")
                                .contains("facts")
                        ) {
                            stringResource(R.string.trial_start_with_period, trialPeriodText(state.product))
                        } else {
                            stringResource(R.string.trial_start)
                        }

                        // On phones that the choreography serves, the button also gets the
                        // call-to-action entrance. The let keeps fillMaxWidth either way.
                        PrimaryButton(
                            text = purchaseText,
                            modifier = Modifier.fillMaxWidth().let {
                                if (choreography != null) it.htwCtaEntrance(choreography) else it
                            },
                            onClick = {
                                AnalyticsManager.trackEvent("Purchase Touched", "Suborigin" to "Original Paywall")
                                AnalyticsManager.trackEvent(
                                    "Premium Screen - Purchase Button Tapped",
                                    "Origin" to "Onboarding"
                                )
                                onPurchase()
                            },
                        )

                        Spacer(Modifier.height(8.dp))

                        // The price line is skipped when the product has no price, so no text with
                        // an empty price is ever built.
                        if (state.product.price.isNotEmpty()) {
                            // Text before the price is tinted, text after it is bold
                            val priceInfo = buildAnnotatedString {
                                val text = stringResource(
                                    R.string.trial_price_info,
                                    pricePerPeriodText(state.product.period, state.product.price),
                                    state.product.price
                                )
                                append(text)
                                // Styling is applied only when the price is found in the text. If
                                // range.first is -1, such as when a translation formats the price
                                // differently, the line shows unstyled in textPrimary.
                                val range = substringRange(text, state.product.price)
                                if (range.first != -1) {
                                    addStyle(SpanStyle(color = AppTheme.colors.textSecondary), 0, range.first)
                                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), range.second, text.length)
                                }
                            }
                            Text(
                                text = priceInfo,
                                modifier = Modifier.fillMaxWidth(),
                                color = AppTheme.colors.textPrimary,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.bodySmall,
                            )
                        }

                        Row(
                            modifier = Modifier.padding(vertical = 2.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            // The three links share the row width equally because each has weight
                            // 1. Terms and restore log analytics before calling out. Privacy only
                            // calls out.
                            TextLinkButton(
                                text = stringResource(R.string.terms_of_use),
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    AnalyticsManager.logEvent("Settings - Terms Touched")
                                    onTerms()
                                },
                            )
                            TextLinkButton(
                                text = stringResource(R.string.restore_purchases),
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    AnalyticsManager.trackEvent("Restore Touched", "Suborigin" to "Original Paywall")
                                    onRestore()
                                },
                            )
                            TextLinkButton(
                                text = stringResource(R.string.privacy_policy),
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    onPrivacy()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the four trial steps. With the defaults it is static. When a LoadingAnimator is passed,
 * each step fades and rises by its dot value, its icon gets that index's dotLayout transform, and
 * onStepPositioned receives each step's index and bottom edge in root pixels.
 */
@Composable
fun OnboardingStepsContent(
    titleColor: Color = AppTheme.colors.textPrimary,
    subtitleColor: Color = AppTheme.colors.textSecondary,
    lineBrush: Brush = AppTheme.colors.stepLineBrush(),
    choreography: LoadingAnimator? = null,
    onStepPositioned: ((Int, Float) -> Unit)? = null,
) {
    // ---- DATE VARS ----
    val formatter = remember { DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()) }
    // The dates are two and three days after today, formatted as day number and short month name
    // in the device locale. remember computes them once per composition, so they do not change if
    // the screen stays open past midnight.
    val dayTwo = remember { LocalDate.now().plusDays(2).format(formatter) }
    val dayThree = remember { LocalDate.now().plusDays(3).format(formatter) }

    StepsColumn(lineBrush = lineBrush) {
        // The index given to StaggeredStep matches the dotLayout index for the same row. Both read
        // the same animator slot, so a row's fade and its icon animation stay in step.
        StaggeredStep(index = 0, choreography = choreography, onPositioned = onStepPositioned) {
            TrialStep(
                iconRes = R.drawable.ic_trial_step_1,
                title = stringResource(R.string.trial_step_1_title),
                subtitle = stringResource(R.string.trial_step_1_subtitle),
                isCompleted = true,
                titleColor = titleColor,
                subtitleColor = subtitleColor,
                animation = choreography?.dotLayout(0),
            )
        }
        StaggeredStep(index = 1, choreography = choreography, onPositioned = onStepPositioned) {
            TrialStep(
                iconRes = R.drawable.ic_trial_step_2,
                title = stringResource(R.string.trial_step_2_title),
                subtitle = stringResource(R.string.trial_step_2_subtitle),
                titleColor = titleColor,
                subtitleColor = subtitleColor,
                animation = choreography?.dotLayout(1),
            )
        }
        StaggeredStep(index = 2, choreography = choreography, onPositioned = onStepPositioned) {
            TrialStep(
                iconRes = R.drawable.ic_trial_step_3,
                title = stringResource(R.string.trial_step_3_title, dayTwo),
                subtitle = stringResource(R.string.trial_step_3_subtitle),
                titleColor = titleColor,
                subtitleColor = subtitleColor,
                animation = choreography?.dotLayout(2),
            )
        }
        StaggeredStep(index = 3, choreography = choreography, onPositioned = onStepPositioned) {
            TrialStep(
                iconRes = R.drawable.ic_trial_step_4,
                title = stringResource(R.string.trial_step_4_title, dayThree),
                subtitle = stringResource(R.string.trial_step_4_subtitle),
                titleColor = titleColor,
                subtitleColor = subtitleColor,
                animation = choreography?.dotLayout(3),
            )
        }
        // This spacer adds height to the bottom of the column. StepsColumn measures its track and
        // progress line from the full column height, so this changes where they end.
        Spacer(Modifier.height(18.dp))
    }
}

/**
 * Chooses between the animated wrapper and plain content. The default index of -1 is only safe on
 * the plain path, because ChoreographedStep uses the index to look up choreography.dots.
 */
@Composable
private fun StaggeredStep(
    index: Int = -1,
    choreography: LoadingAnimator? = null,
    onPositioned: ((Int, Float) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (choreography != null) {
        ChoreographedStep(index, choreography, onPositioned, content)
    } else {
        content()
    }
}

@Composable
private fun ChoreographedStep(
    index: Int,
    choreography: LoadingAnimator,
    onPositioned: ((Int, Float) -> Unit)?,
    content: @Composable () -> Unit,
) {
    // The dot value is read during composition and captured by the layer block. When choreography
    // is present, index must be a valid position in dots.
    val alpha = choreography.dots[index].value
    Box(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                // Reports the bottom edge of the step
                onPositioned?.invoke(index, coordinates.positionInRoot().y + coordinates.size.height)
            }
            .graphicsLayer {
                this.alpha = alpha
                // The row moves down in proportion to how transparent it is. At alpha 0 it sits
                // one subtitleGap lower, at alpha 0.25 it sits 75% of the gap lower, and at alpha
                // 1 it rests in place.
                translationY = (1f - alpha) * TrialScreenDefaults.subtitleGap.toPx()
            }
    ) {
        content()
    }
}

/**
 * One step row: an icon slot, then a title and subtitle. When animation is non-null, the icon is
 * scaled and rotated by it, and it can be wrapped in a flash glow and an overlay glow.
 */
@Composable
fun TrialStep(
    iconRes: Int,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    isCompleted: Boolean = false,
    titleColor: Color = AppTheme.colors.textPrimary,
    subtitleColor: Color = AppTheme.colors.textSecondary,
    animation: HtwGlyphTransform? = null,
) {
    // If the theme leaves the icon tint unspecified, white is used, so the tint filter always gets
    // a concrete color.
    var iconTint = AppTheme.colors.iconTint
    if (iconTint == Color.Unspecified) {
        iconTint = Color.White
    }
    val glowColor = AppTheme.colors.glow

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Box(
            modifier = Modifier.size(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (animation != null) {
                // The flash glow comes before the Image in the Box, so it is drawn beneath the
                // icon. A flashAlpha of zero skips the glow entirely instead of drawing a fully
                // transparent circle.
                if (animation.flashAlpha > 0f) {
                    Box(
                        Modifier
                            .size(1.7f * iconSize)
                            .background(
                                Brush.radialGradient(
                                    listOf(glowColor.copy(alpha = animation.flashAlpha), Color.Transparent)
                                ),
                                CircleShape,
                            )
                    )
                }
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .graphicsLayer {
                            // Scale and rotation are applied in the graphics layer. They change
                            // only how the icon is drawn, not its 24dp layout slot, so neighboring
                            // text does not shift while the icon animates.
                            scaleX = animation.scale
                            scaleY = animation.scale
                            rotationZ = animation.rotationDeg
                        },
                    colorFilter = ColorFilter.tint(iconTint),
                )
                // This glow comes after the Image, so it is drawn over the icon as a tinted radial
                // wash. It is skipped when glowAlpha is zero.
                if (animation.glowAlpha > 0f) {
                    Box(
                        Modifier
                            .size(iconSize)
                            .background(
                                Brush.radialGradient(
                                    listOf(glowColor.copy(alpha = animation.glowAlpha), Color.Transparent)
                                ),
                                CircleShape,
                            )
                    )
                }
            } else {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    colorFilter = ColorFilter.tint(iconTint),
                )
            }
        }

        Column {
            // Only the first step passes isCompleted as true, so it is the only title with a
            // strike-through.
            Text(
                text = title,
                color = titleColor,
                style = AppTheme.typography.titleSmall.copy(
                    textDecoration = if (isCompleted) TextDecoration.LineThrough else TextDecoration.None
                ),
            )
            Text(
                text = subtitle,
                color = subtitleColor,
                style = AppTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Column with a vertical track and progress line painted behind its content. The default 12dp
 * spacing and the brushes can be overridden by callers.
 */
@Composable
fun StepsColumn(
    lineBrush: Brush = AppTheme.colors.stepLineBrush(),
    trackBrush: Brush = AppTheme.colors.verticalBackgroundStepBrush(),
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(12.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .drawWithCache {
                // Both lines are centered at x = 12dp with a 24dp stroke, so they cover x from 0
                // to 24dp, under the 24dp icon slot at the start of each TrialStep row. The track
                // is drawn first so the progress line sits on top of it. Round caps reach half the
                // stroke width past each end.
                onDrawBehind {
                    // Full-height track behind the step icons, with the progress line drawn over it
                    drawLine(
                        brush = trackBrush,
                        start = Offset(12.dp.toPx(), 0f),
                        end = Offset(12.dp.toPx(), size.height),
                        strokeWidth = 24.dp.toPx(),
                        cap = StrokeCap.Round,
                    )
                    // The progress line stops 48dp above the column bottom, so the last part of
                    // the track stays uncovered. For example, in a 400dp tall column the line ends
                    // at 352dp while the track runs to 400dp.
                    drawLine(
                        brush = lineBrush,
                        start = Offset(12.dp.toPx(), 0f),
                        end = Offset(12.dp.toPx(), size.height - 48.dp.toPx()),
                        strokeWidth = 24.dp.toPx(),
                        cap = StrokeCap.Round,
                    )
                }
            },
        verticalArrangement = verticalArrangement,
    ) {
        content()
    }
}

/**
 * Picks the top color for the track gradient, which fades to transparent. The order is: the
 * dark-theme step background, but only in dark theme and only when set; then the general
 * stepBackground; then a fixed fallback color. In light theme the first check always fails, so
 * stepBackground decides.
 */
@Composable
fun AppColors.verticalBackgroundStepBrush(): Brush {
    val top = if (LocalIsDarkTheme.current) stepBackgroundDark else Color.Unspecified
    if (top != Color.Unspecified) {
        return Brush.linearGradient(listOf(top, Color.Transparent), tileMode = TileMode.Clamp)
    }
    if (stepBackground != Color.Unspecified) {
        return Brush.linearGradient(listOf(stepBackground, Color.Transparent), tileMode = TileMode.Clamp)
    }
    return Brush.linearGradient(listOf(Color(0xFFB5C2D6), Color.Transparent), tileMode = TileMode.Clamp)
}

fun AppColors.stepLineBrush(): Brush = Brush.linearGradient(stepLineColors())

/**
 * Uses stepLine for both colors when it is set, otherwise the theme gradient pair. The single
 * color is listed twice because Brush.linearGradient needs at least two colors when no stops are
 * given.
 */
fun AppColors.stepLineColors(): List<Color> {
    if (stepLine != Color.Unspecified) {
        return listOf(stepLine, stepLine)
    }
    return listOf(gradientStart, gradientEnd)
}
