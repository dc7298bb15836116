/*
 * Serializable, value-compared arguments for the theme playlist screen, holding one selected
 * string.
 */
package app.theme.screens

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemePlaylistScreen")
data class ThemePlaylistScreen(
    val selected: String,
)
