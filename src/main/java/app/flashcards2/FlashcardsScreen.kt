/*
 * Renders a flashcard study screen in Compose. It has a header with progress, two pile counters, a
 * stack of up to three cards and, once the session is finished, a results view. A tap flips the
 * top card, and a swipe right or left judges it. FlashcardsDeckScreen picks the game or done
 * content from FlashcardsDeckState and hands every user decision to caller callbacks instead of
 * changing the state itself. In showFlashcardDeck, one set of Animatables (horizontal and vertical
 * offset, flip angle, stack progress) and a busy flag are shared by the whole stack, but only the
 * card at index 0 applies them. handleSwipeResult animates that card away, calls onJudged, then
 * resets the shared values so the next top card starts at rest.
 */
package app.flashcards2

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.velmerel.managers.VibrationHelper
import com.velmerel.model.UserQuote
import components.FlashcardVocabularySurface
import components.LeaveQuizSheet
import app.view.components.PrimaryButton
import app.view.components.ScreenBackHandler
import components.cardSurface
import components.noRippleClickable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import app.theme.AppTheme
import app.flashcards.Flashcard
import quiz2.QuizProgress as ProgressBar
import kotlin.math.abs

/**
 * Vertical step for a card one level deep in the stack; also the top padding of the score card.
 */
private val SpacingSmall = 12.dp
/**
 * Vertical offset reached by a card two or more levels deep; computeStackOffset interpolates
 * between this and SpacingSmall.
 */
private val SpacingLarge = 20.dp
/**
 * Extra height added to the deck box so that cards pushed down by scaling and stack offsets still
 * fit inside it.
 */
private val CardStackOffset = 40.dp
/**
 * Downward shift of the outline drawn under each count pill.
 */
private val StackStepSize = 3.dp
/**
 * Horizontal drag that, when exceeded on release, judges the card. It is also the drag at which
 * the matching stamp label reaches full opacity, and crossing it triggers a haptic tick.
 */
private val SwipeThreshold = 110.dp
/**
 * Drag distance at which the stamp overlay passed to FlashcardVocabularySurface reaches full
 * opacity, so the overlay saturates at 45dp, before the 110dp judge threshold.
 */
private val RotationRange = 45.dp
/**
 * Used as the horizontal distance a judged card flies off to, converted to pixels in
 * showFlashcardDeck.
 */
private val CardMaxWidth = 640.dp
/**
 * Used as the vertical distance a judged card drops while it flies out.
 */
private val CardStackPadding = 40.dp

/**
 * Five cards built from the same word, differing only in id and quote id ("0" to "4"), so that
 * keys built from them stay distinct.
 */
internal val SampleCards = List(5) { index ->
    Flashcard(
        id = "$index",
        userQuote = UserQuote(
            quote = "indelible @ (adj.) Impossible to erase or forget",
            id = index.toString()
        ),
        word = "indelible",
        wordType = "(adj.)",
        definition = "Impossible to erase or forget",
        example = "The trip left an indelible impression on her.",
        transcription = "ɪnˈdɛlɪbl"
    )
}

/**
 * An icon followed by a text label, both centred on one row; used for the known and not-known
 * totals on the score card.
 */
@Composable
private fun FlashcardResultLabel(iconRes: Int, label: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )

        Text(
            text = label,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.labelLarge
        )
    }
}

/**
 * Results card: the score line in a headline style, the duration below it, then the known and
 * not-known labels side by side.
 */
@Composable
private fun FlashcardScoreCard(
    result: String,
    duration: String,
    known: String,
    notKnown: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardSurface()
            .padding(
                top = SpacingSmall,
                bottom = 32.dp
            )
            .testTag("flashcards.done.score"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = result,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.headlineMedium
        )

        Text(
            text = duration,
            modifier = Modifier.padding(bottom = 16.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.bodyLarge
        )

        // The two labels always use the known and not-known icons in that order, whatever strings
        // are passed.
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FlashcardResultLabel(R.drawable.ic_known, known)
            FlashcardResultLabel(R.drawable.ic_not_known, notKnown)
        }
    }
}

