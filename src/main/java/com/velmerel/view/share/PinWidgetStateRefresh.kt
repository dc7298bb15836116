/*
 * Drops a stored pin when no widget exists, then writes whether the activity's quote is pinned
 * into the Compose state that the share menu is keyed on.
 */
package com.velmerel.view.share

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.widgets.usecases.PinToWidgetUseCase

/** Refreshes the widget-pinned state for the current quote. */
internal class PinWidgetStateRefresh(
    private val context: Context,
    private val activity: ShareActivity,
    private val widgetPinned: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Clearing first makes a stale pin with no widget read as unpinned.
        PinToWidgetUseCase.clearPinIfNoWidget(context)
        widgetPinned.value =
            PinToWidgetUseCase.isPinnedQuote(activity.quote)
    }
}
