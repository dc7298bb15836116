/*
 * Lists three widget categories; allValues hands every caller the same cached array.
 */
package com.velmerel.view.widget

enum class WidgetCategory {
    Content, Theme, Options;

    companion object {
        private val cachedValues = entries.toTypedArray()

        fun allValues(): Array<WidgetCategory> = cachedValues
    }
}
