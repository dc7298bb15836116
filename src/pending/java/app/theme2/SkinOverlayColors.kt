package app.theme2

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
     * fallback. A null from getColor, or from y(), returns the base value. A skin value of 0 is
     * returned as is. For example, if y() gives 0 and base gives 0xFF202020, the result is 0.
     * Nothing is cached, so every call repeats the skin lookup, and a change in what the skin
     * returns shows up on the next call.
     */
    private fun skinColor(key: String, fallback: Long): Long =
        skin.getColor(key, dark)?.y() ?: fallback

    /**
     * Every override follows one pattern: the string key is passed to getColor exactly as written,
     * and here it matches the method name. Renaming a method does not rename its key. A skin entry
     * stored under any other spelling is never found, and the base colour is shown instead. For
     * example, if the skin's y() gives 0xFF777777 for this key, the method returns 0xFF777777,
     * while base.textFieldPlaceholderColor() is still evaluated and then discarded.
     */
    override fun textFieldPlaceholderColor(): Long = skinColor("textFieldPlaceholderColor", base.textFieldPlaceholderColor())
    override fun sliderThumbBorder(): Long = skinColor("sliderThumbBorder", base.sliderThumbBorder())
    /**
     * The start and end of this gradient are looked up separately; the end uses
     * chipsColorGradientEnd. A skin that sets only the start pairs its colour with the base end
     * colour, which gives a gradient mixing the two palettes.
     */
    override fun chipsColorGradientStart(): Long = skinColor("chipsColorGradientStart", base.chipsColorGradientStart())
    override fun activeTrackColor(): Long = skinColor("activeTrackColor", base.activeTrackColor())
    override fun checkBoxDefaultStroke(): Long = skinColor("checkBoxDefaultStroke", base.checkBoxDefaultStroke())
    override fun progressTrackBackground(): Long = skinColor("progressTrackBackground", base.progressTrackBackground())
    override fun textFieldContentColor(): Long = skinColor("textFieldContentColor", base.textFieldContentColor())
    override fun weekDayUnselectedBorderColor(): Long = skinColor("weekDayUnselectedBorderColor", base.weekDayUnselectedBorderColor())
    override fun dialogTextColor(): Long = skinColor("dialogTextColor", base.dialogTextColor())
    override fun switchUncheckedThumbColor(): Long = skinColor("switchUncheckedThumbColor", base.switchUncheckedThumbColor())
    override fun routineSubtitleColor(): Long = skinColor("routineSubtitleColor", base.routineSubtitleColor())
    override fun switchCheckedBorderColor(): Long = skinColor("switchCheckedBorderColor", base.switchCheckedBorderColor())
    override fun journeyLockedLine(): Long = skinColor("journeyLockedLine", base.journeyLockedLine())
    override fun dormeroPositiveColor(): Long = skinColor("dormeroPositiveColor", base.dormeroPositiveColor())
    override fun themesBorderColor(): Long = skinColor("themesBorderColor", base.themesBorderColor())
    override fun quizStatsChipBackground(): Long = skinColor("quizStatsChipBackground", base.quizStatsChipBackground())
    override fun transcriptionCardSecondaryBackground(): Long = skinColor("transcriptionCardSecondaryBackground", base.transcriptionCardSecondaryBackground())
    override fun detailCellDescriptionTextColor(): Long = skinColor("detailCellDescriptionTextColor", base.detailCellDescriptionTextColor())
    override fun timeSelectorSelectedContainerColor(): Long = skinColor("timeSelectorSelectedContainerColor", base.timeSelectorSelectedContainerColor())
    override fun timeSelectorSelectedContentColor(): Long = skinColor("timeSelectorSelectedContentColor", base.timeSelectorSelectedContentColor())
    /**
     * Like the chip gradient, the thumb's start and end fall back independently of each other and
     * of sliderThumbBorder. A skin defining one of the three keeps base values for the others.
     */
    override fun sliderThumbGradientStart(): Long = skinColor("sliderThumbGradientStart", base.sliderThumbGradientStart())
    override fun animationAccent(): Long = skinColor("animationAccent", base.animationAccent())
    override fun categoryBackgroundColor(): Long = skinColor("categoryBackgroundColor", base.categoryBackgroundColor())
    /**
     * This key is separate from tableRowBackgroundGradientStart and tableRowBackgroundGradientEnd.
     * Setting this one in a skin leaves start and end at their base values, and the reverse also
     * holds.
     */
    override fun tableRowBackgroundGradient(): Long = skinColor("tableRowBackgroundGradient", base.tableRowBackgroundGradient())
    /**
     * The premium button's start, end, shimmer and text colours each fall back on their own. A
     * skin must set all four for the button to carry no base colour at all.
     */
    override fun premiumButtonStartColor(): Long = skinColor("premiumButtonStartColor", base.premiumButtonStartColor())
    override fun dormeroDestructiveColor(): Long = skinColor("dormeroDestructiveColor", base.dormeroDestructiveColor())
    override fun chipOnboardingCategoryBorderColor(): Long = skinColor("chipOnboardingCategoryBorderColor", base.chipOnboardingCategoryBorderColor())
    /**
     * Selected and deselected chip colours use separate keys. A skin that sets only chipsColor
     * keeps the base deselected colour, so the two states can come from different palettes.
     */
    override fun chipsColorDeselected(): Long = skinColor("chipsColorDeselected", base.chipsColorDeselected())
    override fun secondaryButtonTextColor(): Long = skinColor("secondaryButtonTextColor", base.secondaryButtonTextColor())
    override fun shareOptionIcon(): Long = skinColor("shareOptionIcon", base.shareOptionIcon())
    override fun clockDialColor(): Long = skinColor("clockDialColor", base.clockDialColor())
    override fun premiumChipsOutlineColor(): Long = skinColor("premiumChipsOutlineColor", base.premiumChipsOutlineColor())
    override fun quizOptionFailText(): Long = skinColor("quizOptionFailText", base.quizOptionFailText())
    override fun informationTableTitleColor(): Long = skinColor("informationTableTitleColor", base.informationTableTitleColor())
    override fun flashcardsCardStroke(): Long = skinColor("flashcardsCardStroke", base.flashcardsCardStroke())
    override fun canvasBackground(): Long = skinColor("canvasBackground", base.canvasBackground())
    override fun chipsColor(): Long = skinColor("chipsColor", base.chipsColor())
    override fun flashcardsKnownStroke(): Long = skinColor("flashcardsKnownStroke", base.flashcardsKnownStroke())
    override fun journeyInk(): Long = skinColor("journeyInk", base.journeyInk())
    override fun themesFilterBackgroundColor(): Long = skinColor("themesFilterBackgroundColor", base.themesFilterBackgroundColor())
    override fun journeyLockedIcon(): Long = skinColor("journeyLockedIcon", base.journeyLockedIcon())
    override fun chipTextColorSelected(): Long = skinColor("chipTextColorSelected", base.chipTextColorSelected())
    override fun quizResultFailBackground(): Long = skinColor("quizResultFailBackground", base.quizResultFailBackground())
    override fun chipsTextColor(): Long = skinColor("chipsTextColor", base.chipsTextColor())
    override fun alertDialogBackground(): Long = skinColor("alertDialogBackground", base.alertDialogBackground())
    override fun dialogMutedTextColor(): Long = skinColor("dialogMutedTextColor", base.dialogMutedTextColor())
    override fun editorFooterBackground(): Long = skinColor("editorFooterBackground", base.editorFooterBackground())
    override fun switchUncheckedTrackColor(): Long = skinColor("switchUncheckedTrackColor", base.switchUncheckedTrackColor())
    /**
     * The selected border has its own key. A skin that sets only textFieldBorderColor keeps the
     * base colour here, so the focused state can look unskinned.
     */
    override fun textFieldBorderColorSelected(): Long = skinColor("textFieldBorderColorSelected", base.textFieldBorderColorSelected())
    override fun htwStepProgressColor(): Long = skinColor("htwStepProgressColor", base.htwStepProgressColor())
    override fun htwStepGlowColor(): Long = skinColor("htwStepGlowColor", base.htwStepGlowColor())
    override fun chipBorderColorSelected(): Long = skinColor("chipBorderColorSelected", base.chipBorderColorSelected())
    override fun inputClearButtonIcon(): Long = skinColor("inputClearButtonIcon", base.inputClearButtonIcon())
    override fun defaultBorderTheme(): Long = skinColor("defaultBorderTheme", base.defaultBorderTheme())
    override fun chipOnboardingCategoryBackground(): Long = skinColor("chipOnboardingCategoryBackground", base.chipOnboardingCategoryBackground())
    override fun shareHintHand(): Long = skinColor("shareHintHand", base.shareHintHand())
    override fun bannerCardBackground(): Long = skinColor("bannerCardBackground", base.bannerCardBackground())
    override fun hourBackground(): Long = skinColor("hourBackground", base.hourBackground())
    override fun fortuneCookieBackground(): Long = skinColor("fortuneCookieBackground", base.fortuneCookieBackground())
    override fun quoteDateTextColor(): Long = skinColor("quoteDateTextColor", base.quoteDateTextColor())
    override fun dragHandlerColor(): Long = skinColor("dragHandlerColor", base.dragHandlerColor())
    override fun topicChipsTextColorDeselected(): Long = skinColor("topicChipsTextColorDeselected", base.topicChipsTextColorDeselected())
    override fun quizLevelArcProgress(): Long = skinColor("quizLevelArcProgress", base.quizLevelArcProgress())
    override fun weekDayUnselectedTextColor(): Long = skinColor("weekDayUnselectedTextColor", base.weekDayUnselectedTextColor())
    override fun progressIndicatorColor(): Long = skinColor("progressIndicatorColor", base.progressIndicatorColor())
    override fun textFieldBorderColor(): Long = skinColor("textFieldBorderColor", base.textFieldBorderColor())
    override fun widgetStreakSecondaryText(): Long = skinColor("widgetStreakSecondaryText", base.widgetStreakSecondaryText())
    override fun premiumChipsTextColor(): Long = skinColor("premiumChipsTextColor", base.premiumChipsTextColor())
    override fun textFieldBackgroundColor(): Long = skinColor("textFieldBackgroundColor", base.textFieldBackgroundColor())
    override fun shareSnapGuide(): Long = skinColor("shareSnapGuide", base.shareSnapGuide())
    override fun mainMenuIconColor(): Long = skinColor("mainMenuIconColor", base.mainMenuIconColor())
    override fun premiumChipsOutlineColorDeselected(): Long = skinColor("premiumChipsOutlineColorDeselected", base.premiumChipsOutlineColorDeselected())
    override fun chatGlassStrokeColor(): Long = skinColor("chatGlassStrokeColor", base.chatGlassStrokeColor())
    override fun quizOptionNeutralBackground(): Long = skinColor("quizOptionNeutralBackground", base.quizOptionNeutralBackground())
    override fun informationTableDescriptionColor(): Long = skinColor("informationTableDescriptionColor", base.informationTableDescriptionColor())
    override fun filledPagerIndicator(): Long = skinColor("filledPagerIndicator", base.filledPagerIndicator())
    override fun chipsTextColorDeselected(): Long = skinColor("chipsTextColorDeselected", base.chipsTextColorDeselected())
    override fun chatChipSurface(): Long = skinColor("chatChipSurface", base.chatChipSurface())
    override fun saleBadgeLabel(): Long = skinColor("saleBadgeLabel", base.saleBadgeLabel())
    override fun periodSelectorUnselectedContentColor(): Long = skinColor("periodSelectorUnselectedContentColor", base.periodSelectorUnselectedContentColor())
    override fun transcriptionCardBackground(): Long = skinColor("transcriptionCardBackground", base.transcriptionCardBackground())
    override fun themesFreeBadgeTextColor(): Long = skinColor("themesFreeBadgeTextColor", base.themesFreeBadgeTextColor())
    override fun tableBorderColor(): Long = skinColor("tableBorderColor", base.tableBorderColor())
    override fun periodSelectorSelectedContentColor(): Long = skinColor("periodSelectorSelectedContentColor", base.periodSelectorSelectedContentColor())
    override fun journeyGold(): Long = skinColor("journeyGold", base.journeyGold())
    override fun quizResultBorder(): Long = skinColor("quizResultBorder", base.quizResultBorder())
    override fun topBarActionColor(): Long = skinColor("topBarActionColor", base.topBarActionColor())
    override fun chipsColorGradientEnd(): Long = skinColor("chipsColorGradientEnd", base.chipsColorGradientEnd())
    override fun tableRowBackground(): Long = skinColor("tableRowBackground", base.tableRowBackground())
    override fun tableCardSelectedBackground(): Long = skinColor("tableCardSelectedBackground", base.tableCardSelectedBackground())
    override fun chipOnboardingCategoryIconColorSelected(): Long = skinColor("chipOnboardingCategoryIconColorSelected", base.chipOnboardingCategoryIconColorSelected())
    override fun voicesIconColor(): Long = skinColor("voicesIconColor", base.voicesIconColor())
    override fun shareHintFrame(): Long = skinColor("shareHintFrame", base.shareHintFrame())
    override fun inputClearButtonBackground(): Long = skinColor("inputClearButtonBackground", base.inputClearButtonBackground())
    override fun shareHintScrim(): Long = skinColor("shareHintScrim", base.shareHintScrim())
    override fun journeySalmon(): Long = skinColor("journeySalmon", base.journeySalmon())
    override fun wordInfoPlaceholder(): Long = skinColor("wordInfoPlaceholder", base.wordInfoPlaceholder())
    override fun primaryButtonTextColor(): Long = skinColor("primaryButtonTextColor", base.primaryButtonTextColor())
    override fun dialogBackground(): Long = skinColor("dialogBackground", base.dialogBackground())
    override fun animationSurface(): Long = skinColor("animationSurface", base.animationSurface())
    override fun collectionTableIconColor(): Long = skinColor("collectionTableIconColor", base.collectionTableIconColor())
    override fun thumbColor(): Long = skinColor("thumbColor", base.thumbColor())
    override fun chatBubbleSurface(): Long = skinColor("chatBubbleSurface", base.chatBubbleSurface())
    override fun selectorColor(): Long = skinColor("selectorColor", base.selectorColor())
    /**
     * The word Dark in this name is only part of the key. The skin is still queried with this
     * instance's dark flag, the same flag every other key gets. For example, an instance built
     * with dark = false asks the skin for mainTabBarDarkContentColor with false.
     */
    override fun mainTabBarDarkContentColor(): Long = skinColor("mainTabBarDarkContentColor", base.mainTabBarDarkContentColor())
    override fun animationInk(): Long = skinColor("animationInk", base.animationInk())
    override fun quizOptionSuccessBackground(): Long = skinColor("quizOptionSuccessBackground", base.quizOptionSuccessBackground())
    override fun chipsOutlineColorDeselected(): Long = skinColor("chipsOutlineColorDeselected", base.chipsOutlineColorDeselected())
    override fun weekDaySelectedColor(): Long = skinColor("weekDaySelectedColor", base.weekDaySelectedColor())
    override fun premiumChipsTextColorDeselected(): Long = skinColor("premiumChipsTextColorDeselected", base.premiumChipsTextColorDeselected())
    override fun progressGradientStart(): Long = skinColor("progressGradientStart", base.progressGradientStart())
    override fun dividerColor(): Long = skinColor("dividerColor", base.dividerColor())
    override fun editorSelectedBackground(): Long = skinColor("editorSelectedBackground", base.editorSelectedBackground())
    override fun chipOnboardingCategoryIconColor(): Long = skinColor("chipOnboardingCategoryIconColor", base.chipOnboardingCategoryIconColor())
    override fun settingsFooterBorder(): Long = skinColor("settingsFooterBorder", base.settingsFooterBorder())
    /**
     * The same applies to the Light keys. With dark = true, the skin is asked for
     * mainTabBarLightIndicatorColor with true; the name does not choose the flag.
     */
    override fun mainTabBarLightIndicatorColor(): Long = skinColor("mainTabBarLightIndicatorColor", base.mainTabBarLightIndicatorColor())
    override fun mainTabBarLightContentColor(): Long = skinColor("mainTabBarLightContentColor", base.mainTabBarLightContentColor())
    override fun inactiveTrackColor(): Long = skinColor("inactiveTrackColor", base.inactiveTrackColor())
    /**
     * Premium chips keep their own keys, apart from the plain chip keys. Skinning chipsColor
     * changes nothing here.
     */
    override fun premiumChipsColorDeselected(): Long = skinColor("premiumChipsColorDeselected", base.premiumChipsColorDeselected())
    override fun reminderPlusMinusIconColor(): Long = skinColor("reminderPlusMinusIconColor", base.reminderPlusMinusIconColor())
    override fun clockDialSelectedContentColor(): Long = skinColor("clockDialSelectedContentColor", base.clockDialSelectedContentColor())
    override fun quizOptionIconTint(): Long = skinColor("quizOptionIconTint", base.quizOptionIconTint())
    override fun secondaryDialogBackground(): Long = skinColor("secondaryDialogBackground", base.secondaryDialogBackground())
    override fun quizProgressBorder(): Long = skinColor("quizProgressBorder", base.quizProgressBorder())
    override fun onboardingSurfaceBackground(): Long = skinColor("onboardingSurfaceBackground", base.onboardingSurfaceBackground())
    override fun cardBackground(): Long = skinColor("cardBackground", base.cardBackground())
    override fun chipTextColor(): Long = skinColor("chipTextColor", base.chipTextColor())
    override fun segmentedProgressColor(): Long = skinColor("segmentedProgressColor", base.segmentedProgressColor())
    override fun premiumCardBorder(): Long = skinColor("premiumCardBorder", base.premiumCardBorder())
    override fun actionLabelButtonBackground(): Long = skinColor("actionLabelButtonBackground", base.actionLabelButtonBackground())
    override fun wordInformationSectionTextColor(): Long = skinColor("wordInformationSectionTextColor", base.wordInformationSectionTextColor())
    override fun saleBadgeLabelSoft(): Long = skinColor("saleBadgeLabelSoft", base.saleBadgeLabelSoft())
    override fun homeCircleButtonsIcon(): Long = skinColor("homeCircleButtonsIcon", base.homeCircleButtonsIcon())
    override fun chipBackground(): Long = skinColor("chipBackground", base.chipBackground())
    override fun premiumButtonShimmer(): Long = skinColor("premiumButtonShimmer", base.premiumButtonShimmer())
    override fun journeyLockedPad(): Long = skinColor("journeyLockedPad", base.journeyLockedPad())
    override fun chipOnboardingCategoryTextColorSelected(): Long = skinColor("chipOnboardingCategoryTextColorSelected", base.chipOnboardingCategoryTextColorSelected())
    override fun chipBackgroundSelected(): Long = skinColor("chipBackgroundSelected", base.chipBackgroundSelected())
    override fun topicChipsColorDeselected(): Long = skinColor("topicChipsColorDeselected", base.topicChipsColorDeselected())
    override fun quizResultSuccessBackground(): Long = skinColor("quizResultSuccessBackground", base.quizResultSuccessBackground())
    override fun reminderPlusMinusButtonColor(): Long = skinColor("reminderPlusMinusButtonColor", base.reminderPlusMinusButtonColor())
    override fun chipOnboardingCategoryBorderColorSelected(): Long = skinColor("chipOnboardingCategoryBorderColoSelected", base.chipOnboardingCategoryBorderColorSelected())
    override fun destructiveColor(): Long = skinColor("destructiveColor", base.destructiveColor())
    override fun htwStepTrackColor(): Long = skinColor("htwStepTrackColor", base.htwStepTrackColor())
    /**
     * The onboarding window background is a different key, windowBackgroundOnboarding. A skin that
     * sets only windowBackground leaves onboarding screens on the base colour.
     */
    override fun windowBackground(): Long = skinColor("windowBackground", base.windowBackground())
    override fun clockDialUnselectedContentColor(): Long = skinColor("clockDialUnselectedContentColor", base.clockDialUnselectedContentColor())
    override fun widgetStreakPrimaryText(): Long = skinColor("widgetStreakPrimaryText", base.widgetStreakPrimaryText())
    override fun flashcardsCardBase(): Long = skinColor("flashcardsCardBase", base.flashcardsCardBase())
    override fun premiumChipsColor(): Long = skinColor("premiumChipsColor", base.premiumChipsColor())
    override fun shareOptionBackground(): Long = skinColor("shareOptionBackground", base.shareOptionBackground())
    override fun bannerCardBorder(): Long = skinColor("bannerCardBorder", base.bannerCardBorder())
    override fun quizCardStackBackground(): Long = skinColor("quizCardStackBackground", base.quizCardStackBackground())
    override fun chatTypingDotColor(): Long = skinColor("chatTypingDotColor", base.chatTypingDotColor())
    override fun collectionTableDescriptionColor(): Long = skinColor("collectionTableDescriptionColor", base.collectionTableDescriptionColor())
    override fun checkBoxSelectedBase(): Long = skinColor("checkBoxSelectedBase", base.checkBoxSelectedBase())
    override fun checkBoxSelectedIcon(): Long = skinColor("checkBoxSelectedIcon", base.checkBoxSelectedIcon())
    override fun premiumButtonEndColor(): Long = skinColor("premiumButtonEndColor", base.premiumButtonEndColor())
    override fun wordInfoLock(): Long = skinColor("wordInfoLock", base.wordInfoLock())
    override fun voicesAccentTextColor(): Long = skinColor("voicesAccentTextColor", base.voicesAccentTextColor())
    override fun weekDaySelectedBorderColor(): Long = skinColor("weekDaySelectedBorderColor", base.weekDaySelectedBorderColor())
    override fun journeyTileFace(): Long = skinColor("journeyTileFace", base.journeyTileFace())
    override fun tableCardBackground(): Long = skinColor("tableCardBackground", base.tableCardBackground())
    override fun timeSelectorUnselectedContentColor(): Long = skinColor("timeSelectorUnselectedContentColor", base.timeSelectorUnselectedContentColor())
    override fun shareHintHandOutline(): Long = skinColor("shareHintHandOutline", base.shareHintHandOutline())
    override fun switchUncheckedBorderColor(): Long = skinColor("switchUncheckedBorderColor", base.switchUncheckedBorderColor())
    override fun chipBorderColor(): Long = skinColor("chipBorderColor", base.chipBorderColor())
    override fun informationTableDividerColor(): Long = skinColor("informationTableDividerColor", base.informationTableDividerColor())
    override fun onboardingSurfaceBorder(): Long = skinColor("onboardingSurfaceBorder", base.onboardingSurfaceBorder())
    override fun weekDaySelectedTextColor(): Long = skinColor("weekDaySelectedTextColor", base.weekDaySelectedTextColor())
    /**
     * The Light and Dark home button backgrounds are two independent keys, and both are queried
     * with the same dark flag. Which one a screen uses is decided by its caller, not here.
     */
    override fun homeLightButtonsBackground(): Long = skinColor("homeLightButtonsBackground", base.homeLightButtonsBackground())
    override fun mainTabBarDarkIndicatorColor(): Long = skinColor("mainTabBarDarkIndicatorColor", base.mainTabBarDarkIndicatorColor())
    override fun informationTableIndicatorColor(): Long = skinColor("informationTableIndicatorColor", base.informationTableIndicatorColor())
    override fun chipOnboardingCategoryBackgroundSelected(): Long = skinColor("chipOnboardingCategoryBackgroundSelected", base.chipOnboardingCategoryBackgroundSelected())
    override fun onboardingStepTrackColor(): Long = skinColor("onboardingStepTrackColor", base.onboardingStepTrackColor())
    override fun voicesIconColorSelected(): Long = skinColor("voicesIconColorSelected", base.voicesIconColorSelected())
    override fun topicChipsColor(): Long = skinColor("topicChipsColor", base.topicChipsColor())
    override fun quizCardBorder(): Long = skinColor("quizCardBorder", base.quizCardBorder())
    override fun textFieldBackgroundColorSelected(): Long = skinColor("textFieldBackgroundColorSelected", base.textFieldBackgroundColorSelected())
    override fun themesBorderColorSelected(): Long = skinColor("themesBorderColorSelected", base.themesBorderColorSelected())
    override fun switchCheckedTrackColor(): Long = skinColor("switchCheckedTrackColor", base.switchCheckedTrackColor())
    override fun manageSubscriptionDividerColor(): Long = skinColor("manageSubscriptionDividerColor", base.manageSubscriptionDividerColor())
    override fun homeDarkButtonsBackground(): Long = skinColor("homeDarkButtonsBackground", base.homeDarkButtonsBackground())
    override fun sliderThumbGradientEnd(): Long = skinColor("sliderThumbGradientEnd", base.sliderThumbGradientEnd())
    override fun editorTextColor(): Long = skinColor("editorTextColor", base.editorTextColor())
    override fun detailColor(): Long = skinColor("detailColor", base.detailColor())
    override fun quizOptionFailBackground(): Long = skinColor("quizOptionFailBackground", base.quizOptionFailBackground())
    override fun cardBorder(): Long = skinColor("cardBorder", base.cardBorder())
    override fun mainTabBarDarkContainerColor(): Long = skinColor("mainTabBarDarkContainerColor", base.mainTabBarDarkContainerColor())
    override fun chipOnboardingCategoryTextColor(): Long = skinColor("chipOnboardingCategoryTextColor", base.chipOnboardingCategoryTextColor())
    override fun chatBottomBarScrim(): Long = skinColor("chatBottomBarScrim", base.chatBottomBarScrim())
    override fun quizOptionNeutralText(): Long = skinColor("quizOptionNeutralText", base.quizOptionNeutralText())
    override fun journeyDoneTop(): Long = skinColor("journeyDoneTop", base.journeyDoneTop())
    override fun topicChipsOutlineColor(): Long = skinColor("topicChipsOutlineColor", base.topicChipsOutlineColor())
    override fun snackBarBackground(): Long = skinColor("snackBarBackground", base.snackBarBackground())
    override fun shareOptionBorder(): Long = skinColor("shareOptionBorder", base.shareOptionBorder())
    override fun subtitleColor(): Long = skinColor("subtitleColor", base.subtitleColor())
    override fun themesFreeBadgeBackgroundColor(): Long = skinColor("themesFreeBadgeBackgroundColor", base.themesFreeBadgeBackgroundColor())
    override fun widgetStreakBackground(): Long = skinColor("widgetStreakBackground", base.widgetStreakBackground())
    override fun htwStepGlyphColor(): Long = skinColor("htwStepGlyphColor", base.htwStepGlyphColor())
    override fun switchCheckedThumbColor(): Long = skinColor("switchCheckedThumbColor", base.switchCheckedThumbColor())
    override fun iconButtonColor(): Long = skinColor("iconButtonColor", base.iconButtonColor())
    override fun chipTextColorDeselected(): Long = skinColor("chipTextColorDeselected", base.chipTextColorDeselected())
    override fun quizOptionSuccessText(): Long = skinColor("quizOptionSuccessText", base.quizOptionSuccessText())
    override fun tableRowShadow(): Long = skinColor("tableRowShadow", base.tableRowShadow())
    override fun chipsOutlineColor(): Long = skinColor("chipsOutlineColor", base.chipsOutlineColor())
    override fun timeSelectorUnselectedContainerColor(): Long = skinColor("timeSelectorUnselectedContainerColor", base.timeSelectorUnselectedContainerColor())
    override fun wordInformationChipColor(): Long = skinColor("wordInformationChipColor", base.wordInformationChipColor())
    override fun topicChipsTextColor(): Long = skinColor("topicChipsTextColor", base.topicChipsTextColor())
    override fun premiumButtonTextColor(): Long = skinColor("premiumButtonTextColor", base.premiumButtonTextColor())
    override fun unfilledPagerIndicator(): Long = skinColor("unfilledPagerIndicator", base.unfilledPagerIndicator())
    override fun tableRowBackgroundGradientEnd(): Long = skinColor("tableRowBackgroundGradientEnd", base.tableRowBackgroundGradientEnd())
    override fun mainTabBarLightContainerColor(): Long = skinColor("mainTabBarLightContainerColor", base.mainTabBarLightContainerColor())
    override fun quizLevelArcTrack(): Long = skinColor("quizLevelArcTrack", base.quizLevelArcTrack())
    override fun quizBadgeNeutralBackground(): Long = skinColor("quizBadgeNeutralBackground", base.quizBadgeNeutralBackground())
    override fun profilePremiumBannerSheen(): Long = skinColor("profilePremiumBannerSheen", base.profilePremiumBannerSheen())
    override fun chatContentColor(): Long = skinColor("chatContentColor", base.chatContentColor())
    override fun topicChipsOutlineColorDeselected(): Long = skinColor("topicChipsOutlineColorDeselected", base.topicChipsOutlineColorDeselected())
    override fun flashcardsUnderCardStroke(): Long = skinColor("flashcardsUnderCardStroke", base.flashcardsUnderCardStroke())
    /**
     * Start and end pair with tableRowBackgroundGradientEnd. As with the other gradients, a skin
     * setting only one of them gets a mixed gradient.
     */
    override fun tableRowBackgroundGradientStart(): Long = skinColor("tableRowBackgroundGradientStart", base.tableRowBackgroundGradientStart())
    override fun windowBackgroundOnboarding(): Long = skinColor("windowBackgroundOnboarding", base.windowBackgroundOnboarding())
    override fun titleColor(): Long = skinColor("titleColor", base.titleColor())
    override fun collectionTableTitleColor(): Long = skinColor("collectionTableTitleColor", base.collectionTableTitleColor())
    override fun primaryButtonBackground(): Long = skinColor("primaryButtonBackground", base.primaryButtonBackground())
    override fun bottomSheetBackground(): Long = skinColor("bottomSheetBackground", base.bottomSheetBackground())
    override fun tableCardBorder(): Long = skinColor("tableCardBorder", base.tableCardBorder())
    override fun voicesAccentTextColorSelected(): Long = skinColor("voicesAccentTextColorSelected", base.voicesAccentTextColorSelected())
    override fun chatTopBarScrim(): Long = skinColor("chatTopBarScrim", base.chatTopBarScrim())
}
