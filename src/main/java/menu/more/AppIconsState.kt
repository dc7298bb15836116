/*
 * Immutable snapshot of the icon screen: the selected icon, a list that may hold nulls, and an
 * activation flag.
 */
package menu.more

import com.velmerel.model.AppIcon

data class AppIconsState(
    val selected: AppIcon,
    val icons: List<AppIcon?>,
    val isActivated: Boolean
)
