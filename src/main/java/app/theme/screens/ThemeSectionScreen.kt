/*
 * Serializable arguments for a theme section screen; as a plain class, its instances compare by
 * identity, not by their fields.
 */
package app.theme.screens

import com.velmerel.view.themes.ThemeContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemeSectionScreen")
class ThemeSectionScreen(
    val type: ThemeContext,
    val sectionId: String,
)
