package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * The layers [CircularRevealStack] draws, bottom first. A pushed layer is revealed from the origin
 * registered for its key, and the layers below it are dropped once the reveal has finished.
 */
class LayerStack<T : Any>(initialValue: T) {
    private var nextId = 0L

    private val entries = mutableStateListOf(WidgetEntry(nextId++, initialValue, initialValue, null))

    // Reveal origins in root coordinates, by key.
    private val origins = mutableMapOf<Any, Offset>()

    /** Where the stack itself sits in the root, set when it is placed. */
    var origin by mutableStateOf(Offset.Zero)

    val layers: List<WidgetEntry>
        get() = entries

    /** The value of the top layer. */
    @Suppress("UNCHECKED_CAST")
    val currentValue: T
        get() = entries.last().value as T

    fun isTopLayer(entry: WidgetEntry): Boolean = entries.lastOrNull()?.id == entry.id

    /** Remembers [position] (in root coordinates) as the reveal origin of the layers pushed for [key]. */
    fun registerOrigin(key: Any, position: Offset) {
        origins[key] = position
    }

    /**
     * Puts [value] on top, revealed from the origin registered for [key] (relative to the stack), or
     * shown at once when none was registered. When the top layer does not show [previous], it is
     * laid below first, so the reveal uncovers the frame it replaces.
     */
    fun pushLayer(value: T, key: Any, previous: T) {
        if (entries.lastOrNull()?.value != previous) {
            entries.add(WidgetEntry(nextId++, key, previous, null))
        }
        val layout = origins[key]?.let { it - origin }
        entries.add(WidgetEntry(nextId++, key, value, layout))
    }

    /** Drops every layer below [entry]. */
    fun removeLayersBelow(entry: WidgetEntry) {
        val index = entries.indexOfFirst { it.id == entry.id }
        if (index > 0) entries.removeRange(0, index)
    }
}
