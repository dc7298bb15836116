/*
 * Describes one navigation entry: where it leads, its title string resource and an item count.
 */
package app.mute.ui

internal data class MutedNavigationRow(
    val destination: MutedDestination,
    @androidx.annotation.StringRes val title: Int,
    val count: Int,
)
