/*
 * Supplies the Compose shapes the screens use, each a constructor parameter with a default that a
 * caller may replace. Some defaults reuse an earlier parameter, so replacing a source such as
 * topTableRowShape also changes groupedTableTopShape unless that is passed too. Several defaults
 * test the fixed string "facts" against a list. It is in the first list, so buttonShape, chipShape
 * and secondaryChipShape become CircleShape. It is in neither later list, so topicCheckShape is 8
 * dp rounded and homeButtonShape is 24 dp. The getters at the end read a parameter on every access
 * and hold no state of their own.
 */
package app.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * A default may only name parameters declared before it, so derived defaults such as
 * premiumBannerShape must stay below their sources, here buttonShape.
 */
class ThemeShapes(

    val buttonShape:               Shape = if ("facts" in listOf("iam", "biblewidgets", "facts")) CircleShape                                  else RoundedCornerShape(10.dp),
    val tableRowShape:             Shape = RoundedCornerShape(10.dp),
    val onboardingThemeShape:      Shape = RoundedCornerShape(16.dp),
    val appIconShape:              Shape = RoundedCornerShape(10.dp),
    val chipShape:                 Shape = if ("facts" in listOf("iam", "biblewidgets", "facts")) CircleShape                                  else RoundedCornerShape(10.dp),
    val secondaryChipShape:        Shape = if ("facts" in listOf("iam", "biblewidgets", "facts")) CircleShape                                  else RoundedCornerShape(32.dp),
    val premiumChipShape:          Shape = RoundedCornerShape(24.dp),
    val secondaryPremiumChipShape: Shape = RoundedCornerShape(8.dp),
    val topTableRowShape:          Shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
    val bottomTableRowShape: Shape = RoundedCornerShape(
        bottomStart = 10.dp,
        bottomEnd   = 10.dp
    ),
    val innerTableRowShape:        Shape = RoundedCornerShape(0.dp),

    val singleTableRowShape:       Shape = RoundedCornerShape(10.dp),
    val groupedTableTopShape:      Shape = topTableRowShape,
    val groupedTableBottomShape:   Shape = bottomTableRowShape,
    val groupedTableSingleShape:   Shape = singleTableRowShape,

    val inputShape:                Shape = CircleShape,
    val largeInputShape:           Shape = RoundedCornerShape(10.dp),
    val profileCardShape:          Shape = RoundedCornerShape(12.dp),
    val settingsGroupShape:        Shape = RoundedCornerShape(0.dp),
    val settingsFooterShape:       Shape = RoundedCornerShape(18.dp),
    val dialogShape:               Shape = RoundedCornerShape(20.dp),
    val shareCardShape:            Shape = RoundedCornerShape(24.dp),
    val themeShape:                Shape = RoundedCornerShape(18.dp),
    val themeSelectionShape:       Shape = themeShape,
    val themesFilterChipShape:     Shape = premiumChipShape,
    val streakCardShape:           Shape = RoundedCornerShape(16.dp),
    val streakSheetPanelShape:     Shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    val topicCheckShape:           Shape = if ("facts" in listOf("vocabulary", "silbo", "motivation")) CircleShape else RoundedCornerShape(
        8.dp
    ),
    val widgetPreviewShape:        Shape = RoundedCornerShape(26.dp),
    val categoryCardShape:         Shape = RoundedCornerShape(16.dp),
    val themeMixShape:             Shape = RoundedCornerShape(16.dp),
    val homeButtonShape:           Shape = RoundedCornerShape(if ("facts" in listOf("motivation", "biblewidgets")) 16.dp else 24.dp),
    val homeGoalPillShape:         Shape = RoundedCornerShape(12.dp),
    val premiumBannerShape:        Shape = buttonShape,
    val iamCategoryRowShape:       Shape = RoundedCornerShape(20.dp),
    val flashcardsCardShape:       Shape = RoundedCornerShape(24.dp),
    val flashcardsPillCardShape:   Shape = RoundedCornerShape(20.dp)
) {
    // Names the screens read; each follows one of the shapes above, so a skin override of that
    // shape applies here too.
    val card: Shape get() = profileCardShape
    // Resolves to CircleShape by default, through the "facts" test on buttonShape.
    val button: Shape get() = buttonShape
    // Shares the button shape, so both change together.
    val actionBar: Shape get() = buttonShape
    // Badges use the 8 dp corners of secondaryPremiumChipShape.
    val badge: Shape get() = secondaryPremiumChipShape
    val small: Shape get() = secondaryPremiumChipShape
    val pill: Shape get() = chipShape
    // Gives fully round ends by default, since inputShape is CircleShape.
    val progressBar: Shape get() = inputShape
    // Same 10 dp corners as rounded below.
    val medium: Shape get() = tableRowShape
    val rounded: Shape get() = tableRowShape
    val large: Shape get() = themeShape
    // Follows largeInputShape at 10 dp, not the circular inputShape.
    val field: Shape get() = largeInputShape
    val editor: Shape get() = largeInputShape
    val dialog: Shape get() = dialogShape
    // Rounds only the top corners at 24 dp; the bottom stays square.
    val panel: Shape get() = streakSheetPanelShape
    val bottomSheet: Shape get() = streakSheetPanelShape
    val icon: Shape get() = appIconShape
    // Is 24 dp by default, since "facts" is not in that shape's list.
    val homeButton: Shape get() = homeButtonShape
    // Rounds only the top two corners, at 10 dp.
    val header: Shape get() = topTableRowShape
    // Two steps deep: premiumBannerShape defaults to buttonShape, so overriding either one changes
    // the banner.
    val banner: Shape get() = premiumBannerShape
}
