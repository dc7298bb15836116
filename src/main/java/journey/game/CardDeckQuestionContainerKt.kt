/*
 * Shows a round's questions as a dealt card deck, where the front card holds the prompt and the
 * answer options slide in beside it. State from JourneyGameState drives three effects that step a
 * local RoundPhase through Dealing, Active, Exiting and Finishing. displayedIndex deliberately
 * lags behind the game's current index, so the leaving card can finish its exit animation first.
 * The Animatables remembered in the container are written by those effects and by the top-level
 * timing helpers, and the graphics layers read them on every frame. Sounds, haptics and view-model
 * logging are fired at fixed points in each sequence.
 */
package journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.journey.ActiveRound
import app.journey.JourneyMechanic
import app.journey.JourneyOption
import app.journey.JourneyQuestion
import app.journey.JourneySoundManager
import app.journey.VibrationHelper
import app.view.components.coloredShadow
import journey.stiffnessForPeriod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import app.theme.AppTheme
import quiz2.AnswerStatus
import quiz2.AnswerStatusIcon
import quiz2.answerBackgroundColor
import quiz2.answerContentColor

/**
 * Rotation angles in degrees, read by getWobbleOffset and wrapping by index modulo 9, so stacked
 * card 9 reuses the 2.6° of card 0.
 */
private val WOBBLE_OFFSETS = floatArrayOf(2.6f, -4.1f, 1.8f, -2.9f, 3.6f, -1.6f, 4.4f, -3.3f, 2.2f)

/**
 * Owns the deck's animation state and turns changes in the game state into timed deal, swap and
 * exit sequences for the card shown on the front.
 */