/**
 * Flips the top card toward whichever face it is not currently nearer. If the angle is below 90 it
 * animates to 180, otherwise back to 0. A tap during a running flip therefore reverses or
 * completes it based on the angle at that moment.
 */
private fun flipCardOnTap(
    context: Context,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    flipRotation: Animatable<Float, AnimationVector1D>
) {
    // Flips are ignored while a swipe is being animated, because handleSwipeResult snaps the flip
    // angle to 0 and the two animations would fight.
    if (isBusyFlag(busy)) return

    // Haptic feedback fires before the animation starts, so each accepted tap gives feedback even
    // if the flip is later interrupted.
    VibrationHelper.vibrateAmplitude(context, 0.6f)

    scope.launch {
        // animateTo cancels any running flip on the same Animatable, so rapid taps retarget the
        // angle instead of queuing flips.
        flipRotation.animateTo(
            if (flipRotation.value < 90f) 180f else 0f,
            tween(durationMillis = 400, easing = LinearOutSlowInEasing)
        )
    }
}

/**
 * Lays out one card face. The config flags choose which of word, transcription, definition and
 * example are shown, so the front and back of a card can differ just by passing options.front or
 * options.back.
 */
@Composable
private fun FlashcardFace(
    card: Flashcard,
    config: FlashcardsFaceConfig,
    onPronounce: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .padding(
                vertical = 24.dp
            )
            .wrapContentHeight(Alignment.CenterVertically),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The word is capped at two lines with an ellipsis so that long entries do not push the
        // other sections out of the fixed-height card.
        if (config.word) {
            Text(
                text = card.word,
                modifier = Modifier.padding(
                    horizontal = 20.dp
                ),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typography.headlineLarge
            )
        }

        // The transcription row needs both a non-null transcription and the pronunciation flag; a
        // card without a transcription never shows a speaker button, even when speech is
        // available.
        card.transcription?.let { transcription ->
            if (config.pronunciation) {
                showPronounceButton(
                    transcription = transcription,
                    pronounceEnabled = card.speakerAvailable,
                    onPronounce = onPronounce
                )
            }
        }

        if (config.definition) {
            Text(
                text = card.definition,
                modifier = Modifier.padding(
                    horizontal = 24.dp
                ),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge
            )
        }

        // An empty example string is treated like a disabled section, so no blank dimmed line is
        // laid out.
        if (config.example && card.example.isNotEmpty()) {
            Text(
                text = card.example,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .alpha(0.7f),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Draws the "known" or "not known" label over the top card. Its opacity comes from the drag
 * distance; it is mirrored when the card is flipped.
 */
@Composable
private fun showStampLabel(
    text: String,
    color: Color,
    alpha: Float,
    flipped: Boolean,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .padding(top = 24.dp)
            .graphicsLayer {
                // alpha here shadows the parameter name, so the explicit this sets the layer alpha
                // from the passed value.
                this.alpha = alpha

                // The whole card is rotated by the flip angle; once past 90 degrees the label
                // would read backwards, so pre-rotating it by 180 cancels that out.
                rotationY = if (flipped) 180f else 0f
            },
        color = color,
        style = AppTheme.typography.titleLarge
    )
}

// Vertical offset of a card by its depth in the stack.
private fun computeStackOffset(position: Float): Dp = when {
    // Depth 0 or less is the top card, which sits at its own origin.
    position <= 0f -> 0.dp
    // Between depth 0 and 1 the offset grows linearly, e.g. depth 0.5 gives 12 × 0.5 = 6dp; this
    // is what the second card passes through while stackProgress rises.
    position <= 1f -> (SpacingSmall.value * position).dp
    else -> {
        // Past depth 1 the offset moves from 12dp toward 20dp and is capped at depth 2. For
        // example, depth 1.5 gives 12 + 8 × 0.5 = 16dp, and depth 3 still gives 20dp.
        val delta = SpacingLarge.value - SpacingSmall.value
        (SpacingSmall.value + delta * (position - 1f).coerceAtMost(1f)).dp
    }
}

/**
 * Each level of depth shrinks the card by 5 percent: depth 1 gives 0.95 and depth 2 gives 0.90.
 * The scale is not clamped, so it keeps falling for deeper positions.
 */
private fun computeStackScale(position: Float): Float {
    return 1f - (0.05f * position)
}

/**
 * Draws one card in the stack. Only the top card gets face content and stamp labels; cards beneath
 * are drawn as bare surfaces. Drag-driven opacities are computed here from the Dp offset.
 */
@Composable
private fun showFlashcardView(
    card: Flashcard,
    options: FlashcardsOptions,
    isTopCard: Boolean,
    flipped: Boolean,
    dragX: Dp,
    active: Boolean,
    onPronounce: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A Dp divided by a Dp yields a plain Float ratio. For example, a 55dp drag right gives 55/110
    // = 0.5 opacity for the known label and 0 for the other.
    val knowOpacity = (dragX / SwipeThreshold).coerceIn(0f, 1f)
    val forgotOpacity = (-dragX / SwipeThreshold).coerceIn(0f, 1f)
    // Uses the smaller RotationRange, so the overlay is fully visible at 45dp, while the labels
    // keep fading in until 110dp; inactive cards show no overlay.
    val stampOpacity = if (active) (abs(dragX / RotationRange)).coerceIn(0f, 1f) else 0f
    // At exactly zero drag the colour is the success colour, but the overlay opacity is zero then,
    // so nothing shows.
    val stampColor = if (dragX >= 0.dp) AppTheme.colors.success else AppTheme.colors.error

    // The surface receives the top-card flag, overlay colour and opacity positionally; only the
    // top card is tagged for tests.
    FlashcardVocabularySurface(
        isTopCard,
        stampColor,
        stampOpacity,
        modifier.testTag(if (isTopCard) "flashcards.card.current" else "")
    ) {
        // Cards below the top show no face, so a card's content appears only once it has been
        // promoted to index 0.
        if (isTopCard) {
            // The back face is pre-rotated by 180 so that, under the card's own rotationY of about
            // 180, it reads the right way round.
            if (flipped) {
                FlashcardFace(
                    card = card,
                    config = options.back,
                    onPronounce = onPronounce,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { rotationY = 180f }
                )
            } else {
                FlashcardFace(
                    card = card,
                    config = options.front,
                    onPronounce = onPronounce,
                    modifier = Modifier.fillMaxSize()
                )
            }

            // Both labels sit at the same top-centre spot; since only one of the two opacities is
            // non-zero for a given drag direction, at most one shows.
            showStampLabel(
                stringResource(R.string.flashcards_known),
                AppTheme.colors.success,
                if (active) knowOpacity else 0f,
                flipped,
                modifier = Modifier.align(Alignment.TopCenter)
            )
            showStampLabel(
                stringResource(R.string.flashcards_not_known),
                AppTheme.colors.error,
                if (active) forgotOpacity else 0f,
                flipped,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * Shows one of three coach hints with an animated transition, and asks the caller to advance the
 * index every four seconds via onLoop.
 */
@Composable
private fun showCoachText(
    index: Int,
    onLoop: () -> Unit,
    modifier: Modifier = Modifier
) {
    val items = listOf(
        stringResource(R.string.flashcards_coach_1),
        stringResource(R.string.flashcards_coach_2),
        stringResource(R.string.flashcards_coach_3)
    )
    // The index wraps with modulo, so any non-negative counter works. For example, index 4 selects
    // the second hint (4 % 3 = 1).
    val current = items[index % items.size]

    // Rotates the coach text every few seconds while shown.
    LaunchedEffect(Unit) {
        while (true) {
            delay(4000)
            onLoop()
        }
    }

    // The transition runs whenever the chosen string changes. The new text fades in while sliding
    // up from a quarter of its height below; the old one fades out sliding up by a quarter.
    AnimatedContent(
        targetState = current,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = {
            (fadeIn(tween(450)) + slideInVertically(tween(450)) { it / 4 }) togetherWith
                (fadeOut(tween(450)) + slideOutVertically(tween(450)) { -it / 4 })
        },
        label = "flashcards_coach"
    ) {
        Text(it)
    }
}

/**
 * A rounded counter pill with an icon and a number. The background is drawn manually so it can
 * have a shifted outline beneath the fill and border.
 */
@Composable
private fun showCountPill(
    iconRes: Int,
    count: Int,
    tag: String
) {
    val surface = AppTheme.colors.surface
    val outline = AppTheme.colors.outline
    val borderWidth = AppTheme.dimensions.borderWidth

    Row(
        modifier = Modifier
            .testTag(tag)
            .drawBehind {
                // Using half the height as the corner radius makes both ends fully round, whatever
                // the measured size.
                val radius = size.height / 2f
                val cornerRadius = CornerRadius(radius, radius)
                // Shifted outline underneath gives a raised edge, then fill and border on top.
                drawRoundRect(
                    color = outline,
                    topLeft = Offset(0f, StackStepSize.toPx()),
                    cornerRadius = cornerRadius
                )
                drawRoundRect(color = surface, cornerRadius = cornerRadius)
                drawRoundRect(
                    color = outline,
                    cornerRadius = cornerRadius,
                    style = Stroke(width = borderWidth.toPx())
                )
            }
            .padding(
                horizontal = 14.dp,
                vertical = 8.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Text(
            text = count.toString(),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.titleMedium
        )
    }
}

/**
 * Header row: the not-known pill at the left and the known pill at the right. Two equal-weight
 * spacers centre the cards-left text in the space between them.
 */
@Composable
private fun showPilesRow(
    notKnown: Int,
    known: Int,
    remaining: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        showCountPill(
            R.drawable.ic_not_known,
            notKnown,
            "flashcards.header.notknown"
        )
        // Both spacers have weight 1, so the leftover width is split evenly and the text stays
        // centred even when the pill widths differ.
        Spacer(Modifier.weight(1f))
        Text(
            text = stringResource(R.string.flashcards_cards_left, remaining),
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .alpha(0.6f),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyLarge
        )
        Spacer(Modifier.weight(1f))
        showCountPill(
            R.drawable.ic_known,
            known,
            "flashcards.header.known"
        )
    }
}

/**
 * Draws the top three cards of the deck as a scaled, offset stack and owns all gesture and
 * animation state for them. The values remembered here are shared by every card position, so after
 * each judgement they are reset rather than recreated.
 */
@Composable
private fun showFlashcardDeck(
    deck: List<Flashcard>,
    options: FlashcardsOptions,
    width: Dp,
    height: Dp,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit
) {
    val context = LocalContext.current
    val localDensity = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Horizontal drag offset in pixels. It decides the judge direction on release and feeds the
    // label opacities through dragX.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    val flipRotation = remember { Animatable(0f) }
    // Runs from 0 to 1 while a judged card leaves. It is subtracted from each lower card's index,
    // so the whole stack slides up one level together.
    val stackProgress = remember { Animatable(0f) }
    // True from the start of a swipe animation until its reset. While set, taps, new drags and
    // repeated judgements are ignored.
    val busy = remember { mutableStateOf(false) }
    // Remembers whether the last drag event was past the threshold, so the haptic tick fires once
    // per crossing instead of on every event.
    val pastThreshold = remember { mutableStateOf(false) }

    // Pixel values are derived from the current density on each recomposition, so the thresholds
    // stay in Dp terms across screens.
    val thresholdPx = with(localDensity) { SwipeThreshold.toPx() }
    val flyDistancePx = with(localDensity) { CardMaxWidth.toPx() }
    val stackPaddingPx = with(localDensity) { CardStackPadding.toPx() }
    // Converting back to Dp lets showFlashcardView compare the drag with the Dp thresholds and
    // compute the tilt angle.
    val dragX = with(localDensity) { offsetX.value.toDp() }
    // The face switches at the 90 degree midpoint, where the card is edge-on, so the swap is not
    // visible.
    val flipped = flipRotation.value > 90f
    val coachLabel = stringResource(R.string.flashcards_coach_1)
    val knownLabel = stringResource(R.string.flashcards_known)
    val notKnownLabel = stringResource(R.string.flashcards_not_known)

    // The box is taller than one card by CardStackOffset, so the lower cards, pushed down by stack
    // offsets, are not clipped.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height + CardStackOffset),
        contentAlignment = Alignment.TopCenter
    ) {
        // Only three cards are composed; deeper cards appear as the deck shrinks after each
        // judgement.
        deck.take(3).forEachIndexed { index, card ->
            key(card.id, card.userQuote) {
                // The top card keeps following the shared animations while its swipe animation
                // runs, even though it no longer accepts input.
                val promoting = isBusyFlag(busy) && index == 0
                // Lower cards sit at depth index minus stackProgress. For example, while the top
                // card flies out, the second card moves from depth 1 toward 0 and the third from 2
                // toward 1.
                val depth = if (index > 0) index - stackProgress.value else 0f
                // Only the top card reacts to input, and only while no swipe animation is running.
                val interactive = index == 0 && !isBusyFlag(busy)
                val active = interactive || promoting
                val scale = computeStackScale(depth)
                // Scaling about the centre leaves a gap at the top of half the height lost. For
                // example, a 400dp card at depth 1 gets 400 × 0.05 / 2 = 10dp, plus 12dp from the
                // stack offset, giving 22dp.
                val stackOffset = (height * (1f - scale)) / 2f + computeStackOffset(depth)

                // Cards that are not active get zero drag and no flip, so the shared Animatables
                // only move the top card. The top card's z index is 4 while it leaves, and lower
                // cards use -depth so deeper ones draw beneath.
                showFlashcardView(
                    card = card,
                    options = options,
                    isTopCard = index == 0,
                    flipped = active && flipped,
                    dragX = if (active) dragX else 0.dp,
                    active = active,
                    onPronounce = { onPronounce(card) },
                    modifier = Modifier
                        .zIndex(if (promoting) 4f else -depth)
                        .size(width, height)
                        .pointerInput(interactive) {
                            // The key is the interactive flag, so the gesture block restarts when
                            // it changes; a non-interactive card returns at once and detects
                            // nothing.
                            if (!interactive) return@pointerInput
                            detectTapGestures(
                                onTap = { flipCardOnTap(context, scope, busy, flipRotation) }
                            )
                        }
                        .pointerInput(interactive) {
                            if (!interactive) return@pointerInput
                            detectDragGestures(
                                onDragEnd = {
                                    if (offsetX.value > thresholdPx) {
                                        // Only the horizontal offset decides the outcome; a
                                        // release past +threshold counts as known (rotateRight
                                        // true).
                                        handleSwipeResult(
                                            deck, context, scope, busy, pastThreshold, flipRotation, onJudged,
                                            stackProgress, offsetX, offsetY, flyDistancePx, stackPaddingPx,
                                            rotateRight = true
                                        )
                                    } else if (offsetX.value < -thresholdPx) {
                                        handleSwipeResult(
                                            deck, context, scope, busy, pastThreshold, flipRotation, onJudged,
                                            stackProgress, offsetX, offsetY, flyDistancePx, stackPaddingPx,
                                            rotateRight = false
                                        )
                                    } else {
                                        // A release short of the threshold springs both axes back
                                        // to the origin at the same time: X in a child coroutine
                                        // and Y in the parent.
                                        scope.launch {
                                            launch { offsetX.animateTo(0f) }
                                            offsetY.animateTo(0f)
                                        }
                                    }
                                },
                                onDragCancel = {
                                    scope.launch {
                                        launch { offsetX.animateTo(0f) }
                                        offsetY.animateTo(0f)
                                    }
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    scope.launch {
                                        // snapTo runs in a coroutine because it is a suspending
                                        // call; snapping moves the card with the finger without
                                        // any animation.
                                        offsetX.snapTo(offsetX.value + dragAmount.x)
                                        offsetY.snapTo(offsetY.value + dragAmount.y)
                                    }
                                    val past = abs(offsetX.value) > thresholdPx
                                    if (past != pastThreshold.value) {
                                        // The haptic tick fires only when moving from inside to
                                        // past the threshold; crossing back only updates the
                                        // stored state.
                                        pastThreshold.value = past
                                        if (past) {
                                            VibrationHelper.vibrateAmplitude(context, 0.8f)
                                        }
                                    }
                                }
                            )
                        }
                        .semantics {
                            // Accessibility users get the same actions as touch users. A click
                            // flips the card, and two custom actions judge it as known or not
                            // known, going through the same busy-guarded path as a swipe.
                            if (interactive) {
                                onClick(label = coachLabel) {
                                    flipCardOnTap(context, scope, busy, flipRotation)
                                    true
                                }
                                // Both lambdas return true to report the action as handled, even
                                // when handleSwipeResult returns early because a swipe is already
                                // running.
                                customActions = listOf(
                                    CustomAccessibilityAction(knownLabel) {
                                        handleSwipeResult(
                                            deck, context, scope, busy, pastThreshold, flipRotation, onJudged,
                                            stackProgress, offsetX, offsetY, flyDistancePx, stackPaddingPx,
                                            rotateRight = true
                                        )
                                        true
                                    },
                                    CustomAccessibilityAction(notKnownLabel) {
                                        handleSwipeResult(
                                            deck, context, scope, busy, pastThreshold, flipRotation, onJudged,
                                            stackProgress, offsetX, offsetY, flyDistancePx, stackPaddingPx,
                                            rotateRight = false
                                        )
                                        true
                                    }
                                )
                            }
                        }
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                            // Offsets are applied as layer translations, so dragging and flying
                            // out move the card without triggering a new layout.
                            translationX = if (active) offsetX.value else 0f
                            translationY = stackOffset.toPx() + (if (active) offsetY.value else 0f)
                            // Tilt grows with the drag: 22dp of drag gives 1 degree, so a 110dp
                            // drag at the threshold tilts the card 5 degrees.
                            rotationZ = if (active) dragX.value / 22f else 0f
                            // The flip is a rotation of the whole card about its vertical axis;
                            // FlashcardFace and showStampLabel counter-rotate their back-side
                            // content.
                            rotationY = if (active) flipRotation.value else 0f
                            // Scaling the camera distance with density keeps the 3D flip
                            // perspective about the same on screens of different densities.
                            cameraDistance = localDensity.density * 12f
                        }
                )
            }
        }
    }
}

/**
 * Entry point of the screen. It takes an immutable state and reports every user action through
 * callbacks, so the caller must update the state for anything on screen to change.
 */
@Composable
fun FlashcardsDeckScreen(
    state: FlashcardsDeckState,
    onClose: () -> Unit,
    onOptions: () -> Unit,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit,
    onRotateCoach: () -> Unit,
    onSeeResults: () -> Unit,
    onLeaveDismiss: () -> Unit,
    onLeaveConfirm: () -> Unit
) {
    // The system back action is routed to onClose, the same callback as the header's close button.
    ScreenBackHandler("Flashcards", onClose)

    // The leave sheet is composed alongside the Scaffold rather than inside it, only while the
    // state asks for it.
    if (state.showLeaveSheet) {
        LeaveQuizSheet(onLeaveConfirm, onLeaveDismiss)
    }

    Scaffold(containerColor = AppTheme.colors.background) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // A finished session replaces the whole game layout with the results view.
            if (state.finished) {
                showDoneContent(state, onSeeResults)
            } else {
                showGameContent(state, onClose, onOptions, onJudged, onPronounce, onRotateCoach)
            }
        }
    }
}

/**
 * Lays out the running session: header, pile counters, the card stack, and optionally the rotating
 * coach hints at the bottom. Card size is derived from the space available.
 */
@Composable
private fun showGameContent(
    state: FlashcardsDeckState,
    onClose: () -> Unit,
    onOptions: () -> Unit,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit,
    onRotateCoach: () -> Unit
) {
    val context = LocalContext.current

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // A 400dp-wide screen gives 328dp wide cards, leaving 36dp on each side, which matches the
        // pile row's side padding.
        val cardWidth = maxWidth - 72.dp
        // The card height is 52 percent of the minimum height constraint, not the maximum.
        val cardHeight = minHeight * 0.52f

        Column(modifier = Modifier.fillMaxSize()) {
            showHeader(
                progress = state.learnedRatio,
                onClose = {
                    VibrationHelper.vibrateLight(context)
                    onClose()
                },
                onOptions = {
                    VibrationHelper.vibrateLight(context)
                    onOptions()
                }
            )
            // The remaining count is the full deck size, so it includes the card currently on top.
            showPilesRow(
                notKnown = state.againCount,
                known = state.learnedCount,
                remaining = state.deck.size,
                modifier = Modifier.padding(start = 36.dp, top = 32.dp, end = 36.dp, bottom = 24.dp)
            )
            showFlashcardDeck(
                deck = state.deck,
                options = state.options,
                width = cardWidth,
                height = cardHeight,
                onJudged = onJudged,
                onPronounce = onPronounce
            )
            Spacer(Modifier.weight(1f))
            // The coach hints are only composed when the state enables them; removing them also
            // cancels their rotation timer.
            if (state.showsCoachHints) {
                showCoachText(
                    index = state.coachIndex,
                    onLoop = onRotateCoach,
                    modifier = Modifier.padding(bottom = 48.dp)
                )
            }
        }
    }
}

/**
 * Results view: an illustration and title, the score card with the elapsed time, and a button to
 * see results. Weighted spacers above and below centre the content, with the button at the bottom.
 */
@Composable
private fun showDoneContent(
    state: FlashcardsDeckState,
    onSeeResults: () -> Unit
) {
    // Elapsed seconds are split into whole minutes and a two-digit seconds part. For example, 125
    // seconds gives "2m 05s".
    val minutes = state.elapsedSeconds / 60L
    val seconds = "%02d".format(state.elapsedSeconds % 60L)
    val label = "${minutes}m ${seconds}s"

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.ic_flashcards_done),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            contentScale = ContentScale.FillWidth
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.flashcards_done),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headlineMedium
        )
        // The score line shows knownCount over learnedCount, while the two labels below use
        // knownCount and dontKnowCount.
        FlashcardScoreCard(
            result = "${state.knownCount}/${state.learnedCount}",
            duration = stringResource(R.string.flashcards_done_time, label),
            known = stringResource(R.string.flashcards_done_known, state.knownCount),
            notKnown = stringResource(R.string.flashcards_done_not_known, state.dontKnowCount),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            stringResource(R.string.flashcards_see_results),
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .testTag("flashcards.cta.seeresults"),
            onClick = onSeeResults
        )
    }
}

