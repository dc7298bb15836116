/*
 * Pairs a theme with whether the user has currently selected it.
 */
package app.themes.random

import com.velmerel.model.themes.Theme3

data class RandomTheme(
    val theme: Theme3,
    val isSelected: Boolean,
)
