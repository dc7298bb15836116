package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import app.reminders.ui.ReminderColors
import app.view.components.CheckColors
import app.view.components.CollectionTableColors
import app.view.components.IconColors
import app.view.components.InformationTableColors
import app.view.components.PremiumChipColors
import app.view.components.PrimaryButtonColors
import app.view.components.ReminderSliderCounterColors
import app.view.components.TextChipColors
import app.view.components.TextFieldColors
import app.view.components.TimePickerRowColors
import x0.v2_2
import x0.w2_2

/**
 * Static local: reads are not tracked, so providing a new ThemeColors recomposes the whole subtree
 * under the provider. The default applies wherever no provider is present.
 */
val LocalThemeColors: ProvidableCompositionLocal<ThemeColors> =
    staticCompositionLocalOf { createDefaultThemeColors() }

private fun createDefaultThemeColors(): ThemeColors = DefaultThemeColors()

@Composable
fun ThemeColors.tableCheckColors(): CheckColors =
    CheckColors(
        check = selectionBackground(),
        uncheck = selectionContent(),
    )

@Composable
fun ThemeColors.secondaryTableCheckColors(): CheckColors =
    CheckColors(
        check = secondaryAccent(),
        uncheck = selectionContent(),
    )

/**
 * The counter text and the buttons share sliderContent, so changing it recolors both.
 */
@Composable
fun ThemeColors.sliderColors(): ReminderSliderCounterColors =
    ReminderSliderCounterColors(
        background = secondaryAccent(),
        text = sliderContent(),
        button = sliderContent(),
        buttonText = sliderButtonText(),
        disabledButton = sliderDisabledButton(),
        disabledButtonText = sliderDisabledButtonText(),
    )

@Composable
fun ThemeColors.iconColors(): IconColors =
    IconColors(
        primary = iconPrimary(),
    )

@Composable
fun ThemeColors.defaultWeekDayColors(): ReminderColors =
    when {
        // iam flavor
        "facts" == "iam" -> {
            ReminderColors(
                background = weekDayBackground(),
                text = Color.White,
                header = weekDayHeader(),
                button = weekDayButton(),
                dayToday = weekDayToday(),
            )
        }
        // motivation / biblewidgets flavors
        listOf("motivation", "biblewidgets").contains("facts") -> {
            ReminderColors(
                background = weekDayBackground(),
                text = Color.White,
                header = secondaryAccent(),
                button = secondaryAccent(),
                counter = weekDayCounter(),
            )
        }
        else -> {
            // Here the button's content color fills the background and the button's background
            // color is used for the header.
            ReminderColors(
                background = primaryButtonContent(),
                text = Color.White,
                header = primaryButtonBackground(),
                button = weekDayDefaultButton(),
            )
        }
    }

@Composable
fun ThemeColors.textFieldColors(): TextFieldColors =
    TextFieldColors(
        text = textFieldText(),
        hint = textFieldHint(),
        focusedFrame = textFieldFocusedFrame(),
        focusedPlaceholder = textFieldFocusedPlaceholder(),
        unfocusedFrame = textFieldUnfocusedFrame(),
        unfocusedPlaceholder = textFieldUnfocusedPlaceholder(),
    )

@Composable
fun ThemeColors.informationTableColors(): InformationTableColors =
    InformationTableColors(
        label = informationTableLabel(),
        value = informationTableValue(),
        background = informationTableBackground(),
        border = informationTableBorder(),
    )

@Composable
fun ThemeColors.collectionTableColors(): CollectionTableColors =
    CollectionTableColors(
        label = collectionTableLabel(),
        thumbnail = collectionTableThumbnail(),
        subtitle = collectionTableSubtitle(),
    )

/**
 * Reads LocalDarkTheme, so callers recompose when the dark setting changes.
 */
@Composable
fun ThemeColors.windowBackground(): Color =
    if (LocalDarkTheme.current) {
        windowBackgroundDark()
    } else {
        windowBackgroundLight()
    }

@Composable
fun ThemeColors.chipColors(): TextChipColors =
    TextChipColors(
        background = chipBackground(),
        text = chipText(),
        border = chipBorder(),
        topicSelectedBackground = selectionBackground(),
        topicSelectedText = selectionContent(),
        topicSelectedBorder = chipSelectedBorder(),
        accentBackground = chipAccentBackground(),
        accentText = chipAccentText(),
        accentBorder = chipAccentBorder(),
    )

