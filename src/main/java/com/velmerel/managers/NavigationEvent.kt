/*
 * A closed set of navigation events, where each subtype carries the data its handler needs.
 */
package com.velmerel.managers

sealed class NavigationEvent {
    data object ShowSaleBottomSheet : NavigationEvent()
    data class ShowAppAd(val app: String) : NavigationEvent()
    data class ResultNavigation(val route: String) : NavigationEvent()
    data class Share(val shareType: String) : NavigationEvent()
}
