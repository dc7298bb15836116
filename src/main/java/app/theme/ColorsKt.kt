/*
 * Turns a ThemeColors palette into the colour bundles that individual components take, each built
 * by a @Composable extension that reads the palette's getters when it is called. LocalThemeColors
 * supplies the palette and falls back to a DefaultThemeColors when no provider sits above the
 * reader. Some builders depend on the ambient dark flag (window background, onboarding surfaces)
 * or derive translucent variants with copy(alpha). Several plain-argument functions only forward
 * to the matching extension for callers that hold the palette as a value. @file:JvmName fixes the
 * generated Java class name as ColorsKt.
 */
@file:JvmName("ColorsKt")

package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import app.reminders.ui.ReminderColors
import app.view.components.TableCheckColors
import app.view.components.CollectionTableColors
import app.view.components.IconColors
import app.view.components.InformationTableColors
import app.view.components.PremiumChipColors
import app.view.components.PrimaryButtonColors
import app.view.components.ReminderSliderCounterColors
import app.view.components.TextChipColors
import app.view.components.TextFieldColors
import app.view.components.TimePickerRowColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState

/**
 * Being static, reads are not tracked individually, so providing a different palette recomposes
 * the whole provided subtree rather than just the readers. The default lambda runs only when
 * something reads the local with no provider above it.
 */
val LocalThemeColors: ProvidableCompositionLocal<ThemeColors> =
    staticCompositionLocalOf { createDefaultThemeColors() }

/**
 * Builds a fresh DefaultThemeColors on each call; within this file it serves only as the
 * composition local's default factory.
 */
private fun createDefaultThemeColors(): ThemeColors = DefaultThemeColors()

/**
 * The selected text takes selectionBackground rather than a content key; the unselected text uses
 * selectionContent, which secondaryTableCheckColors shares.
 */
@Composable
fun ThemeColors.tableCheckColors(): TableCheckColors =
    TableCheckColors(
        selectedTextColor = selectionBackground(),
        unselectedTextColor = selectionContent(),
    )

/**
 * Differs from tableCheckColors only in the selected text colour, which here is secondaryAccent.
 */
@Composable
fun ThemeColors.secondaryTableCheckColors(): TableCheckColors =
    TableCheckColors(
        selectedTextColor = secondaryAccent(),
        unselectedTextColor = selectionContent(),
    )

/**
 * The counter text and the bounds share sliderContent, so changing it recolors both.
 */
@Composable
fun ThemeColors.sliderColors(): ReminderSliderCounterColors =
    ReminderSliderCounterColors(
        titleColor = secondaryAccent(),
        counterColor = sliderContent(),
        boundsColor = sliderContent(),
        thumbColor = thumbColor(),
        activeTrackColor = activeTrackColor(),
        inactiveTrackColor = inactiveTrackColor(),
    )

/**
 * Forwards to colors.sliderColors(), so both entry points give identical values.
 */
@Composable
fun reminderSliderColors(colors: ThemeColors): ReminderSliderCounterColors = colors.sliderColors()

/**
 * Wraps the single mainMenuIconColor value so icon components take a bundle like the other
 * builders.
 */
@Composable
fun ThemeColors.iconColors(): IconColors =
    IconColors(
        mainMenuIconColor = mainMenuIconColor(),
    )

/**
 * Picks one of three week-day palettes by comparing fixed string literals: "facts" is neither
 * "iam" nor in the motivation/biblewidgets list, so the else branch is the one that runs. Every
 * branch gives white for the off-state text.
 */