/**
 * Returns the same palette as chipColors, so any change there also changes selection chips.
 */
@Composable
fun ThemeColors.selectionChipColors(): TextChipColors = chipColors()

@Composable
fun ThemeColors.timePickerColors(): v2_2 =
    w2_2.b(
        pickerColor = timePickerBackground(),
        selectorColor = timePickerSelector(),
        textColor = timePickerText(),
        textBackgroundActiveColor = timePickerTextActiveBackground(),
        textActiveColor = timePickerTextActive(),
        textInactiveColor = timePickerTextInactive(),
        selectorTextActiveColor = timePickerSelectorTextActive(),
        selectorTextInactiveColor = timePickerSelectorTextInactive(),
        dragColor = timePickerDrag(),
        dialogColor = timePickerDialog(),
    )

@Composable
fun ThemeColors.timePickerRowColors(): TimePickerRowColors =
    TimePickerRowColors(
        title = secondaryAccent(),
        time = secondaryAccent(),
        background = timePickerRowBackground(),
        border = timePickerRowBorder(),
    )

@Composable
fun ThemeColors.premiumChipColors(): PremiumChipColors =
    PremiumChipColors(
        backgroundPurple = premiumPurpleBackground(),
        textColorPurple = premiumPurpleText(),
        iconColorPurple = premiumPurpleIcon(),
        textColorOrange = premiumOrangeText(),
        backgroundOrange = premiumOrangeBackground(),
        iconColorOrange = premiumOrangeIcon(),
        textColorBlue = premiumBlueText(),
        backgroundBlue = premiumBlueBackground(),
        iconColorBlue = premiumBlueIcon(),
        textColorGreen = premiumGreenText(),
        backgroundGreen = premiumGreenBackground(),
        iconColorGreen = premiumGreenIcon(),
    )

/**
 * Selected text reuses the border color. The accent text and border are Unspecified, so consumers
 * must handle or replace Unspecified.
 */
@Composable
fun ThemeColors.topicChipColors(): TextChipColors =
    TextChipColors(
        background = topicChipBackground(),
        text = topicChipText(),
        border = topicChipBorder(),
        topicSelectedBackground = topicChipSelectedBackground(),
        topicSelectedText = topicChipBorder(),
        topicSelectedBorder = topicChipSelectedBorder(),
        accentBackground = topicChipAccentBackground(),
        accentText = Color.Unspecified,
        accentBorder = Color.Unspecified,
    )

/**
 * Accent text and border come from the general chip palette, not from onboarding-specific colors.
 */
@Composable
fun ThemeColors.onboardingCategoryChipColors(): TextChipColors =
    TextChipColors(
        background = onboardingChipBackground(),
        text = onboardingChipText(),
        border = onboardingChipBorder(),
        topicSelectedBackground = onboardingChipSelectedBackground(),
        topicSelectedText = onboardingChipBorder(),
        topicSelectedBorder = onboardingChipSelectedBorder(),
        accentBackground = onboardingChipAccentBackground(),
        accentText = chipAccentText(),
        accentBorder = chipAccentBorder(),
    )

/**
 * In light mode the given colors are returned unchanged. lightBorder defaults to Unspecified, so
 * the border stays Unspecified unless a caller passes one.
 */
@Composable
fun ThemeColors.onboardingSurfaceColors(
    lightBackground: Color,
    lightBorder: Color = Color.Unspecified,
): OnboardingSurfaceColors {
    val dark = LocalDarkTheme.current
    // In dark mode the theme's own colors win unless they are unspecified.
    val background =
        if (dark) onboardingSurfaceDarkBackground().takeOrElse { lightBackground } else lightBackground
    val border =
        if (dark) onboardingSurfaceDarkBorder().takeOrElse { lightBorder } else lightBorder

    return OnboardingSurfaceColors(
        background = background,
        border = border,
    )
}

/**
 * Disabled text is the enabled content color at half opacity. For example, opaque white becomes
 * white with alpha 0.5.
 */
@Composable
fun ThemeColors.primaryButton(): PrimaryButtonColors =
    PrimaryButtonColors(
        background = primaryButtonBackground(),
        enabledTextColor = primaryButtonContent(),
        disabledTextColor = primaryButtonContent().copy(alpha = 0.5f),
    )
