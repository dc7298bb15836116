/*
 * Layers a skin on top of a base ThemeColors. Each colour method asks the skin for a value under a
 * string key and, when the skin answers null, returns the same method's result from base. All
 * overrides route through skinColor, so its rules on eager base evaluation, null-only fallback and
 * no caching apply to each colour alike. The dark flag is a private val passed unchanged to every
 * getColor call, so one instance resolves a single mode, and switching mode needs a new wrapper.
 * Only chipOnboardingCategoryBorderColorSelected consults two skin keys before reaching base.
 */
package app.theme2

import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/**
 * Декоратор ThemeColors: возвращает цвет скина по его ключу, а если скин
 * этот ключ не задал — отдаёт базовый цвет. Флаг [dark] передаётся скину
 * при поиске цвета.
 */
class SkinOverlayColors(
    private val base: ThemeColors,
    private val skin: DesignTheme,
    private val dark: Boolean
) : ThemeColors {
    /**
     * The fallback is an ordinary argument, so the base method runs on every call, even when the
     * skin supplies a colour. Any cost in base is paid regardless. Only null switches to the
     * fallback. A null from getColor returns the base value. A skin value of 0 is
     * returned as is. For example, if the skin gives 0 and base gives 0xFF202020, the result is 0.
     * Nothing is cached, so every call repeats the skin lookup, and a change in what the skin
     * returns shows up on the next call.
     */
    private fun skinColor(key: String, fallback: Color): Color =
        skin.getColor(key, dark) ?: fallback

    /**
     * Every override follows one pattern: the string key is passed to getColor exactly as written,
     * and here it matches the method name. Renaming a method does not rename its key. A skin entry
     * stored under any other spelling is never found, and the base colour is shown instead. For
     * example, if the skin gives 0xFF777777 for this key, the method returns 0xFF777777,
     * while base.textFieldPlaceholderColor() is still evaluated and then discarded.
     */
    override fun textFieldPlaceholderColor(): Color = skinColor("textFieldPlaceholderColor", base.textFieldPlaceholderColor())
    /**
     * The key string and the method name are kept in step by hand. Renaming the method in
     * ThemeColors breaks compilation of this override. Editing only the string still compiles, but
     * it detaches any skin entry stored under the old spelling and leaves sliderThumbBorder on its
     * base value.
     */
    override fun sliderThumbBorder(): Color = skinColor("sliderThumbBorder", base.sliderThumbBorder())
    /**
     * chipsColorGradientStart and chipsColorGradientEnd are resolved separately, so a partial skin
     * can give a mixed gradient. A skin entry of 0xFFFF8800 for the start and none for the end
     * pairs that orange start with whatever base.chipsColorGradientEnd() returns.
     */
    override fun chipsColorGradientStart(): Color = skinColor("chipsColorGradientStart", base.chipsColorGradientStart())
    override fun activeTrackColor(): Color = skinColor("activeTrackColor", base.activeTrackColor())
    /**
     * Kotlin evaluates the argument before skinColor runs, so base.checkBoxDefaultStroke()
     * executes first, and if it throws, the skin is never consulted. skinColor catches nothing, so
     * an exception from skin.getColor also reaches the caller instead of falling back to base.
     */
    override fun checkBoxDefaultStroke(): Color = skinColor("checkBoxDefaultStroke", base.checkBoxDefaultStroke())
    override fun progressTrackBackground(): Color = skinColor("progressTrackBackground", base.progressTrackBackground())
    override fun textFieldContentColor(): Color = skinColor("textFieldContentColor", base.textFieldContentColor())
    override fun weekDayUnselectedBorderColor(): Color = skinColor("weekDayUnselectedBorderColor", base.weekDayUnselectedBorderColor())
    override fun dialogTextColor(): Color = skinColor("dialogTextColor", base.dialogTextColor())
    /**
     * There are six switch keys: checked and unchecked, each for thumb, track and border. None of
     * them falls back to another, so a skin that sets switchCheckedThumbColor but not
     * switchUncheckedThumbColor shows its thumb colour only in the checked state.
     */
    override fun switchUncheckedThumbColor(): Color = skinColor("switchUncheckedThumbColor", base.switchUncheckedThumbColor())
    override fun routineSubtitleColor(): Color = skinColor("routineSubtitleColor", base.routineSubtitleColor())
    override fun switchCheckedBorderColor(): Color = skinColor("switchCheckedBorderColor", base.switchCheckedBorderColor())
    override fun journeyLockedLine(): Color = skinColor("journeyLockedLine", base.journeyLockedLine())
    override fun dormeroPositiveColor(): Color = skinColor("dormeroPositiveColor", base.dormeroPositiveColor())
    override fun themesBorderColor(): Color = skinColor("themesBorderColor", base.themesBorderColor())
    override fun quizStatsChipBackground(): Color = skinColor("quizStatsChipBackground", base.quizStatsChipBackground())
    /**
     * This wrapper does no prefix or suffix matching of its own. The full string
     * transcriptionCardSecondaryBackground is passed, so a skin entry under
     * transcriptionCardBackground colours only that other method and leaves this one on base.
     */
    override fun transcriptionCardSecondaryBackground(): Color = skinColor("transcriptionCardSecondaryBackground", base.transcriptionCardSecondaryBackground())
    override fun detailCellDescriptionTextColor(): Color = skinColor("detailCellDescriptionTextColor", base.detailCellDescriptionTextColor())
    override fun timeSelectorSelectedContainerColor(): Color = skinColor("timeSelectorSelectedContainerColor", base.timeSelectorSelectedContainerColor())
    override fun timeSelectorSelectedContentColor(): Color = skinColor("timeSelectorSelectedContentColor", base.timeSelectorSelectedContentColor())
    /**
     * sliderThumbGradientStart, sliderThumbGradientEnd and sliderThumbBorder are three independent
     * keys. Setting both gradient ends in a skin does not touch the border, which stays on base
     * unless its own key is present.
     */
    override fun sliderThumbGradientStart(): Color = skinColor("sliderThumbGradientStart", base.sliderThumbGradientStart())
    override fun animationAccent(): Color = skinColor("animationAccent", base.animationAccent())
    override fun categoryBackgroundColor(): Color = skinColor("categoryBackgroundColor", base.categoryBackgroundColor())
    override fun tableRowBackgroundGradient(): Color = skinColor("tableRowBackgroundGradient", base.tableRowBackgroundGradient())
    /**
     * The premium button colours each take their own key: start, end, shimmer and text. A skin
     * that restyles only premiumButtonStartColor and premiumButtonEndColor keeps base's shimmer
     * and text colours over the new gradient.
     */
    override fun premiumButtonStartColor(): Color = skinColor("premiumButtonStartColor", base.premiumButtonStartColor())
    override fun dormeroDestructiveColor(): Color = skinColor("dormeroDestructiveColor", base.dormeroDestructiveColor())
    override fun chipOnboardingCategoryBorderColor(): Color = skinColor("chipOnboardingCategoryBorderColor", base.chipOnboardingCategoryBorderColor())
    override fun chipsColorDeselected(): Color = skinColor("chipsColorDeselected", base.chipsColorDeselected())
    override fun secondaryButtonTextColor(): Color = skinColor("secondaryButtonTextColor", base.secondaryButtonTextColor())
    override fun shareOptionIcon(): Color = skinColor("shareOptionIcon", base.shareOptionIcon())
    /**
     * clockDialColor, clockDialSelectedContentColor and clockDialUnselectedContentColor are looked
     * up separately. Changing the dial colour in a skin leaves both content colours on base unless
     * the skin defines them as well.
     */
    override fun clockDialColor(): Color = skinColor("clockDialColor", base.clockDialColor())
    override fun premiumChipsOutlineColor(): Color = skinColor("premiumChipsOutlineColor", base.premiumChipsOutlineColor())
    override fun quizOptionFailText(): Color = skinColor("quizOptionFailText", base.quizOptionFailText())
    override fun informationTableTitleColor(): Color = skinColor("informationTableTitleColor", base.informationTableTitleColor())
    override fun flashcardsCardStroke(): Color = skinColor("flashcardsCardStroke", base.flashcardsCardStroke())
    /**
     * canvasBackground is unrelated to the other background keys such as cardBackground,
     * dialogBackground and bottomSheetBackground. Setting it in a skin does not cascade to any of
     * them; each resolves from its own key or its own base method.
     */
    override fun canvasBackground(): Color = skinColor("canvasBackground", base.canvasBackground())
    override fun chipsColor(): Color = skinColor("chipsColor", base.chipsColor())
    override fun flashcardsKnownStroke(): Color = skinColor("flashcardsKnownStroke", base.flashcardsKnownStroke())
    override fun journeyInk(): Color = skinColor("journeyInk", base.journeyInk())
    override fun themesFilterBackgroundColor(): Color = skinColor("themesFilterBackgroundColor", base.themesFilterBackgroundColor())
    override fun journeyLockedIcon(): Color = skinColor("journeyLockedIcon", base.journeyLockedIcon())
    override fun chipTextColorSelected(): Color = skinColor("chipTextColorSelected", base.chipTextColorSelected())
    override fun quizResultFailBackground(): Color = skinColor("quizResultFailBackground", base.quizResultFailBackground())
    override fun chipsTextColor(): Color = skinColor("chipsTextColor", base.chipsTextColor())
    override fun alertDialogBackground(): Color = skinColor("alertDialogBackground", base.alertDialogBackground())
    override fun dialogMutedTextColor(): Color = skinColor("dialogMutedTextColor", base.dialogMutedTextColor())
    override fun editorFooterBackground(): Color = skinColor("editorFooterBackground", base.editorFooterBackground())
    override fun switchUncheckedTrackColor(): Color = skinColor("switchUncheckedTrackColor", base.switchUncheckedTrackColor())
    /**
     * A null for a Selected key falls back to base's Selected value, never to the skin's plain
     * key. With skin textFieldBorderColor = 0xFF00AA00 and no textFieldBorderColorSelected entry,
     * the selected border comes from base.textFieldBorderColorSelected(), not 0xFF00AA00. Only the
     * chipOnboardingCategoryBorderColorSelected override consults a second skin key.
     */
    override fun textFieldBorderColorSelected(): Color = skinColor("textFieldBorderColorSelected", base.textFieldBorderColorSelected())
    /**
     * htwStepProgressColor, htwStepGlowColor, htwStepTrackColor and htwStepGlyphColor are four
     * separate lookups. A skin giving only the progress colour 0xFF44AAFF leaves glow, track and
     * glyph on their base values.
     */
    override fun htwStepProgressColor(): Color = skinColor("htwStepProgressColor", base.htwStepProgressColor())
    override fun htwStepGlowColor(): Color = skinColor("htwStepGlowColor", base.htwStepGlowColor())
    override fun chipBorderColorSelected(): Color = skinColor("chipBorderColorSelected", base.chipBorderColorSelected())
    override fun inputClearButtonIcon(): Color = skinColor("inputClearButtonIcon", base.inputClearButtonIcon())
    override fun defaultBorderTheme(): Color = skinColor("defaultBorderTheme", base.defaultBorderTheme())
    override fun chipOnboardingCategoryBackground(): Color = skinColor("chipOnboardingCategoryBackground", base.chipOnboardingCategoryBackground())
    override fun shareHintHand(): Color = skinColor("shareHintHand", base.shareHintHand())
    override fun bannerCardBackground(): Color = skinColor("bannerCardBackground", base.bannerCardBackground())
    override fun hourBackground(): Color = skinColor("hourBackground", base.hourBackground())
    override fun fortuneCookieBackground(): Color = skinColor("fortuneCookieBackground", base.fortuneCookieBackground())
    override fun quoteDateTextColor(): Color = skinColor("quoteDateTextColor", base.quoteDateTextColor())
    override fun dragHandlerColor(): Color = skinColor("dragHandlerColor", base.dragHandlerColor())
    override fun topicChipsTextColorDeselected(): Color = skinColor("topicChipsTextColorDeselected", base.topicChipsTextColorDeselected())
    override fun quizLevelArcProgress(): Color = skinColor("quizLevelArcProgress", base.quizLevelArcProgress())
    override fun weekDayUnselectedTextColor(): Color = skinColor("weekDayUnselectedTextColor", base.weekDayUnselectedTextColor())
    /**
     * progressIndicatorColor, progressTrackBackground, progressGradientStart and
     * segmentedProgressColor are four unrelated keys. A skin that sets the indicator to 0xFF22CC88
     * leaves the track, the gradient start and the segmented colour on base.
     */
    override fun progressIndicatorColor(): Color = skinColor("progressIndicatorColor", base.progressIndicatorColor())
    override fun textFieldBorderColor(): Color = skinColor("textFieldBorderColor", base.textFieldBorderColor())
    override fun widgetStreakSecondaryText(): Color = skinColor("widgetStreakSecondaryText", base.widgetStreakSecondaryText())
    override fun premiumChipsTextColor(): Color = skinColor("premiumChipsTextColor", base.premiumChipsTextColor())
    override fun textFieldBackgroundColor(): Color = skinColor("textFieldBackgroundColor", base.textFieldBackgroundColor())
    override fun shareSnapGuide(): Color = skinColor("shareSnapGuide", base.shareSnapGuide())
    override fun mainMenuIconColor(): Color = skinColor("mainMenuIconColor", base.mainMenuIconColor())
    override fun premiumChipsOutlineColorDeselected(): Color = skinColor("premiumChipsOutlineColorDeselected", base.premiumChipsOutlineColorDeselected())
    override fun chatGlassStrokeColor(): Color = skinColor("chatGlassStrokeColor", base.chatGlassStrokeColor())
    override fun quizOptionNeutralBackground(): Color = skinColor("quizOptionNeutralBackground", base.quizOptionNeutralBackground())
    override fun informationTableDescriptionColor(): Color = skinColor("informationTableDescriptionColor", base.informationTableDescriptionColor())
    /**
     * filledPagerIndicator and unfilledPagerIndicator have separate keys. A skin that sets only
     * the filled one gets the filled indicator in the skin colour and the unfilled one in base's
     * colour.
     */
    override fun filledPagerIndicator(): Color = skinColor("filledPagerIndicator", base.filledPagerIndicator())
    override fun chipsTextColorDeselected(): Color = skinColor("chipsTextColorDeselected", base.chipsTextColorDeselected())
    override fun chatChipSurface(): Color = skinColor("chatChipSurface", base.chatChipSurface())
    /**
     * saleBadgeLabel and saleBadgeLabelSoft are distinct keys. A skin entry for saleBadgeLabel
     * does not answer saleBadgeLabelSoft, which keeps its base value until the skin names it.
     */
    override fun saleBadgeLabel(): Color = skinColor("saleBadgeLabel", base.saleBadgeLabel())
    override fun periodSelectorUnselectedContentColor(): Color = skinColor("periodSelectorUnselectedContentColor", base.periodSelectorUnselectedContentColor())
    override fun transcriptionCardBackground(): Color = skinColor("transcriptionCardBackground", base.transcriptionCardBackground())
    override fun themesFreeBadgeTextColor(): Color = skinColor("themesFreeBadgeTextColor", base.themesFreeBadgeTextColor())
    override fun tableBorderColor(): Color = skinColor("tableBorderColor", base.tableBorderColor())
    override fun periodSelectorSelectedContentColor(): Color = skinColor("periodSelectorSelectedContentColor", base.periodSelectorSelectedContentColor())
    /**
     * The journey keys are independent entries: journeyGold, journeySalmon, journeyInk,
     * journeyTileFace, journeyDoneTop and the journeyLocked ones. A skin covering only some of
     * them leaves the rest on their base values, so partial coverage mixes the two palettes.
     */
    override fun journeyGold(): Color = skinColor("journeyGold", base.journeyGold())
    override fun quizResultBorder(): Color = skinColor("quizResultBorder", base.quizResultBorder())
    override fun topBarActionColor(): Color = skinColor("topBarActionColor", base.topBarActionColor())
    override fun chipsColorGradientEnd(): Color = skinColor("chipsColorGradientEnd", base.chipsColorGradientEnd())
    override fun tableRowBackground(): Color = skinColor("tableRowBackground", base.tableRowBackground())
    override fun tableCardSelectedBackground(): Color = skinColor("tableCardSelectedBackground", base.tableCardSelectedBackground())
    override fun chipOnboardingCategoryIconColorSelected(): Color = skinColor("chipOnboardingCategoryIconColorSelected", base.chipOnboardingCategoryIconColorSelected())
    /**
     * voicesIconColor and voicesIconColorSelected are independent, and so are
     * voicesAccentTextColor and voicesAccentTextColorSelected. A skin that gives only the
     * unselected icon 0xFF888888 keeps base's colour for the selected icon.
     */
    override fun voicesIconColor(): Color = skinColor("voicesIconColor", base.voicesIconColor())
    override fun shareHintFrame(): Color = skinColor("shareHintFrame", base.shareHintFrame())
    override fun inputClearButtonBackground(): Color = skinColor("inputClearButtonBackground", base.inputClearButtonBackground())
    override fun shareHintScrim(): Color = skinColor("shareHintScrim", base.shareHintScrim())
    override fun journeySalmon(): Color = skinColor("journeySalmon", base.journeySalmon())
    override fun wordInfoPlaceholder(): Color = skinColor("wordInfoPlaceholder", base.wordInfoPlaceholder())
    override fun primaryButtonTextColor(): Color = skinColor("primaryButtonTextColor", base.primaryButtonTextColor())
    /**
     * dialogBackground, secondaryDialogBackground and alertDialogBackground are three keys. A skin
     * styling dialogs must list each of them, or the unlisted ones keep base colours that may
     * differ from the skin's dialogBackground.
     */
    override fun dialogBackground(): Color = skinColor("dialogBackground", base.dialogBackground())
    override fun animationSurface(): Color = skinColor("animationSurface", base.animationSurface())
    override fun collectionTableIconColor(): Color = skinColor("collectionTableIconColor", base.collectionTableIconColor())
    override fun thumbColor(): Color = skinColor("thumbColor", base.thumbColor())
    override fun chatBubbleSurface(): Color = skinColor("chatBubbleSurface", base.chatBubbleSurface())
    override fun selectorColor(): Color = skinColor("selectorColor", base.selectorColor())
    /**
     * The Dark and Light tab bar methods are not chosen by the dark flag here. Each is looked up
     * under its own key with this instance's dark value, so mainTabBarLightContentColor on an
     * instance built with dark = true still asks the skin with dark = true.
     */
    override fun mainTabBarDarkContentColor(): Color = skinColor("mainTabBarDarkContentColor", base.mainTabBarDarkContentColor())
    override fun animationInk(): Color = skinColor("animationInk", base.animationInk())
    override fun quizOptionSuccessBackground(): Color = skinColor("quizOptionSuccessBackground", base.quizOptionSuccessBackground())
    override fun chipsOutlineColorDeselected(): Color = skinColor("chipsOutlineColorDeselected", base.chipsOutlineColorDeselected())
    override fun weekDaySelectedColor(): Color = skinColor("weekDaySelectedColor", base.weekDaySelectedColor())
    override fun premiumChipsTextColorDeselected(): Color = skinColor("premiumChipsTextColorDeselected", base.premiumChipsTextColorDeselected())
    override fun progressGradientStart(): Color = skinColor("progressGradientStart", base.progressGradientStart())
    /**
     * dividerColor does not feed informationTableDividerColor or manageSubscriptionDividerColor.
     * Each divider key resolves from the skin or from its own base method.
     */
    override fun dividerColor(): Color = skinColor("dividerColor", base.dividerColor())
    override fun editorSelectedBackground(): Color = skinColor("editorSelectedBackground", base.editorSelectedBackground())
    override fun chipOnboardingCategoryIconColor(): Color = skinColor("chipOnboardingCategoryIconColor", base.chipOnboardingCategoryIconColor())
    override fun settingsFooterBorder(): Color = skinColor("settingsFooterBorder", base.settingsFooterBorder())
    override fun mainTabBarLightIndicatorColor(): Color = skinColor("mainTabBarLightIndicatorColor", base.mainTabBarLightIndicatorColor())
    override fun mainTabBarLightContentColor(): Color = skinColor("mainTabBarLightContentColor", base.mainTabBarLightContentColor())
    override fun inactiveTrackColor(): Color = skinColor("inactiveTrackColor", base.inactiveTrackColor())
    override fun premiumChipsColorDeselected(): Color = skinColor("premiumChipsColorDeselected", base.premiumChipsColorDeselected())
    override fun reminderPlusMinusIconColor(): Color = skinColor("reminderPlusMinusIconColor", base.reminderPlusMinusIconColor())
    override fun clockDialSelectedContentColor(): Color = skinColor("clockDialSelectedContentColor", base.clockDialSelectedContentColor())
    override fun quizOptionIconTint(): Color = skinColor("quizOptionIconTint", base.quizOptionIconTint())
    override fun secondaryDialogBackground(): Color = skinColor("secondaryDialogBackground", base.secondaryDialogBackground())
    override fun quizProgressBorder(): Color = skinColor("quizProgressBorder", base.quizProgressBorder())
    override fun onboardingSurfaceBackground(): Color = skinColor("onboardingSurfaceBackground", base.onboardingSurfaceBackground())
    /**
     * cardBackground and cardBorder resolve independently. A skin that sets only cardBackground to
     * 0xFF101010 keeps base's border around it.
     */
    override fun cardBackground(): Color = skinColor("cardBackground", base.cardBackground())
    override fun chipTextColor(): Color = skinColor("chipTextColor", base.chipTextColor())
    override fun segmentedProgressColor(): Color = skinColor("segmentedProgressColor", base.segmentedProgressColor())
    override fun premiumCardBorder(): Color = skinColor("premiumCardBorder", base.premiumCardBorder())
    override fun actionLabelButtonBackground(): Color = skinColor("actionLabelButtonBackground", base.actionLabelButtonBackground())
    override fun wordInformationSectionTextColor(): Color = skinColor("wordInformationSectionTextColor", base.wordInformationSectionTextColor())
    override fun saleBadgeLabelSoft(): Color = skinColor("saleBadgeLabelSoft", base.saleBadgeLabelSoft())
    override fun homeCircleButtonsIcon(): Color = skinColor("homeCircleButtonsIcon", base.homeCircleButtonsIcon())
    /**
     * chipBackground, chipBackgroundSelected, chipBorderColor, chipBorderColorSelected and the
     * chipText keys form a set apart from the chips, premiumChips and topicChips keys. A skin
     * entry under chipsColor never answers chipBackground.
     */
    override fun chipBackground(): Color = skinColor("chipBackground", base.chipBackground())
    override fun premiumButtonShimmer(): Color = skinColor("premiumButtonShimmer", base.premiumButtonShimmer())
    override fun journeyLockedPad(): Color = skinColor("journeyLockedPad", base.journeyLockedPad())
    override fun chipOnboardingCategoryTextColorSelected(): Color = skinColor("chipOnboardingCategoryTextColorSelected", base.chipOnboardingCategoryTextColorSelected())
    override fun chipBackgroundSelected(): Color = skinColor("chipBackgroundSelected", base.chipBackgroundSelected())
    override fun topicChipsColorDeselected(): Color = skinColor("topicChipsColorDeselected", base.topicChipsColorDeselected())
    override fun quizResultSuccessBackground(): Color = skinColor("quizResultSuccessBackground", base.quizResultSuccessBackground())
    override fun reminderPlusMinusButtonColor(): Color = skinColor("reminderPlusMinusButtonColor", base.reminderPlusMinusButtonColor())
    /**
     * The lookup chains twice: first under chipOnboardingCategoryBorderColorSelected, then under
     * chipOnboardingCategoryBorderColoSelected, then base. Both arguments are evaluated before the
     * outer lookup, so base runs and the skin is queried twice on every call, even when the first
     * key matches. Trace: first key gives 0xFF112233, result 0xFF112233; first null and second
     * 0xFF445566, result 0xFF445566; both null, base's value. Removing the inner call would stop
     * skins that carry only the second spelling from applying.
     */
    override fun chipOnboardingCategoryBorderColorSelected(): Color = skinColor("chipOnboardingCategoryBorderColorSelected", skinColor("chipOnboardingCategoryBorderColoSelected", base.chipOnboardingCategoryBorderColorSelected()))
    override fun destructiveColor(): Color = skinColor("destructiveColor", base.destructiveColor())
    override fun htwStepTrackColor(): Color = skinColor("htwStepTrackColor", base.htwStepTrackColor())
    /**
     * windowBackground and windowBackgroundOnboarding are separate keys. A skin that sets only
     * windowBackground leaves the onboarding window on base's colour.
     */
    override fun windowBackground(): Color = skinColor("windowBackground", base.windowBackground())
    override fun clockDialUnselectedContentColor(): Color = skinColor("clockDialUnselectedContentColor", base.clockDialUnselectedContentColor())
    override fun widgetStreakPrimaryText(): Color = skinColor("widgetStreakPrimaryText", base.widgetStreakPrimaryText())
    override fun flashcardsCardBase(): Color = skinColor("flashcardsCardBase", base.flashcardsCardBase())
    override fun premiumChipsColor(): Color = skinColor("premiumChipsColor", base.premiumChipsColor())
    override fun shareOptionBackground(): Color = skinColor("shareOptionBackground", base.shareOptionBackground())
    override fun bannerCardBorder(): Color = skinColor("bannerCardBorder", base.bannerCardBorder())
    override fun quizCardStackBackground(): Color = skinColor("quizCardStackBackground", base.quizCardStackBackground())
    override fun chatTypingDotColor(): Color = skinColor("chatTypingDotColor", base.chatTypingDotColor())
    override fun collectionTableDescriptionColor(): Color = skinColor("collectionTableDescriptionColor", base.collectionTableDescriptionColor())
    /**
     * The checkbox colours come from three keys: checkBoxDefaultStroke, checkBoxSelectedBase and
     * checkBoxSelectedIcon. A skin that darkens checkBoxSelectedBase without setting
     * checkBoxSelectedIcon keeps base's icon colour on top of it, and this wrapper makes no
     * contrast adjustment.
     */
    override fun checkBoxSelectedBase(): Color = skinColor("checkBoxSelectedBase", base.checkBoxSelectedBase())
    override fun checkBoxSelectedIcon(): Color = skinColor("checkBoxSelectedIcon", base.checkBoxSelectedIcon())
    override fun premiumButtonEndColor(): Color = skinColor("premiumButtonEndColor", base.premiumButtonEndColor())
    override fun wordInfoLock(): Color = skinColor("wordInfoLock", base.wordInfoLock())
    override fun voicesAccentTextColor(): Color = skinColor("voicesAccentTextColor", base.voicesAccentTextColor())
    override fun weekDaySelectedBorderColor(): Color = skinColor("weekDaySelectedBorderColor", base.weekDaySelectedBorderColor())
    override fun journeyTileFace(): Color = skinColor("journeyTileFace", base.journeyTileFace())
    override fun tableCardBackground(): Color = skinColor("tableCardBackground", base.tableCardBackground())
    override fun timeSelectorUnselectedContentColor(): Color = skinColor("timeSelectorUnselectedContentColor", base.timeSelectorUnselectedContentColor())
    override fun shareHintHandOutline(): Color = skinColor("shareHintHandOutline", base.shareHintHandOutline())
    override fun switchUncheckedBorderColor(): Color = skinColor("switchUncheckedBorderColor", base.switchUncheckedBorderColor())
    override fun chipBorderColor(): Color = skinColor("chipBorderColor", base.chipBorderColor())
    override fun informationTableDividerColor(): Color = skinColor("informationTableDividerColor", base.informationTableDividerColor())
    override fun onboardingSurfaceBorder(): Color = skinColor("onboardingSurfaceBorder", base.onboardingSurfaceBorder())
    override fun weekDaySelectedTextColor(): Color = skinColor("weekDaySelectedTextColor", base.weekDaySelectedTextColor())
    override fun homeLightButtonsBackground(): Color = skinColor("homeLightButtonsBackground", base.homeLightButtonsBackground())
    override fun mainTabBarDarkIndicatorColor(): Color = skinColor("mainTabBarDarkIndicatorColor", base.mainTabBarDarkIndicatorColor())
    override fun informationTableIndicatorColor(): Color = skinColor("informationTableIndicatorColor", base.informationTableIndicatorColor())
    override fun chipOnboardingCategoryBackgroundSelected(): Color = skinColor("chipOnboardingCategoryBackgroundSelected", base.chipOnboardingCategoryBackgroundSelected())
    override fun onboardingStepTrackColor(): Color = skinColor("onboardingStepTrackColor", base.onboardingStepTrackColor())
    override fun voicesIconColorSelected(): Color = skinColor("voicesIconColorSelected", base.voicesIconColorSelected())
    override fun topicChipsColor(): Color = skinColor("topicChipsColor", base.topicChipsColor())
    override fun quizCardBorder(): Color = skinColor("quizCardBorder", base.quizCardBorder())
    /**
     * The selected and plain text field backgrounds can come from different sources. With skin
     * textFieldBackgroundColorSelected = 0xFFEEEEEE and no textFieldBackgroundColor entry, the
     * selected state uses the skin colour and the unselected state uses base's, so a change of
     * selection also switches the source.
     */
    override fun textFieldBackgroundColorSelected(): Color = skinColor("textFieldBackgroundColorSelected", base.textFieldBackgroundColorSelected())
    override fun themesBorderColorSelected(): Color = skinColor("themesBorderColorSelected", base.themesBorderColorSelected())
    override fun switchCheckedTrackColor(): Color = skinColor("switchCheckedTrackColor", base.switchCheckedTrackColor())
    override fun manageSubscriptionDividerColor(): Color = skinColor("manageSubscriptionDividerColor", base.manageSubscriptionDividerColor())
    override fun homeDarkButtonsBackground(): Color = skinColor("homeDarkButtonsBackground", base.homeDarkButtonsBackground())
    override fun sliderThumbGradientEnd(): Color = skinColor("sliderThumbGradientEnd", base.sliderThumbGradientEnd())
    override fun editorTextColor(): Color = skinColor("editorTextColor", base.editorTextColor())
    override fun detailColor(): Color = skinColor("detailColor", base.detailColor())
    override fun quizOptionFailBackground(): Color = skinColor("quizOptionFailBackground", base.quizOptionFailBackground())
    override fun cardBorder(): Color = skinColor("cardBorder", base.cardBorder())
    /**
     * The dark tab bar colours are three keys: container, content and indicator. As with the Light
     * ones, a skin must define each one it wants to change, since a null for any of them returns
     * base's value for that method alone.
     */
    override fun mainTabBarDarkContainerColor(): Color = skinColor("mainTabBarDarkContainerColor", base.mainTabBarDarkContainerColor())
    override fun chipOnboardingCategoryTextColor(): Color = skinColor("chipOnboardingCategoryTextColor", base.chipOnboardingCategoryTextColor())
    override fun chatBottomBarScrim(): Color = skinColor("chatBottomBarScrim", base.chatBottomBarScrim())
    override fun quizOptionNeutralText(): Color = skinColor("quizOptionNeutralText", base.quizOptionNeutralText())
    override fun journeyDoneTop(): Color = skinColor("journeyDoneTop", base.journeyDoneTop())
    override fun topicChipsOutlineColor(): Color = skinColor("topicChipsOutlineColor", base.topicChipsOutlineColor())
    override fun snackBarBackground(): Color = skinColor("snackBarBackground", base.snackBarBackground())
    override fun shareOptionBorder(): Color = skinColor("shareOptionBorder", base.shareOptionBorder())
    override fun subtitleColor(): Color = skinColor("subtitleColor", base.subtitleColor())
    override fun themesFreeBadgeBackgroundColor(): Color = skinColor("themesFreeBadgeBackgroundColor", base.themesFreeBadgeBackgroundColor())
    /**
     * widgetStreakBackground, widgetStreakPrimaryText and widgetStreakSecondaryText resolve
     * separately. A skin background of 0xFF000000 with no text entries leaves both text colours at
     * their base values.
     */
    override fun widgetStreakBackground(): Color = skinColor("widgetStreakBackground", base.widgetStreakBackground())
    override fun htwStepGlyphColor(): Color = skinColor("htwStepGlyphColor", base.htwStepGlyphColor())
    override fun switchCheckedThumbColor(): Color = skinColor("switchCheckedThumbColor", base.switchCheckedThumbColor())
    override fun iconButtonColor(): Color = skinColor("iconButtonColor", base.iconButtonColor())
    override fun chipTextColorDeselected(): Color = skinColor("chipTextColorDeselected", base.chipTextColorDeselected())
    override fun quizOptionSuccessText(): Color = skinColor("quizOptionSuccessText", base.quizOptionSuccessText())
    override fun tableRowShadow(): Color = skinColor("tableRowShadow", base.tableRowShadow())
    override fun chipsOutlineColor(): Color = skinColor("chipsOutlineColor", base.chipsOutlineColor())
    override fun timeSelectorUnselectedContainerColor(): Color = skinColor("timeSelectorUnselectedContainerColor", base.timeSelectorUnselectedContainerColor())
    override fun wordInformationChipColor(): Color = skinColor("wordInformationChipColor", base.wordInformationChipColor())
    override fun topicChipsTextColor(): Color = skinColor("topicChipsTextColor", base.topicChipsTextColor())
    override fun premiumButtonTextColor(): Color = skinColor("premiumButtonTextColor", base.premiumButtonTextColor())
    override fun unfilledPagerIndicator(): Color = skinColor("unfilledPagerIndicator", base.unfilledPagerIndicator())
    /**
     * There are three table row gradient keys: tableRowBackgroundGradient,
     * tableRowBackgroundGradientStart and this End key. None falls back to another, so a skin that
     * sets only tableRowBackgroundGradient still leaves Start and End on their base values.
     */
    override fun tableRowBackgroundGradientEnd(): Color = skinColor("tableRowBackgroundGradientEnd", base.tableRowBackgroundGradientEnd())
    override fun mainTabBarLightContainerColor(): Color = skinColor("mainTabBarLightContainerColor", base.mainTabBarLightContainerColor())
    override fun quizLevelArcTrack(): Color = skinColor("quizLevelArcTrack", base.quizLevelArcTrack())
    /**
     * quizBadgeNeutralBackground, quizOptionNeutralBackground and quizOptionNeutralText share a
     * word but not a key. Each neutral colour must be set on its own for a skin to replace it.
     */
    override fun quizBadgeNeutralBackground(): Color = skinColor("quizBadgeNeutralBackground", base.quizBadgeNeutralBackground())
    override fun profilePremiumBannerSheen(): Color = skinColor("profilePremiumBannerSheen", base.profilePremiumBannerSheen())
    override fun chatContentColor(): Color = skinColor("chatContentColor", base.chatContentColor())
    override fun topicChipsOutlineColorDeselected(): Color = skinColor("topicChipsOutlineColorDeselected", base.topicChipsOutlineColorDeselected())
    override fun flashcardsUnderCardStroke(): Color = skinColor("flashcardsUnderCardStroke", base.flashcardsUnderCardStroke())
    override fun tableRowBackgroundGradientStart(): Color = skinColor("tableRowBackgroundGradientStart", base.tableRowBackgroundGradientStart())
    override fun windowBackgroundOnboarding(): Color = skinColor("windowBackgroundOnboarding", base.windowBackgroundOnboarding())
    /**
     * titleColor and subtitleColor are separate keys. A skin that sets only titleColor leaves
     * subtitleColor and routineSubtitleColor on their base values.
     */
    override fun titleColor(): Color = skinColor("titleColor", base.titleColor())
    override fun collectionTableTitleColor(): Color = skinColor("collectionTableTitleColor", base.collectionTableTitleColor())
    override fun primaryButtonBackground(): Color = skinColor("primaryButtonBackground", base.primaryButtonBackground())
    override fun bottomSheetBackground(): Color = skinColor("bottomSheetBackground", base.bottomSheetBackground())
    override fun tableCardBorder(): Color = skinColor("tableCardBorder", base.tableCardBorder())
    override fun voicesAccentTextColorSelected(): Color = skinColor("voicesAccentTextColorSelected", base.voicesAccentTextColorSelected())
    /**
     * chatTopBarScrim and chatBottomBarScrim are resolved separately, as are the other chat keys:
     * bubble, chip, glass stroke, content and typing dot. A skin that sets only one scrim leaves
     * the other on base's value.
     */
    override fun chatTopBarScrim(): Color = skinColor("chatTopBarScrim", base.chatTopBarScrim())
}