@Composable
fun ThemeColors.defaultWeekDayColors(): ReminderColors =
    when {
        // iam flavor
        "facts" == "iam" -> {
            // Here the text uses weekDayBackground and the border comes from weekDayToday.
            ReminderColors(
                textColor = weekDayBackground(),
                textOffColor = Color.White,
                backgroundColor = weekDayHeader(),
                backgroundOffColor = weekDayButton(),
                borderColor = weekDayToday(),
            )
        }
        // motivation / biblewidgets flavors
        listOf("motivation", "biblewidgets").contains("facts") -> {
            // On and off backgrounds both take secondaryAccent, so only the text colour
            // (weekDayBackground versus white) separates the two states.
            ReminderColors(
                textColor = weekDayBackground(),
                textOffColor = Color.White,
                backgroundColor = secondaryAccent(),
                backgroundOffColor = secondaryAccent(),
                borderColor = weekDayCounter(),
            )
        }
        else -> {
            // No borderColor is passed, so the ReminderColors default for that parameter applies,
            // unlike the other two branches.
            ReminderColors(
                textColor = primaryButtonContent(),
                textOffColor = Color.White,
                backgroundColor = primaryButtonBackground(),
                backgroundOffColor = weekDayDefaultButton(),
            )
        }
    }

/**
 * Forwards to colors.defaultWeekDayColors(), so the same literal branch choice applies.
 */
@Composable
fun reminderColors(colors: ThemeColors): ReminderColors = colors.defaultWeekDayColors()

/**
 * Internal, so only this module can build these; each visual part pairs a resting key with a
 * selected key, plus placeholder and content colours.
 */
@Composable
internal fun ThemeColors.textFieldColors(): TextFieldColors =
    TextFieldColors(
        borderColor = textFieldBorderColor(),
        borderColorSelected = textFieldBorderColorSelected(),
        backgroundColor = textFieldBackgroundColor(),
        backgroundColorSelected = textFieldBackgroundColorSelected(),
        placeholderColor = textFieldPlaceholderColor(),
        contentColor = textFieldContentColor(),
    )

/** Same as [ThemeColors.textFieldColors], for callers that pass the colours as an argument. */
@Composable
@JvmName("textFieldColorsOf")
internal fun textFieldColors(colors: ThemeColors): TextFieldColors = colors.textFieldColors()

/**
 * Maps the four information-table keys one-to-one; the indicator takes
 * informationTableIndicatorColor.
 */
@Composable
fun ThemeColors.informationTableColors(): InformationTableColors =
    InformationTableColors(
        informationTableTitleColor = informationTableTitleColor(),
        informationTableDescriptionColor = informationTableDescriptionColor(),
        informationTableDividerColor = informationTableDividerColor(),
        indicatorColor = informationTableIndicatorColor(),
    )

/**
 * One-to-one mapping of the three collection-table keys.
 */
@Composable
fun ThemeColors.collectionTableColors(): CollectionTableColors =
    CollectionTableColors(
        collectionTableTitleColor = collectionTableTitleColor(),
        collectionTableDescriptionColor = collectionTableDescriptionColor(),
        collectionTableIconColor = collectionTableIconColor(),
    )

/**
 * The choice follows LocalDarkTheme.current, not anything stored in the palette, so the same
 * palette yields different colours under different dark-theme providers.
 */
@Composable
fun ThemeColors.windowBackground(): Color =
    if (LocalDarkTheme.current) {
        windowBackgroundDark()
    } else {
        windowBackgroundLight()
    }

/**
 * The icon reuses the text keys, so in both states icon and text match; textColorDeselected has
 * its own key, separate from the resting textColor.
 */
@Composable
fun ThemeColors.chipColors(): TextChipColors =
    TextChipColors(
        borderColor = chipBorderColor(),
        borderColorSelected = chipBorderColorSelected(),
        textColor = chipTextColor(),
        textColorSelected = chipTextColorSelected(),
        textColorDeselected = chipTextColorDeselected(),
        backgroundColor = chipBackground(),
        backgroundColorSelected = chipBackgroundSelected(),
        iconColor = chipTextColor(),
        iconColorSelected = chipTextColorSelected(),
    )

/**
 * Returns exactly chipColors(); changing chip keys changes both.
 */
@Composable
fun ThemeColors.selectionChipColors(): TextChipColors = chipColors()

