/*
 * Handles the broadcast sent after a widget is pinned. It stores any new widget ids of the
 * selected type, applies the pending pin, refreshes the shown list and scrolls the pager to the
 * new widget. The Compose state passed in is shared with the screen: it reads widgetTypeState and
 * writes the flags and the list. widgetTypeState must hold a type when the broadcast arrives, or
 * the broadcast is ignored.
 */
package widget.screens

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Widget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import app.model.CategoryType
import app.resources.StringRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinnedWidgetReceiver(
    private val appWidgetManager: AppWidgetManager,
    private val pinnedFlag: MutableState<Boolean>,
    private val pendingFlag: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val widgetTypeState: MutableState<CategoryType?>,
    private val context: Context,
    private val widgetListState: MutableState<List<Widget>>,
    private val listState: PagerState,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != "com.velmerel.action.WIDGET_PINNED_CONFIG") return
        // With no type selected, nothing is stored and no flags change.
        val type = widgetTypeState.value ?: return
        val componentName = ComponentName(ctx, getWidgetProviderClass(type))
        val ids = appWidgetManager.getAppWidgetIds(componentName)
        val widgets = WidgetManager.loadWidgets().toMutableList()
        // Ids the provider reports but the stored list lacks are new. For example, provider ids
        // [3, 7, 9] with 3 and 7 stored give [9].
        val newIds = ids.filter { WidgetManager.findWidget(it) == null }
        
        var pinnedId: Int? = null
        if (newIds.isNotEmpty()) {
            // The last new id counts as the pinned one, so with several new ids only the last is
            // scrolled to.
            pinnedId = newIds.lastOrNull()
            newIds.forEach { id ->
                widgets.add(WidgetManager.createWidget(context, appWidgetManager, id))
            }
            // Widgets are saved only when some were added.
            WidgetManager.saveWidgets(widgets)
        }
        
        // The pending pin and the flags are applied even when no new id was found.
        PinToWidgetUseCase.applyPendingPin(ctx)
        pinnedFlag.value = true
        pendingFlag.value = false
        
        // The list is reloaded after saving so it includes the new widgets, then narrowed to the
        // selected type.
        val updatedWidgets = WidgetManager.loadWidgets().filter { it.type == type }
        widgetListState.value = updatedWidgets
        
        Toast
            .makeText(ctx, StringRes.widget_pinned, Toast.LENGTH_SHORT)
            .show()
        
        // indexOfFirst gives -1 when pinnedId is null or not in the filtered list, and then no
        // scroll happens.
        val pinnedIndex = widgetListState.value.indexOfFirst { it.id == pinnedId }
        if (pinnedIndex >= 0) {
            // The animated scroll suspends, so it is launched in the scope because onReceive
            // cannot suspend.
            scope.launch {
                val scrollAction = ScrollToPinnedWidgetAction(listState = listState, index = pinnedIndex)
                scrollAction.run()
            }
        }
    }
}

/** The provider class of the widget type, among the widgets the app offers. */
private fun getWidgetProviderClass(type: CategoryType): Class<*> =
    getAvailableWidgets().first { it.type == type }.componentClass
