/*
 * Pairs a widget category type with the class used to build its provider ComponentName.
 */
package widget.screens

import app.model.CategoryType

data class WidgetDefinition(val type: CategoryType, val componentClass: Class<*>)
