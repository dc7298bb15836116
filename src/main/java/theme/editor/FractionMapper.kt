/*
 * Converts between a fraction and a FontScale entry, with each entry taken as an equal step.
 */
package theme.editor

import app.model.FontScale
import kotlin.math.roundToInt

class FractionMapper {
    fun valueAt(fraction: Float): FontScale =
        FontScale.entries.let { entries ->
            entries[((fraction * entries.size).roundToInt() - 1).coerceIn(0, entries.size - 1)]
        }

    fun fractionOf(value: FontScale): Float =
        (1f / FontScale.entries.size) * (value.ordinal + 1)
}