/**
 * Fixed 56dp top bar with close and options buttons at the edges and a progress bar between them.
 * The bar's 56dp side padding keeps it clear of the buttons.
 */
@Composable
private fun showHeader(
    progress: Float,
    onClose: () -> Unit,
    onOptions: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 8.dp)
    ) {
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .testTag("flashcards.nav.close")
        ) {
            Icon(painterResource(R.drawable.ic_close), contentDescription = null)
        }

        // The progress passed in is the state's learnedRatio; the bar is imported under the local
        // name ProgressBar.
        ProgressBar(
            progress,
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 56.dp)
                .height(14.dp)
        )

        IconButton(
            onClick = onOptions,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .testTag("flashcards.nav.options")
        ) {
            Icon(painterResource(R.drawable.ic_options), contentDescription = null)
        }
    }
}

/**
 * Reads the flag shared between the tap, drag and swipe paths; reading the MutableState inside
 * composition also subscribes the caller to its changes.
 */
private fun isBusyFlag(busy: MutableState<Boolean>): Boolean = busy.value

/**
 * Writes the shared flag; each write recomposes the deck, so the cards' interactive and active
 * flags follow it.
 */
private fun setBusyState(busy: MutableState<Boolean>, value: Boolean) {
    busy.value = value
}

/**
 * Judges the top card and animates it out. It drops the card and lifts it while flying it off the
 * screen, and promotes the next card at the same time. Once all of that has finished, it reports
 * the result and resets every shared Animatable for the next card.
 */
