/*
 * Fixes language choice to prefer "es-en", with the language switch always reporting false.
 */
package content.repository

import app.model.CollectionType

object ContentLanguage {
    val isDisabled: Boolean
        get() = false

    fun selectLanguage(available: List<String>): String {
        return if (available.contains("es-en")) "es-en"
        else available.firstOrNull() ?: "es-en"
    }
    
    fun matchesDefaultId(slug: String): Boolean {
        val id = CollectionType.Default.id
        // Accepts the default id alone or followed by a hyphen suffix.
        return slug == id || slug.startsWith(id + "-")
    }
}
