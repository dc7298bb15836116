package com.velmerel.managers

import com.velmerel.model.Font

/**
 * The font catalog for the theme editor screens, read through [FontsManager] with the
 * application context.
 */
class FontManager {

    private val fontsManager = FontsManager(AppContextHolder.context)

    /** Every catalog font, mapped to its font file, in catalog order. */
    val fonts: Map<Font, String>
        get() = fontsManager.listFonts().associateWith { it.file }

    /** The catalog font whose key matches [fontKey] (case ignored); null when none does. */
    fun findFont(fontKey: String): Font? = fontsManager.findFont(fontKey)
}
