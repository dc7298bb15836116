/*
 * Exposes a singleton with one validation hook that accepts an Android Context and returns
 * nothing.
 */
package app.themes3

import android.content.Context

object ContextValidator {
    fun validateContext(context: Context) {
    }
}
