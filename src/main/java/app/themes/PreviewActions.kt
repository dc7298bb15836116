package app.themes

import com.velmerel.model.themes.Theme3

/**
 * Each callback receives the theme to act on from its caller instead of holding one.
 */
class PreviewActions(val save: (Theme3) -> Unit, val edit: (Theme3) -> Unit)
