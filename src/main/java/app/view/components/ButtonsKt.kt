/*
 * Builds the app's Compose button set: quiz answer tiles, primary, secondary, small and
 * destructive buttons, chips, a draggable floating button, icon controls, home shortcut buttons
 * and animated premium purchase buttons. Most public buttons are thin layers over a few base ones.
 * DestructiveButton calls SecondaryButton, which calls FactsSecondaryButton. The text
 * PrimaryButton wraps ButtonText in the content PrimaryButton, which calls FactsPrimaryButton.
 * PremiumButton chooses between MotivationPremiumButton and PrimaryButton, and LivingPremiumButton
 * wraps PremiumButton in a breathing scale and a sweeping shimmer. Colours and shapes are read
 * from AppTheme during composition, and each button keeps only the animation state it remembers
 * itself.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme
import app.theme.LocalAppTypography
import app.theme.primaryButtonColors
import app.utils.HexColorUtils
import quiz2.AnswerStatus

private val livingButtonCornerRadius = 52.dp

// ---------------------------------------------------------------------------
// Selección de respuesta
// ---------------------------------------------------------------------------

@Composable
fun QuizAnswerOptionButtonBible(
    text: String,
    state: AnswerStatus,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Reads the colour scheme once, so the three state mappings below share the same palette.
    val colors = AppTheme.colorScheme
    // The fill fades to a 20% alpha tint of success or failure when the answer is revealed,
    // instead of switching at once, so the result is revealed as a short colour transition.
    val containerColor by animateColorAsState(
        targetValue = when (state) {
            AnswerStatus.Success -> colors.success.copy(alpha = 0.2f)
            AnswerStatus.Failure -> colors.failure.copy(alpha = 0.2f)
            AnswerStatus.Neutral -> colors.surface
        },
        label = "answer_option_background",
    )
    // The stroke animates separately from the fill but to the full-strength state colour, so the
    // outline stays legible over the translucent fill.
    val borderColor by animateColorAsState(
        targetValue = when (state) {
            AnswerStatus.Success -> colors.success
            AnswerStatus.Failure -> colors.failure
            AnswerStatus.Neutral -> colors.border
        },
        label = "answer_option_stroke",
    )
    // The text colour is not animated, so it switches in the same frame that state changes while
    // the background and border are still fading.
    val textColor = when (state) {
        AnswerStatus.Success -> colors.onSuccess
        AnswerStatus.Failure -> colors.onFailure
        AnswerStatus.Neutral -> colors.onSurface
    }

    // Order matters here: clip and background keep the fill inside the card shape, the border is
    // drawn on that same shape, and padding comes after bounceClick so the whole tile, padding
    // included, receives the tap.
    Row(
        modifier = modifier
            .clip(AppTheme.shapes.card)
            .background(containerColor)
            .border(1.5.dp, borderColor, AppTheme.shapes.card)
            .bounceClick(onClick, enabled)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all width left over after the 8 dp gap and the 32 dp icon
        // slot; the 32 dp minimum height with vertical centring lines a single text line up with
        // the icon.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 32.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            color = textColor,
            style = AppTheme.typography.body
        )
        // Only Success and Failure show an icon; both use contentDescription = null, so the result
        // is conveyed to accessibility only through whatever the caller announces.
        when (state) {
            AnswerStatus.Success -> Image(
                painter = painterResource(StringIds.ic_success),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            AnswerStatus.Failure -> Image(
                painter = painterResource(StringIds.ic_failure),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            // A zero-width, 32 dp-high spacer keeps a Neutral row as tall as a revealed row, so
            // the list does not jump when icons appear.
            AnswerStatus.Neutral -> Spacer(Modifier.size(width = 0.dp, height = 32.dp))
        }
    }
}

// ---------------------------------------------------------------------------
// Botones base
// ---------------------------------------------------------------------------

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colorScheme.primaryButtonColors(),
    onClick: () -> Unit,
) {
    // Text overload: wraps the string in ButtonText and forwards everything else unchanged to the
    // slot-based PrimaryButton.
    PrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    ) {
        ButtonText(text)
    }
}

@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colorScheme.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The slot-based PrimaryButton adds nothing of its own; its size, shape and colours all come
    // from FactsPrimaryButton.
    FactsPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
        content = content,
    )
}

@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButtonColors(),
    onClick: () -> Unit,
) {
    // Forwards unchanged, so SecondaryButton and DestructiveButton both end up with the 64 dp
    // minimum height and theme button shape of FactsSecondaryButton.
    FactsSecondaryButton(
        text = text,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    )
}

@Composable
fun ActionLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    actionLabel: ActionLabelColors = AppButtonDefaults.actionLabelColors(),
    onClick: () -> Unit,
) {
    // A 52 dp corner radius on a button whose minimum height is 48 dp is reduced by Compose to fit
    // the shape, giving fully rounded pill ends; only actionLabel's container and content colours
    // are passed, so disabled colours stay at Material defaults.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(52.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = actionLabel.containerColor,
            contentColor = actionLabel.contentColor,
        ),
    ) {
        Text(
            text = text,
            style = AppTheme.typography.button
        )
    }
}

// ---------------------------------------------------------------------------
// Botones pequeños
// ---------------------------------------------------------------------------

@Composable
fun SmallPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colorScheme.primaryButtonColors(),
    onClick: () -> Unit,
) {
    // Text overload of the small button: the label is rendered with SmallButtonText inside
    // DefaultSmallPrimaryButton.
    DefaultSmallPrimaryButton(
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    ) { SmallButtonText(text) }
}

@Composable
fun DefaultSmallPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colorScheme.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Compact variant: a 32 dp minimum height and 8 dp horizontal, 0 dp vertical padding, keeping
    // the label close to the edges.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 32.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
            disabledContainerColor = colors.disabledContainerColor,
            disabledContentColor = colors.contentColor,
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
    ) { content() }
}

@Composable
fun SmallButtonText(text: String) {
    // Same centring and primary colour as ButtonText, but with the smallButton typography from
    // LocalAppTypography.
    Text(
        text = text,
        color = AppTheme.colorScheme.primary,
        textAlign = TextAlign.Center,
        style = LocalAppTypography.current.smallButton
    )
}

@Composable
fun DormeroChip(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Selection only changes the background; the label colour stays chipText in both states.
    val bg = if (selected) AppTheme.colorScheme.chipSelected else AppTheme.colorScheme.surfaceVariant
    // The 36 dp minimum height and 44 dp minimum width keep even a one-letter label tappable; clip
    // precedes background and clickable so the fill and ripple follow the 8 dp rounded corners.
    Box(
        modifier = modifier
            .heightIn(min = 36.dp)
            .defaultMinSize(minWidth = 44.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = AppTheme.colorScheme.chipText, style = AppTheme.typography.label)
    }
}

// ---------------------------------------------------------------------------
// Botones dormero / flotantes
// ---------------------------------------------------------------------------

@Composable
fun DormeroFloatingButton(
    onTap: () -> Unit,
    onDrag: (Float, Float) -> Unit,
) {
    // Fixed 48 dp circle; the shadow uses clip = false so it is drawn outside the circular
    // background rather than cut off by it.
    Box(
        modifier = Modifier
            .size(48.dp)
            .shadow(6.dp, CircleShape, clip = false)
            .background(AppTheme.colorScheme.accent, CircleShape)
            .pointerInput(Unit) {
                // Drag and tap are detected in two separate pointerInput blocks, each keyed on
                // Unit, so their gesture coroutines persist across recompositions.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // dragAmount is the change since the previous drag event, not the total
                    // offset, so the caller must add the deltas up to move the button; consuming
                    // the change first keeps enclosing scrollables from also reacting.
                    onDrag(dragAmount.x, dragAmount.y)
                }
            }
            .pointerInput(Unit) {
                // A tap is only reported when the pointer is released without turning into a drag,
                // so a drag never also fires onTap.
                detectTapGestures(onTap = { onTap() })
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(StringIds.dormero),
            contentDescription = "Dormero",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}

@Composable
fun ButtonControl(
    icon: Int,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // background is applied before clip, and clip precedes clickable, so the ripple, tinted with
    // the primary colour, stays inside the button shape; when enabled is false, clicks are ignored
    // but the icon is still drawn with its normal tint.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(AppTheme.colorScheme.controlBackground, AppTheme.shapes.button)
            .clip(AppTheme.shapes.button)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = AppTheme.colorScheme.primary),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // icon is a drawable resource id passed straight to painterResource, so an id that is not
        // a drawable fails at composition.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = AppTheme.colorScheme.controlIcon
        )
    }
}

// ---------------------------------------------------------------------------
// Textos clicables
// ---------------------------------------------------------------------------

@Composable
fun ButtonText(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Shared label for the text PrimaryButton; the colour is set explicitly, so it overrides the
    // content colour supplied by the enclosing Button.
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colorScheme.primary,
        textAlign = TextAlign.Center,
        style = LocalAppTypography.current.button,
    )
}

@Composable
fun ClickableText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LinkTheme.colors.link,
    onClick: () -> Unit,
) {
    // TextButton supplies the ripple, minimum touch size and padding; the explicit color only
    // affects the text.
    TextButton(onClick = onClick, modifier = modifier) {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = LinkTheme.typography.link
        )
    }
}

// ---------------------------------------------------------------------------
// Botones Facts
// ---------------------------------------------------------------------------

@Composable
fun FactsPrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PrimaryButtonColors = AppTheme.colorScheme.primaryButtonColors(),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The enabled container and content colours come from the theme (factsButton, primary), while
    // the disabled state is taken from the colors parameter; the 64 dp minimum height makes this
    // the tallest base button.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 64.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colorScheme.factsButton,
            contentColor = AppTheme.colorScheme.primary,
            disabledContainerColor = colors.disabledContainerColor,
            disabledContentColor = colors.contentColor,
        ),
        content = content,
    )
}

@Composable
fun FactsSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.secondaryButtonColors(),
    onClick: () -> Unit,
) {
    // Unlike FactsPrimaryButton, both enabled colours come from the colors parameter, which is how
    // DestructiveButton restyles it.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 64.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.containerColor,
            contentColor = colors.contentColor,
        ),
    ) {
        Text(text = text, textAlign = TextAlign.Center, style = AppTheme.typography.button)
    }
}

// ---------------------------------------------------------------------------
// Botones Home
// ---------------------------------------------------------------------------

@Composable
fun HomeButton(
    icon: Int,
    iconTint: Color,
    text: String = "",
    selected: Boolean = false,
    onClickButton: () -> Unit,
) {
    // Only forwards, with the same arguments passed by name to HomeButtonDefault.
    HomeButtonDefault(
        text = text,
        icon = icon,
        onClickButton = onClickButton,
        iconTint = iconTint,
        selected = selected,
    )
}

@Composable
fun HomeButtonDefault(
    text: String = "",
    icon: Int,
    onClickButton: () -> Unit,
    iconTint: Color,
    selected: Boolean = false,
) {
    // An empty text switches to an icon-only layout: no start padding on the icon and no Text, so
    // the button stays a 48 by 48 dp square.
    val hasText = text.isNotEmpty()
    // The background is chosen against the tint: when HexColorUtils.isDark returns true for the
    // tint's ARGB value, the light background is used, otherwise the dark one, so the icon and
    // label keep contrast.
    val backgroundColor = if (HexColorUtils.isDark(iconTint.toArgb())) {
        AppTheme.colorScheme.homeButtonLightBackground
    } else {
        AppTheme.colorScheme.homeButtonDarkBackground
    }
    val shape = AppTheme.shapes.homeButton

    // The height is fixed at 48 dp while the width grows with the label; the shadow is drawn
    // before clip so it is not clipped by the shape, and the click ripple is clipped to it.
    Box(
        modifier = Modifier
            .height(48.dp)
            .widthIn(min = 48.dp)
            .shadow(2.dp, shape, clip = false)
            .clip(shape)
            .background(backgroundColor)
            .clickable(onClick = onClickButton),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With text, the 12 dp start padding on the icon and the 12 dp end padding on the
            // label give symmetric outer margins.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = if (hasText) 12.dp else 0.dp)
                    .size(24.dp),
                tint = iconTint,
            )
            if (hasText) {
                // A selected button gets up to 160 dp on one line, an unselected one up to 80 dp
                // on two lines; longer labels end in an ellipsis. Example: a long label that fits
                // in 160 dp shows in full when selected but may wrap and be cut when not.
                Text(
                    text = text,
                    modifier = Modifier
                        .widthIn(max = if (selected) 160.dp else 80.dp)
                        .padding(start = 4.dp, end = 12.dp),
                    color = iconTint,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (selected) 1 else 2,
                    style = AppTheme.typography.label,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Botón premium de vida
// ---------------------------------------------------------------------------

@Composable
fun LivingPremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Captured outside the draw lambda because theme values can only be read during composition,
    // not inside drawWithContent.
    val shimmerColor = AppTheme.colorScheme.shimmer
    // One infinite transition drives both animations, and it runs for as long as the button is in
    // the composition.
    val transition = rememberInfiniteTransition(label = "living_cta")
    // Breathing pulse: the scale moves from 1 to 1.015 over 1800 ms and back, so a 300 dp-wide
    // button grows by about 4.5 dp at its peak.
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.015f,
        animationSpec = infiniteRepeatable(tween(1800), RepeatMode.Reverse),
        label = "cta_breathing",
    )
    // Progress restarts from 0 every 3000 ms at a linear speed; the draw step below turns it into
    // a sweep position.
    val shimmerProgress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart),
        label = "cta_shimmer",
    )
    val shape: Shape = if (listOf("vocabulary", "silbo").contains("facts")) {
        RoundedCornerShape(livingButtonCornerRadius)
    } else {
        AppTheme.shapes.button
    }

    // Scale and shimmer are applied to this wrapper, so they affect the whole PremiumButton inside
    // it, which fills the wrapper's width.
    Box(
        modifier = modifier
            .graphicsLayer {
                // graphicsLayer scaling changes only how the button is drawn, not its measured
                // size, so neighbouring layout does not move during the pulse.
                scaleX = scale
                scaleY = scale
            }
            .drawWithContent {
                // The button is drawn first so the shimmer is painted on top of it.
                drawContent()
                // El brillo recorre el botón durante el primer 30% de cada ciclo
                val progress = shimmerProgress / 0.3f
                // Dividing by 0.3 makes progress go past 1 after 900 ms of the 3000 ms cycle, so
                // for the remaining 2100 ms nothing extra is drawn.
                if (progress <= 1f) {
                    // The shape's outline is rebuilt for the current size on every draw, so the
                    // clip follows rounded corners at any width.
                    val outline = Path()
                    outline.addOutline(shape.createOutline(size, layoutDirection, this))
                    // Clipping to the outline keeps the tilted band from showing outside the
                    // button's corners.
                    clipPath(outline) {
                        // The band is 26% of the width, e.g. 52 px on a 200 px button.
                        val bandWidth = size.width * 0.26f
                        // bandStart moves from -bandWidth to size.width + bandWidth, so the band
                        // enters fully off the left edge and leaves fully off the right. With
                        // width 200: progress 0 gives -52, 0.5 gives -52 + 304 * 0.5 = 100, 1
                        // gives 252.
                        val bandStart = -bandWidth + (size.width + 2f * bandWidth) * progress
                        // Rotating by 16 degrees tilts the band; the rectangle starts one height
                        // above the top and is three heights tall, so after rotation it still
                        // covers the button from top to bottom.
                        rotate(16f) {
                            // The gradient spans exactly the rectangle's width, transparent at
                            // both edges and full shimmer colour in the middle, so the band has
                            // soft edges.
                            drawRect(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(Color.Transparent, shimmerColor, Color.Transparent),
                                    startX = bandStart,
                                    endX = bandStart + bandWidth,
                                ),
                                topLeft = Offset(bandStart, -size.height),
                                size = Size(bandWidth, size.height * 3f),
                            )
                        }
                    }
                }
            },
    ) {
        // PremiumButton keeps its own click handling and paywall test tag; this wrapper only adds
        // visual effects.
        PremiumButton(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            onClick = onClick,
        )
    }
}

// ---------------------------------------------------------------------------
// Botón premium de motivación
// ---------------------------------------------------------------------------

@Composable
fun MotivationPremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: PremiumButtonColors = AppButtonDefaults.premiumButtonColors(),
    onClick: () -> Unit,
) {
    // Surface supplies the click handling and the shape clip; the gradient is painted by the inner
    // Row rather than by Surface's colour.
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        enabled = enabled,
        shape = AppTheme.shapes.button,
    ) {
        // Material's minimum button size and content padding make this look like a standard
        // Button; a gradient from Offset.Zero to Offset.Infinite runs diagonally from the top-left
        // corner to the bottom-right corner of the Row.
        Row(
            modifier = Modifier
                .defaultMinSize(ButtonDefaults.MinWidth, ButtonDefaults.MinHeight)
                .background(
                    Brush.linearGradient(
                        colors = listOf(colors.startGradient, colors.endGradient),
                        start = Offset.Zero,
                        end = Offset.Infinite,
                    ),
                    AppTheme.shapes.button
                )
                .padding(ButtonDefaults.ContentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = colors.textColor,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.button
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Botón premium
// ---------------------------------------------------------------------------

@Composable
fun PremiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The test tag is added before either branch, so UI tests can find the purchase button
    // whichever style is shown.
    val purchaseModifier = modifier.testTag("paywall.purchase")
    if (listOf("motivation", "biblewidgets").contains("facts")) {
        MotivationPremiumButton(
            text = text,
            modifier = purchaseModifier,
            enabled = enabled,
            onClick = onClick,
        )
    } else {
        PrimaryButton(
            text = text,
            modifier = purchaseModifier,
            enabled = enabled,
            onClick = onClick,
        )
    }
}

// ---------------------------------------------------------------------------
// Botones de navegación (icono simple)
// ---------------------------------------------------------------------------

@Composable
fun NavigationButton(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // A disabled button is drawn fully transparent instead of being removed, so it still takes up
    // its space and the surrounding layout does not shift.
    IconButton(
        onClick = onClick,
        modifier = modifier.alpha(if (enabled) 1f else 0f),
        enabled = enabled,
    ) {
        Icon(
            painter = painterResource(StringIds.navigation),
            contentDescription = null
        )
    }
}

// ---------------------------------------------------------------------------
// Botón destructivo / peligroso
// ---------------------------------------------------------------------------

@Composable
fun DestructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SecondaryButtonColors = AppButtonDefaults.destructiveButtonColors(),
    onClick: () -> Unit,
) {
    // Differs from SecondaryButton only in its default colours; passing colors explicitly makes it
    // identical to SecondaryButton.
    SecondaryButton(
        text = text,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        onClick = onClick,
    )
}
