package app.model

/**
 * The layout of an onboarding screen, read by name from the onboarding configuration; names the
 * app does not know are [unknown].
 */
enum class ScreenType {
    dynamicInfo,
    dynamicInformation,
    dynamicInfoText,
    dynamicInfoTextImage,
    dynamicInfoImageText,
    dynamicSingle,
    dynamicMultiple,
    dynamicMultipleChips,
    unknown,
}
