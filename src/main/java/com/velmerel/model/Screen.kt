/*
 * Models one serializable screen whose identity is its id alone, so equality and hashing ignore
 * position, content and flags. Its helpers read the theme from SettingsManager on each call to
 * pick an image, and resolve an events prefix from the nested content, then the top-level field,
 * then a default for the screen type.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.velmerel.managers.SettingsManager
import kotlinx.serialization.Serializable
import app.model.ScreenType

@Serializable
@Keep
data class Screen(
    val id: String,
    val position: Int = 0,
    @Serializable(with = ScreenTypeSerializer::class) val screenType: ScreenType = ScreenType.dynamicInformation,
    val shouldShowSkip: Boolean = false,
    val shouldShowBack: Boolean = false,
    val shouldShowNavBar: Boolean = false,
    val content: ScreenContent? = null,
    val eventsPrefix: String? = null,
    val conditions: List<ScreenCondition> = emptyList()
) {

    /**
     * Two screens with the same id but different positions are equal, so sets and map keys merge
     * them; instanceKey tells them apart.
     */
    override fun equals(other: Any?): Boolean {
        return other is Screen && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Unlike resolvedImage, a null or blank image for the current theme is returned as is, with no
     * fallback.
     */
    fun image(): String? {
        return if (SettingsManager.isDarkMode()) {
            this.content?.imageDark
        } else {
            this.content?.image
        }
    }

    // Returns the non-blank image for the current theme, falling back to the other one
    fun resolvedImage(): String? {
        val light = this.content?.image?.takeIf { it.isNotBlank() }
        val dark = this.content?.imageDark?.takeIf { it.isNotBlank() }
        return if (SettingsManager.isDarkMode()) {
            dark ?: light
        } else {
            light ?: dark
        }
    }

    fun eventsPrefix(): String {
        // Blank counts as missing, so a content prefix of "" falls through to the top-level one.
        val nested = this.content?.eventsPrefix
        if (!nested.isNullOrBlank()) return nested
        val top = this.eventsPrefix
        if (!top.isNullOrBlank()) return top
        return when (screenType) {
            ScreenType.dynamicSingle -> "Dynamic Single Screen"
            ScreenType.dynamicMultiple -> "Dynamic Multiple Screen"
            ScreenType.dynamicMultipleChips -> "Dynamic Multiple Chips Screen"
            else -> "Dynamic Information Screen"
        }
    }

    // Key combining the screen id and its position
    val instanceKey: String
        get() = "$id#$position"
}
