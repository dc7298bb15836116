/*
 * Holds a numeric id, an untyped key and value, and an optional offset.
 */
package app.view.components

import androidx.compose.ui.geometry.Offset

class WidgetEntry(
    val id: Long,
    val key: Any,
    val value: Any,
    val layout: Offset?,
)