private fun handleSwipeResult(
    list: List<Flashcard>,
    context: Context,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    pastThreshold: MutableState<Boolean>,
    flipRotation: Animatable<Float, AnimationVector1D>,
    onJudged: (Boolean) -> Unit,
    stackProgress: Animatable<Float, AnimationVector1D>,
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
    flyDistance: Float,
    stackPadding: Float,
    rotateRight: Boolean
) {
    // The busy guard stops a second judgement, such as a drag end and an accessibility action
    // together, from reporting one card twice.
    if (isBusyFlag(busy) || list.isEmpty()) return

    setBusyState(busy, true)
    // Cleared so the next card's first crossing of the threshold vibrates again.
    pastThreshold.value = false

    if (rotateRight) {
        VibrationHelper.performDoublePulse(context)
    } else {
        VibrationHelper.vibrateShortPulse(context)
    }

    // With one card or fewer there is nothing to promote, so stackProgress stays at 0.
    val isLast = list.size <= 1

    scope.launch {
        // The card is turned back to its front face at once, so it flies out unflipped and the
        // next card does not inherit the flip angle.
        flipRotation.snapTo(0f)

        // Fly the card out while the next one moves up into place.
        val flyOut = launch { offsetX.animateTo(if (rotateRight) flyDistance else -flyDistance) }
        // The card drops by the stack padding while it flies off sideways.
        val lift = launch { offsetY.animateTo(stackPadding) }
        val promote = if (isLast) null else launch { stackProgress.animateTo(1f) }

        // All three animations run at the same time, and the callback waits for the slowest, so
        // the state changes only after the card has left the screen.
        flyOut.join()
        lift.join()
        promote?.join()

        // The result is reported with rotateRight as the known flag: true for a right swipe or the
        // known action.
        onJudged(rotateRight)

        // Snapping back to zero, with no animation, starts the next top card centred and lower
        // cards at their whole-number depths.
        stackProgress.snapTo(0f)
        offsetX.snapTo(0f)
        offsetY.snapTo(0f)

        // Cleared last, so input on the new top card is only accepted after every shared value has
        // been reset.
        setBusyState(busy, false)
    }
}

/**
 * A pill showing the transcription. When speech is available it is clickable and shows a speaker
 * icon; otherwise the transcription is plain text.
 */
@Composable
private fun showPronounceButton(
    transcription: String,
    pronounceEnabled: Boolean,
    onPronounce: () -> Unit
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .noRippleClickable(onPronounce, pronounceEnabled)
            .padding(
                horizontal = 14.dp,
                vertical = 7.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = transcription,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.labelLarge
        )

        // The speaker icon, with its content description, appears only when pronunciation is
        // enabled, the same flag that turns clicking on.
        if (pronounceEnabled) {
            Icon(
                painter = painterResource(R.drawable.ic_speaker),
                contentDescription = stringResource(R.string.cd_pronounce_word),
                modifier = Modifier.size(16.dp),
                tint = AppTheme.colors.textPrimary
            )
        }
    }
}
