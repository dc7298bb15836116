/*
 * Works out, as a suspending step, which pin to show for one widget and writes it into Compose
 * state that the caller shares.
 */
package widget.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.model.Widget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import app.widgets.WidgetPin

internal class PinToWidgetSuspendAction(
    private val context: Context,
    private val widget: Widget,
    private val state: MutableState<WidgetPin?>,
) {
    suspend fun run() {
        // This runs before getPin, so the read sees whatever this clears.
        PinToWidgetUseCase.clearPinIfNoWidget(context)
        val pinnedTheme = PinToWidgetUseCase.getPin()
        // The state is null unless a pin exists and the widget's type is supported.
        state.value = if (pinnedTheme != null && PinToWidgetUseCase.isSupportedType(widget.type)) pinnedTheme else null
    }
}