/**
 * The opt-in is needed because Material3 marks TimePickerDefaults.colors experimental; any
 * parameter not passed keeps its Material3 default.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeColors.timePickerColors(): TimePickerColors =
    TimePickerDefaults.colors(
        clockDialColor = clockDialColor(),
        selectorColor = selectorColor(),
        clockDialSelectedContentColor = clockDialSelectedContentColor(),
        clockDialUnselectedContentColor = clockDialUnselectedContentColor(),
        periodSelectorSelectedContentColor = periodSelectorSelectedContentColor(),
        periodSelectorUnselectedContentColor = periodSelectorUnselectedContentColor(),
        timeSelectorSelectedContainerColor = timeSelectorSelectedContainerColor(),
        timeSelectorUnselectedContainerColor = timeSelectorUnselectedContainerColor(),
        timeSelectorSelectedContentColor = timeSelectorSelectedContentColor(),
        timeSelectorUnselectedContentColor = timeSelectorUnselectedContentColor(),
        containerColor = timePickerDialog(),
    )

/**
 * Title and time share secondaryAccent; the ripple takes timePickerRowBorder.
 */
@Composable
fun ThemeColors.timePickerRowColors(): TimePickerRowColors =
    TimePickerRowColors(
        titleColor = secondaryAccent(),
        timeColor = secondaryAccent(),
        timeContainerColor = timePickerRowBackground(),
        rippleColor = timePickerRowBorder(),
    )

/**
 * Maps twelve keys one-to-one: plain and premium chips each get outline, fill and text colours for
 * both the selected and the deselected state.
 */
@Composable
fun ThemeColors.premiumChipColors(): PremiumChipColors =
    PremiumChipColors(
        chipsOutlineColor = chipsOutlineColor(),
        chipsOutlineColorDeselected = chipsOutlineColorDeselected(),
        chipsColor = chipsColor(),
        chipsColorDeselected = chipsColorDeselected(),
        chipsTextColor = chipsTextColor(),
        chipsTextColorDeselected = chipsTextColorDeselected(),
        premiumChipsTextColor = premiumChipsTextColor(),
        premiumChipsTextColorDeselected = premiumChipsTextColorDeselected(),
        premiumChipsColor = premiumChipsColor(),
        premiumChipsColorDeselected = premiumChipsColorDeselected(),
        premiumChipsOutlineColor = premiumChipsOutlineColor(),
        premiumChipsOutlineColorDeselected = premiumChipsOutlineColorDeselected(),
    )

/**
 * Topic chips keep their own keys, apart from the plain chip keys; the icon follows the text.
 */
@Composable
fun ThemeColors.topicChipColors(): TextChipColors =
    TextChipColors(
        borderColor = topicChipsOutlineColorDeselected(),
        borderColorSelected = topicChipsOutlineColor(),
        textColor = topicChipsTextColorDeselected(),
        textColorSelected = topicChipsTextColor(),
        textColorDeselected = topicChipsTextColorDeselected(),
        backgroundColor = topicChipsColorDeselected(),
        backgroundColorSelected = topicChipsColor(),
        iconColor = topicChipsTextColorDeselected(),
        iconColorSelected = topicChipsTextColor(),
    )

/**
 * textColorDeselected reuses the resting text key, so deselected text looks the same as default
 * text; icons have their own selected and resting keys.
 */
@Composable
fun ThemeColors.onboardingCategoryChipColors(): TextChipColors =
    TextChipColors(
        borderColor = chipOnboardingCategoryBorderColor(),
        borderColorSelected = chipOnboardingCategoryBorderColorSelected(),
        textColor = chipOnboardingCategoryTextColor(),
        textColorSelected = chipOnboardingCategoryTextColorSelected(),
        textColorDeselected = chipOnboardingCategoryTextColor(),
        backgroundColor = chipOnboardingCategoryBackground(),
        backgroundColorSelected = chipOnboardingCategoryBackgroundSelected(),
        iconColor = chipOnboardingCategoryIconColor(),
        iconColorSelected = chipOnboardingCategoryIconColorSelected(),
    )

