/*
 * Lays a skin's shape and border values over the app's ThemeShapes and ThemeBorders. Each
 * extension function builds a new object. It looks up every property in the DesignTheme under the
 * property's own name and falls back to the receiver's value when the lookup gives null. A skin
 * therefore only lists what it changes, and a skin with no entries gives back the receiver's
 * values.
 */
package app.theme2

import app.theme.ThemeBorders
import app.theme.ThemeShapes
import androidx.compose.ui.unit.dp

/**
 * Lookup names for the shape entries, each spelled exactly like a ThemeShapes property and like
 * the key that property is read with in applyShapeSkin.
 */
private val shapeKeys = listOf(
    "buttonShape",
    "tableRowShape",
    "onboardingThemeShape",
    "appIconShape",
    "chipShape",
    "secondaryChipShape",
    "premiumChipShape",
    "secondaryPremiumChipShape",
    "topTableRowShape",
    "bottomTableRowShape",
    "innerTableRowShape",
    "singleTableRowShape",
    "groupedTableTopShape",
    "groupedTableBottomShape",
    "groupedTableSingleShape",
    "inputShape",
    "largeInputShape",
    "profileCardShape",
    "settingsGroupShape",
    "settingsFooterShape",
    "dialogShape",
    "shareCardShape",
    "themeShape",
    "themeSelectionShape",
    "themesFilterChipShape",
    "streakCardShape",
    "streakSheetPanelShape",
    "topicCheckShape",
    "widgetPreviewShape",
    "categoryCardShape",
    "themeMixShape",
    "homeButtonShape",
    "homeGoalPillShape",
    "premiumBannerShape",
    "iamCategoryRowShape",
    "flashcardsCardShape",
    "flashcardsPillCardShape",
)

/**
 * Lookup names for the border entries, matching the ThemeBorders properties read in
 * applyBorderSkin, including the shadow value.
 */
private val borderKeys = listOf(
    "tableRowBorder",
    "topicCheckBorder",
    "flashcardsCardBorder",
    "flashcardsCardShadow",
)

/**
 * Builds a fresh ThemeShapes rather than changing the receiver, and each argument pairs a property
 * with a key of the same spelling. Through the elvis fallback, a null from getShape keeps the
 * receiver's shape, so a skin that defines only dialogShape changes just the dialog shape.
 */
fun ThemeShapes.applyShapeSkin(skin: DesignTheme): ThemeShapes = ThemeShapes(
    buttonShape = skin.getShape("buttonShape") ?: buttonShape,
    tableRowShape = skin.getShape("tableRowShape") ?: tableRowShape,
    onboardingThemeShape = skin.getShape("onboardingThemeShape") ?: onboardingThemeShape,
    appIconShape = skin.getShape("appIconShape") ?: appIconShape,
    chipShape = skin.getShape("chipShape") ?: chipShape,
    secondaryChipShape = skin.getShape("secondaryChipShape") ?: secondaryChipShape,
    premiumChipShape = skin.getShape("premiumChipShape") ?: premiumChipShape,
    secondaryPremiumChipShape = skin.getShape("secondaryPremiumChipShape")
        ?: secondaryPremiumChipShape,
    topTableRowShape = skin.getShape("topTableRowShape") ?: topTableRowShape,
    bottomTableRowShape = skin.getShape("bottomTableRowShape") ?: bottomTableRowShape,
    innerTableRowShape = skin.getShape("innerTableRowShape") ?: innerTableRowShape,
    singleTableRowShape = skin.getShape("singleTableRowShape") ?: singleTableRowShape,
    groupedTableTopShape = skin.getShape("groupedTableTopShape") ?: groupedTableTopShape,
    groupedTableBottomShape = skin.getShape("groupedTableBottomShape") ?: groupedTableBottomShape,
    groupedTableSingleShape = skin.getShape("groupedTableSingleShape") ?: groupedTableSingleShape,
    inputShape = skin.getShape("inputShape") ?: inputShape,
    largeInputShape = skin.getShape("largeInputShape") ?: largeInputShape,
    profileCardShape = skin.getShape("profileCardShape") ?: profileCardShape,
    settingsGroupShape = skin.getShape("settingsGroupShape") ?: settingsGroupShape,
    settingsFooterShape = skin.getShape("settingsFooterShape") ?: settingsFooterShape,
    dialogShape = skin.getShape("dialogShape") ?: dialogShape,
    shareCardShape = skin.getShape("shareCardShape") ?: shareCardShape,
    themeShape = skin.getShape("themeShape") ?: themeShape,
    themeSelectionShape = skin.getShape("themeSelectionShape") ?: themeSelectionShape,
    themesFilterChipShape = skin.getShape("themesFilterChipShape") ?: themesFilterChipShape,
    streakCardShape = skin.getShape("streakCardShape") ?: streakCardShape,
    streakSheetPanelShape = skin.getShape("streakSheetPanelShape") ?: streakSheetPanelShape,
    topicCheckShape = skin.getShape("topicCheckShape") ?: topicCheckShape,
    widgetPreviewShape = skin.getShape("widgetPreviewShape") ?: widgetPreviewShape,
    categoryCardShape = skin.getShape("categoryCardShape") ?: categoryCardShape,
    themeMixShape = skin.getShape("themeMixShape") ?: themeMixShape,
    homeButtonShape = skin.getShape("homeButtonShape") ?: homeButtonShape,
    homeGoalPillShape = skin.getShape("homeGoalPillShape") ?: homeGoalPillShape,
    premiumBannerShape = skin.getShape("premiumBannerShape") ?: premiumBannerShape,
    iamCategoryRowShape = skin.getShape("iamCategoryRowShape") ?: iamCategoryRowShape,
    flashcardsCardShape = skin.getShape("flashcardsCardShape") ?: flashcardsCardShape,
    flashcardsPillCardShape = skin.getShape("flashcardsPillCardShape") ?: flashcardsPillCardShape,
)

/**
 * Border entries come from the skin as plain numbers and are turned into dp, so 1.5 becomes
 * 1.5.dp. The shadow entry is read the same way as a width, and a null keeps the receiver's value.
 */
fun ThemeBorders.applyBorderSkin(skin: DesignTheme): ThemeBorders = ThemeBorders(
    tableRowBorder = skin.getBorderWidth("tableRowBorder")?.dp ?: tableRowBorder,
    topicCheckBorder = skin.getBorderWidth("topicCheckBorder")?.dp ?: topicCheckBorder,
    flashcardsCardBorder = skin.getBorderWidth("flashcardsCardBorder")?.dp ?: flashcardsCardBorder,
    flashcardsCardShadow = skin.getBorderWidth("flashcardsCardShadow")?.dp ?: flashcardsCardShadow,
)