@Composable
fun CardDeckQuestionContainer(
    state: JourneyGameState,
    viewModel: JourneyGameViewModel,
    sounds: JourneySoundManager,
    haptics: VibrationHelper,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val activeRound = state.round
    val total = activeRound.questions.size
    // Gates the effects below: a new question index is animated only while the phase is Active,
    // and the finish sequence starts only from Active or Exiting.
    val deckState = remember { mutableStateOf(RoundPhase.WaitingForQuestions) }
    // Index of the card actually on screen; it keeps the old value until the exit animation of the
    // previous card has played.
    val displayedIndex = remember { mutableIntStateOf(state.currentQuestionIndex) }
    val pendingSelection = remember { mutableStateOf<JourneyOption?>(null) }
    // Number of cards drawn stacked behind the front card; it counts up during the deal and is
    // reset after every swap.
    val deckCount = remember { mutableIntStateOf(0) }
    val offsetX = remember { Animatable(0f) }
    // The front card starts raised by 34 px, tilted by -4° and almost invisibly small, and the
    // deal springs it into its resting pose.
    val offsetY = remember { Animatable(-34f) }
    val rotation = remember { Animatable(-4f) }
    val cardScale = remember { Animatable(0.001f) }
    // One horizontal offset per option slot; valueAt returns 0 for a slot index beyond these
    // three.
    val optionOffsets = remember { List(3) { Animatable(0f) } }
    // Last pointer-down position in the container, used as the origin of the correct-answer burst.
    val tapPosition = remember { mutableStateOf<Offset?>(null) }
    val correctCount = remember { mutableIntStateOf(0) }
    // Measured width in px, read by computeExitDistance; while it is still 0 before the first
    // layout, the 560 dp minimum decides the distance.
    val deckWidth = remember { mutableIntStateOf(0) }

    // Deals the deck once; later compositions jump straight to the settled layout.
    LaunchedEffect(Unit) {
        // The dealt flag lives on the view model, so re-entering this composable after the first
        // deal skips the whole animation and snaps every value to rest.
        if (viewModel.isDeckDealt()) {
            deckCount.intValue = max(total - displayedIndex.intValue - 1, 0)
            offsetX.snapTo(0f)
            offsetY.snapTo(0f)
            rotation.snapTo(0f)
            cardScale.snapTo(1f)
            for (offset in optionOffsets) {
                offset.snapTo(0f)
            }
            deckState.value = RoundPhase.Active
            return@LaunchedEffect
        }
        // The flag is set before any suspension point, so cancelling the deal part way still stops
        // it from being dealt a second time.
        viewModel.setDeckDealt(true)
        deckState.value = RoundPhase.Dealing
        snapOptionsOffscreen(optionOffsets, density, deckWidth)
        // The 350 ms pause runs before the deal sound, and because the options were already
        // snapped off screen, none of them flash in their resting place.
        delay(350)
        sounds.playDeal()
        if (activeRound.isBonus) {
            sounds.fadeInBossMusic()
        }
        // One card per remaining question after the shown one: a round of 10 at index 0 deals 9
        // cards at 55 ms each, about 495 ms.
        val cardsToDeal = max(total - displayedIndex.intValue - 1, 0)
        for (i in 0 until cardsToDeal) {
            delay(55)
            deckCount.intValue = deckCount.intValue + 1
            haptics.tick()
        }
        delay(60)
        // These springs are children of the effect's coroutine, so they are cancelled if the
        // composable leaves; the card sequence below uses the remembered scope instead.
        launch { offsetX.animateTo(0f, spring(dampingRatio = 0.7f)) }
        launch { offsetY.animateTo(0f, spring(dampingRatio = 0.7f)) }
        launch { rotation.animateTo(0f, spring(dampingRatio = 0.7f)) }
        launch { cardScale.animateTo(1f, spring(dampingRatio = 0.6f)) }
        haptics.tapLight()
        viewModel.logQuestionViewed()
        deckState.value = RoundPhase.Active
        // The first deal uses a longer 120 ms base delay and no per-option vibration, unlike a
        // swap.
        runCardSequence(scope, displayedIndex, activeRound, optionOffsets, haptics, 120L, false)
    }

    // Swaps the shown card once the current question index moves on.
    LaunchedEffect(state.currentQuestionIndex) {
        val newIndex = state.currentQuestionIndex
        // A change of index that arrives while the deck is Dealing, Exiting or Finishing is
        // skipped by this effect.
        if (deckState.value == RoundPhase.Active && newIndex != displayedIndex.intValue) {
            // Setting Exiting right away keeps a further index change from starting a second
            // overlapping exit.
            deckState.value = RoundPhase.Exiting
            // The new index may already carry a different selectedOption, so the pick on the
            // leaving card, recorded while that card was current, is kept as it is.
            launchFeedbackSequence(
                scope, density, deckWidth, displayedIndex, activeRound, optionOffsets,
                sounds, haptics, offsetX, offsetY, rotation,
            )
            // 460 ms covers the card's exit (100 + 320 ms) and the third option's flight (120 +
            // 100 + 240 ms) before the card is swapped.
            delay(460)
            // From here on the shown card is the current question again, so SideEffect and the
            // selected lookup go back to reading state.selectedOption.
            displayedIndex.intValue = newIndex
            pendingSelection.value = null
            offsetX.snapTo(0f)
            // The new card starts in the pose of the top stacked card, raised by 4 dp, tilted by
            // WOBBLE_OFFSETS[0] and scaled to 0.965, so it looks lifted off the deck.
            offsetY.snapTo(with(density) { (-4).dp.toPx() })
            rotation.snapTo(getWobbleOffset(0))
            cardScale.snapTo(0.965f)
            // Options of the new card have to begin off screen to the right before the card
            // sequence slides them in.
            snapOptionsOffscreen(optionOffsets, density, deckWidth)
            // A 16 ms wait lets the snapped pose reach the screen before the deck shrinks and the
            // springs start.
            delay(16)
            // Lowering the count drops the stacked cards with the highest keys, so the remaining
            // ones keep their finished entry animation.
            deckCount.intValue = max(total - newIndex - 1, 0)
            launch { offsetY.animateTo(0f, spring(dampingRatio = 0.7f)) }
            launch { rotation.animateTo(0f, spring(dampingRatio = 0.7f)) }
            launch { cardScale.animateTo(1f, spring(dampingRatio = 0.6f)) }
            viewModel.logQuestionViewed()
            deckState.value = RoundPhase.Active
            launch { haptics.tick() }
            // Swaps stagger the options from 50 ms and add a firm tap each time an option settles.
            runCardSequence(scope, displayedIndex, activeRound, optionOffsets, haptics, 50L, true)
        }
    }

    LaunchedEffect(state.isFinishingRound) {
        // The Finishing check keeps a repeated true value from flinging the card a second time.
        if (state.isFinishingRound && deckState.value != RoundPhase.Finishing) {
            if (deckState.value == RoundPhase.Active || deckState.value == RoundPhase.Exiting) {
                deckState.value = RoundPhase.Finishing
                // The pick is stored now, since the shown card stops matching state once the game
                // moves on.
                pendingSelection.value = state.selectedOption
                launchFeedbackSequence(
                    scope, density, deckWidth, displayedIndex, activeRound, optionOffsets,
                    sounds, haptics, offsetX, offsetY, rotation,
                )
            }
        }
    }

    // Records the pick on the shown card while it is still the current question.
    SideEffect {
        // Runs after every successful composition; once the indices differ, the stored pick stays
        // frozen for the leaving card.
        if (displayedIndex.intValue == state.currentQuestionIndex) {
            pendingSelection.value = state.selectedOption
        }
    }
    // An index outside the question list, such as in an empty round, renders nothing, though the
    // effects above are already registered.
    val visibleQuestion = activeRound.questions.getOrNull(displayedIndex.intValue) ?: return
    // While the previous card is leaving, keep showing the answer that was picked on it.
    val selected = if (displayedIndex.intValue == state.currentQuestionIndex) {
        state.selectedOption
    } else {
        pendingSelection.value
    }
    // An option counts as answered as soon as any pick exists, whether it is right or wrong.
    val answered = selected != null

    // Everything after this point reads displayedIndex, not the current index, so the visible card
    // and the game state can differ for up to about 460 ms.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { deckWidth.intValue = it.size.width }
            .pointerInput(Unit) {
                // requireUnconsumed = false records the down position even when an option's
                // clickable has already claimed the press.
                awaitEachGesture {
                    // Only the down position is kept; the rest of the gesture is left to the
                    // children.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    tapPosition.value = down.position
                }
            },
    ) {
        // Keying on the shown index gives each card a fresh composition, which resets the pop,
        // shake and press state that its options remember.
        key(displayedIndex.intValue) {
            JourneyQuestionContent(
                question = visibleQuestion,
                selected = selected,
                answered = answered,
                deckCount = deckCount.intValue,
                cardLayer = {
                    translationX = offsetX.value
                    translationY = offsetY.value
                    rotationZ = rotation.value
                    scaleX = cardScale.value
                    scaleY = cardScale.value
                },
                optionOffset = { index -> valueAt(optionOffsets, index) },
                haptics = haptics,
                onSelect = { option -> onOptionSelected(viewModel, correctCount, option) },
                onTilesSolved = { solved -> viewModel.submitAnswer(if (solved) visibleQuestion.answer else null) },
            )
        }
        // correctCount rises only through onOptionSelected, so a solved tile board never starts a
        // burst.
        if (correctCount.intValue > 0) {
            val position = tapPosition.value
            if (position != null) {
                CorrectTapBurst(position, correctCount.intValue)
            }
        }
    }
}