/**
 * lightBackground must be given, while lightBorder defaults to Color.Unspecified, so in light mode
 * a caller that omits it gets an unspecified border.
 */
@Composable
fun ThemeColors.onboardingSurfaceColors(
    lightBackground: Color,
    lightBorder: Color = Color.Unspecified,
): OnboardingSurfaceColors {
    // Read once so the background and border decisions agree on the same flag.
    val dark = LocalDarkTheme.current
    // In dark mode the theme's own colors win unless they are unspecified.
    val background =
        if (dark) onboardingSurfaceDarkBackground().takeOrElse { lightBackground } else lightBackground
    // takeOrElse keeps the theme colour unless it is Unspecified. Example: dark mode,
    // onboardingSurfaceDarkBorder Unspecified and no lightBorder passed gives a border that is
    // still Unspecified.
    val border =
        if (dark) onboardingSurfaceDarkBorder().takeOrElse { lightBorder } else lightBorder

    return OnboardingSurfaceColors(
        background = background,
        border = border,
    )
}

/**
 * The disabled container is the enabled one at half opacity. For example, opaque white becomes
 * white with alpha 0.5.
 */
@Composable
fun ThemeColors.primaryButton(): PrimaryButtonColors =
    PrimaryButtonColors(
        contentColor = primaryButtonTextColor(),
        containerColor = primaryButtonBackground(),
        disabledContainerColor = primaryButtonBackground().copy(alpha = 0.5f),
    )

/**
 * Returns exactly primaryButton(), including the half-opacity disabled container.
 */
@Composable
fun ThemeColors.primaryButtonColors(): PrimaryButtonColors = primaryButton()

/** Background, border and separator of a card. */
data class ThemeCardColors(val background: Color, val border: Color, val separator: Color)

/**
 * Defaults are read from this palette at call time; the separator is always dividerColor and
 * callers cannot override it.
 */
@Composable
fun ThemeColors.cardColors(background: Color = cardBackground(), border: Color = cardBorder()): ThemeCardColors =
    ThemeCardColors(background = background, border = border, separator = dividerColor())

/**
 * Forwards with both defaults, so the result is cardBackground, cardBorder and dividerColor.
 */
@Composable
fun cardColors(colors: ThemeColors): ThemeCardColors = colors.cardColors()

/** Tint of the theme's icons. */
data class IconPalette(val tint: Color)

/**
 * Wraps iconTint from this palette.
 */
@Composable
fun ThemeColors.iconPalette(): IconPalette = IconPalette(tint = iconTint())

/** Colours of an outlined button; the selected state takes the accent. */
class OutlinedButtonColors(
    private val border: Color,
    private val selectedBorder: Color,
    private val background: Color,
    private val selectedBackground: Color,
) {
    // rememberUpdatedState keeps one State object across recompositions and updates its value, so
    // readers of value see the switch when selected flips.
    @Composable
    fun borderColor(selected: Boolean): State<Color> =
        rememberUpdatedState(if (selected) selectedBorder else border)

    // Same pattern as borderColor: one remembered State whose value follows selected.
    @Composable
    fun backgroundColor(selected: Boolean): State<Color> =
        rememberUpdatedState(if (selected) selectedBackground else background)
}

/**
 * The unselected background is Transparent, leaving only the card border to outline the button;
 * the selected background is secondaryAccent at alpha 0.1, so an opaque accent shows at 10%
 * opacity.
 */
@Composable
fun outlinedButtonColors(colors: ThemeColors): OutlinedButtonColors =
    OutlinedButtonColors(
        border = colors.cardBorder(),
        selectedBorder = colors.secondaryAccent(),
        background = Color.Transparent,
        selectedBackground = colors.secondaryAccent().copy(alpha = 0.1f),
    )
