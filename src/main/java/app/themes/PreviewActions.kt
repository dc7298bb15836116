package app.themes

import android.content.Context

/**
 * Each callback receives a Context from its caller instead of holding one.
 */
class PreviewActions(val save: (Context) -> Unit, val edit: (Context) -> Unit)