@Composable
private fun JourneyQuestionContent(
    question: JourneyQuestion,
    selected: JourneyOption?,
    answered: Boolean,
    deckCount: Int,
    cardLayer: GraphicsLayerScope.() -> Unit,
    optionOffset: (Int) -> Float,
    haptics: VibrationHelper,
    onSelect: (JourneyOption) -> Unit,
    onTilesSolved: (Boolean) -> Unit,
) {
    // Lays out the badge, the card and either a tile board or the option buttons, and reads its
    // card and option motion through lambdas so that only the graphics layers track the animation
    // values.
    val colors = AppTheme.colors
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Mechanics that have no badge resource show no chip at all.
        val labelRes = question.mechanic.badgeRes
        if (labelRes != null) {
            Text(
                text = stringResource(labelRes),
                modifier = Modifier
                    .background(colors.chipBackground, RoundedCornerShape(20.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = colors.text,
                style = AppTheme.typography.label,
            )
        }
        // Hidden questions put a tile board under the card and use tighter spacing, 26/32 dp
        // instead of 40/48 dp.
        val topPadding = if (question.isHidden) 26.dp else 40.dp
        val bottomPadding = if (!question.isHidden) 48.dp else 32.dp
        QuizPromptCard(
            count = deckCount,
            cardLayer = cardLayer,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = topPadding, bottom = bottomPadding),
        ) {
            PromptText(
                question = question,
                depth = answered,
            )
        }
        // A hidden question shows a single board that moves with slot 0, matching the count of 1
        // that getOptionCountAt returns for it.
        if (question.isHidden) {
            TileAnswerBoard(
                question,
                haptics,
                onTilesSolved,
                Modifier
                    .padding(horizontal = 16.dp)
                    .graphicsLayer { translationX = optionOffset(0) },
            )
        } else {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                question.options.forEachIndexed { index, option ->
                    val status = if (!answered) {
                        // Before any pick, every option is Neutral; afterwards the correct option
                        // always shows Success. For example, picking B when C is correct gives C
                        // Success, B Failure and A Neutral.
                        AnswerStatus.Neutral
                    } else if (option.isCorrect) {
                        AnswerStatus.Success
                    } else if (option == selected) {
                        AnswerStatus.Failure
                    } else {
                        AnswerStatus.Neutral
                    }
                    // selected here marks the correct option, not the user's pick, so after a
                    // wrong pick the right answer still pops and shines while the wrong one
                    // shakes.
                    JourneyAnswerOption(
                        text = option.text,
                        status = status,
                        selected = answered && option.isCorrect,
                        wrongPick = answered && !option.isCorrect && option == selected,
                        large = question.mechanic == JourneyMechanic.MeaningMatch,
                        enabled = !answered,
                        onClick = { onSelect(option) },
                        modifier = Modifier
                            .graphicsLayer { translationX = optionOffset(index) }
                            .testTag("journey.option." + (index + 1)),
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Styles the prompt by mechanic; depth is true once the question is answered.
 */
@Composable
private fun PromptText(
    question: JourneyQuestion,
    depth: Boolean,
) {
    val colors = AppTheme.colors
    when (question.mechanic) {
        JourneyMechanic.GuessWord,
        JourneyMechanic.CompleteWord -> {
            Text(
                text = question.prompt,
                color = colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
        }
        JourneyMechanic.MeaningMatch,
        JourneyMechanic.SynonymMatch -> {
            Text(
                text = question.prompt,
                color = colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
        }
        // Fill-the-gap prompts show the answer inside the gap only after a pick and only when the
        // answer text is not empty.
        JourneyMechanic.FillGap -> {
            val fill = question.answer?.text ?: ""
            // Any run of one or more underscores counts as a single gap.
            val gap = Regex("_+")
            // Once answered, every run of underscores is replaced by the emphasized answer.
            val displayText = if (depth && fill.isNotEmpty()) {
                buildAnnotatedString {
                    // cursor marks the end of the last gap that was replaced; for "I ___ home"
                    // with answer "went" the result is "I " + bold, underlined "went" + " home".
                    var cursor = 0
                    for (match in gap.findAll(question.prompt)) {
                        append(question.prompt.substring(cursor, match.range.first))
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Black,
                                textDecoration = TextDecoration.Underline,
                            ),
                        ) {
                            append(fill)
                        }
                        // range.last is inclusive, so adding 1 resumes just after the gap.
                        cursor = match.range.last + 1
                    }
                    // This appends the tail after the last gap, or the whole prompt when it has no
                    // underscores.
                    append(question.prompt.substring(cursor))
                }
            } else {
                buildAnnotatedString {
                    append(question.prompt)
                }
            }
            Text(
                text = displayText,
                color = colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
        }
    }
}

/**
 * Draws count faded cards behind a fixed 160 dp front card and applies the caller's transform to
 * the front card only.
 */
@Composable
private fun QuizPromptCard(
    count: Int,
    cardLayer: GraphicsLayerScope.() -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val cardColor = AppTheme.colors.cardBackground
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(160.dp),
    ) {
        // Remaining cards stacked behind the current one.
        repeat(count) { index ->
            key(index) {
                // Progress is remembered per key, so each stacked card animates in once, when its
                // index first appears.
                val progress = remember { Animatable(0f) }
                LaunchedEffect(Unit) {
                    progress.animateTo(1f, spring(dampingRatio = 0.75f, stiffness = stiffnessForPeriod(0.28f)))
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // At rest a stacked card has half alpha and scale 1.0; it enters from
                            // alpha 0 and scale 1.14.
                            val value = progress.value
                            alpha = 0.5f * value
                            val stackScale = 1.14f - 0.14f * value
                            scaleX = stackScale
                            scaleY = stackScale
                            // Each deeper index sits 1.5 dp higher; index 2 settles at -3 dp after
                            // starting at -33 dp.
                            translationY = -1.5.dp.toPx() * index - 30.dp.toPx() * (1 - value)
                            // The tilt comes from the same table as the front card's swap pose, so
                            // stacked card 0 matches the new card's starting angle.
                            rotationZ = getWobbleOffset(index)
                            shadowElevation = 1.5.dp.toPx()
                            shape = RoundedCornerShape(16.dp)
                            clip = true
                        }
                        .background(cardColor, RoundedCornerShape(16.dp)),
                )
            }
        }
        // Drawn after the stack, so the front card stays on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(cardLayer)
                .clip(RoundedCornerShape(16.dp))
                .background(cardColor)
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

/**
 * One answer button: it pops when it is the correct option after an answer, shakes on a wrong pick
 * and shrinks while it is pressed.
 */
@Composable
private fun JourneyAnswerOption(
    text: String,
    status: AnswerStatus,
    selected: Boolean,
    wrongPick: Boolean,
    large: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    val cornerRadius = 24.dp
    // Scale lives outside the composition's state reads, and the graphics layer reads it on each
    // frame.
    val scale = remember { Animatable(1f) }
    val shakeCount = remember { mutableIntStateOf(0) }
    // The effect restarts when selected changes; it pops to 1.06, holds for 180 ms, then settles
    // back to 1.
    LaunchedEffect(selected) {
        if (!selected) return@LaunchedEffect
        scale.animateTo(1.06f, spring(dampingRatio = 0.45f, stiffness = stiffnessForPeriod(0.22f)))
        delay(180)
        scale.animateTo(1f, spring(dampingRatio = 0.6f, stiffness = stiffnessForPeriod(0.3f)))
    }
    // Every change of wrongPick to true raises the counter that is passed to shake; the counter
    // never goes down within one card, because the container's key resets it for each card.
    LaunchedEffect(wrongPick) {
        if (wrongPick) {
            shakeCount.intValue = shakeCount.intValue + 1
        }
    }
    // The shared interaction source lets the press state drive the scale even though the visual
    // indication is turned off.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Pressing a disabled option does not shrink it, since every button is disabled once the
    // question is answered.
    val pressScale by animateFloatAsState(
        targetValue = if (pressed && enabled) 0.95f else 1f,
        animationSpec = tween(100),
        label = "pressScale",
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shake(shakeCount.intValue)
            .graphicsLayer {
                // Pop and press multiply, so a pressed option during the pop is drawn at 1.06 ×
                // 0.95 ≈ 1.007.
                val combined = scale.value * pressScale
                scaleX = combined
                scaleY = combined
            }
            .coloredShadow(color = colors.shadow, borderRadius = cornerRadius, blurRadius = 12.dp, offsetY = 4.dp)
            .background(answerBackgroundColor(status), RoundedCornerShape(cornerRadius))
            .clip(RoundedCornerShape(cornerRadius))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            .height(if (large) 84.dp else 56.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 24 dp icon is matched by a 24 dp spacer on the right, so the text stays centred;
            // large options leave both out.
            if (!large) {
                AnswerStatusIcon(status, Modifier.size(24.dp))
            }
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = answerContentColor(status),
                textAlign = TextAlign.Center,
                maxLines = if (large) 3 else 1,
                style = if (large) AppTheme.typography.body else AppTheme.typography.title,
            )
            if (!large) {
                Spacer(Modifier.size(24.dp))
            }
        }
        // The shine is given the same flag as the pop, so only the correct option shines.
        AnswerWinShine(selected, cornerRadius)
    }
}

/**
 * These accessors only read or write the int state they are given.
 */
private fun getCorrectCount(n: IntState): Int = n.intValue
private fun setCorrectCount(n: MutableIntState, i: Int) { n.intValue = i }
private fun getDeckWidth(n: IntState): Int = n.intValue
/**
 * The modulo makes any index at or above 0 valid.
 */
private fun getWobbleOffset(i: Int): Float = WOBBLE_OFFSETS[i % WOBBLE_OFFSETS.size]

// Distance that moves an option fully past the deck's width.
private fun computeExitDistance(density: Density, width: MutableIntState): Float =
    max(density.run { 560.dp.toPx() }, getDeckWidth(width) + density.run { 40.dp.toPx() })

/**
 * Moves all three slots, including those a question does not use, to the exit distance on the
 * right.
 */
private suspend fun snapOptionsOffscreen(
    options: List<Animatable<Float, AnimationVector1D>>,
    density: Density,
    width: MutableIntState,
) {
    for (option in options) {
        option.snapTo(computeExitDistance(density, width))
    }
}

/**
 * Slides the shown card's options back to 0 with staggered springs; it only launches coroutines
 * and returns without waiting for them.
 */
private suspend fun runCardSequence(
    scope: CoroutineScope,
    displayedIndex: MutableIntState,
    round: ActiveRound,
    options: List<Animatable<Float, AnimationVector1D>>,
    haptics: VibrationHelper,
    delayMs: Long,
    vibrate: Boolean,
) {
    // Reads the index at call time, so the count belongs to the card that was just put on screen.
    val n = getOptionCountAt(round, displayedIndex.intValue)
    for (i in 0 until n) {
        // These run in the remembered scope, so they outlive a restart of the effect that called
        // this function.
        scope.launch {
            // The stagger adds 70 ms per slot: with a base of 50 ms, the options start at 50, 120
            // and 190 ms.
            delay(delayMs + i * 70L)
            options[i].animateTo(0f, spring(dampingRatio = 0.62f, stiffness = stiffnessForPeriod(0.4f)))
            if (vibrate) {
                haptics.tapFirm()
            }
        }
    }
}

// Lifts the options and flings them away, then sends the card itself off the deck.
private fun launchFeedbackSequence(
    scope: CoroutineScope,
    density: Density,
    width: MutableIntState,
    displayedIndex: MutableIntState,
    round: ActiveRound,
    options: List<Animatable<Float, AnimationVector1D>>,
    sounds: JourneySoundManager,
    haptics: VibrationHelper,
    slide: Animatable<Float, AnimationVector1D>,
    lift: Animatable<Float, AnimationVector1D>,
    tilt: Animatable<Float, AnimationVector1D>,
) {
    // The exit uses the same distance to the left that the options enter from on the right.
    val exitDistance = computeExitDistance(density, width)
    val optionCount = getOptionCountAt(round, displayedIndex.intValue)
    // Slot 0 starts at once and every later slot 60 ms after the one before it.
    for (i in 0 until optionCount) {
        scope.launch {
            delay(i * 60L)
            // A 30 dp nudge to the right over 100 ms comes before the 240 ms flight off the left
            // edge.
            options[i].animateTo(density.run { 30.dp.toPx() }, tween(100, easing = FastOutSlowInEasing))
            options[i].animateTo(-exitDistance, tween(240, easing = FastOutLinearInEasing))
        }
    }
    // The card waits 100 ms so it leaves after the first option has moved; its three 320 ms tweens
    // run in parallel, and its scale is not touched.
    scope.launch {
        delay(100)
        sounds.playTap()
        haptics.tapMedium()
        launch { slide.animateTo(-exitDistance, tween(320)) }
        // A positive translation moves the card 24 dp down the screen as it slides left and tilts
        // to -12°.
        launch { lift.animateTo(density.run { 24.dp.toPx() }, tween(320)) }
        launch { tilt.animateTo(-12f, tween(320)) }
    }
}

/**
 * Hidden questions count as one slot for the board, a normal question counts its options, and an
 * index outside the list counts 0, so no slot is animated.
 */
private fun getOptionCountAt(round: ActiveRound, i: Int): Int =
    round.questions.getOrNull(i)?.let { if (it.isHidden) 1 else it.options.size } ?: 0
private fun valueAt(list: List<Animatable<Float, *>>, i: Int): Float = list.getOrNull(i)?.value ?: 0f
/**
 * Counts the correct pick before passing the option to the view model; a wrong pick leaves the
 * counter unchanged.
 */
private fun onOptionSelected(
    viewModel: JourneyGameViewModel,
    correctCount: MutableIntState,
    option: JourneyOption,
) {
    if (option.isCorrect) setCorrectCount(correctCount, getCorrectCount(correctCount) + 1)
    viewModel.submitAnswer(option)
}
