/*
 * Serializable, value-compared arguments for the random theme picker screen: a theme context and a
 * selection list.
 */
package app.theme.screens

import com.velmerel.view.themes.ThemeContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.RandomThemePickerScreen")
data class RandomThemePickerScreen(
    val context: ThemeContext,
    val selection: List<String>,
)
