/*
 * Argument-free serializable singleton for the themes screen, identified by its fixed serial name.
 */
package app.theme.screens

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.ThemesScreen")
data object ThemesScreen
