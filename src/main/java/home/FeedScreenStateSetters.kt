package home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Marks the advent popup of the feed as shown. */
internal fun setAdventShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

/** Marks the favorites hint of the feed as shown. */
internal fun setFavoritesShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

/** After [delayMillis], closes whichever of the tab bar tooltips is open. */
internal fun scheduleTooltipHide(scope: CoroutineScope, tooltipState: TooltipStateHolder, delayMillis: Long) {
    scope.launch {
        delay(delayMillis)
        listOf(tooltipState.practiceTooltipState, tooltipState.statsTooltipState, tooltipState.categoriesTooltipState)
            .filter { it.isExpanded }
            .forEach { it.dismiss() }
    }
}
