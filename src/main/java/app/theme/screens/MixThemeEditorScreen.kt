/*
 * Serializable, value-compared arguments for the mix theme editor screen.
 */
package app.theme.screens

import com.velmerel.view.themes.ThemeContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type tag independent of this class's package and name.
 */
@Serializable
@SerialName("com.velmerel.view.navigation.NavigationScreens.MixThemeEditorScreen")
data class MixThemeEditorScreen(
    val context: ThemeContext,
    val mixId: String,
    val mixName: String,
    val mixThemeIds: List<String>,
    val selection: List<String>,
)
