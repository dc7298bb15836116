package app.themes2

import com.velmerel.model.themes.Theme3

/**
 * Filtro opcional sobre el catálogo de temas: excluye [excludedNames] y deja arriba
 * `biblelinen` + `bibleember`. Está desactivado ([isFilterEnabled] devuelve false).
 */
object ThemeFilter {

    /** Siempre desactivado. */
    internal fun isFilterEnabled(): Boolean = false

    /** Nombres excluidos siempre que el filtro está activo. */
    private val excludedNames = setOf("defaultbible", "spring6")

    /** Devuelve los temas sin cambios. */
    fun noFilter(themes: List<Theme3>, reverseOrder: Boolean = false): List<Theme3> = themes

    fun applyFilter(themes: List<Theme3>, reverseOrder: Boolean = false): List<Theme3> {
        // isFilterEnabled always returns false, so this returns the input list unchanged.
        return if (isFilterEnabled())
            filterThemes(themes, reverseOrder)
        else
            themes
    }

    fun filterThemes(themes: List<Theme3>, reverseOrder: Boolean = false): List<Theme3> {
        val desiredOrder = listOf("biblelinen", "bibleember")

        val customOrderList = themes
            .filter { it.name !in desiredOrder }

        // reverseOrder flips only the two priority themes, not the rest of the list.
        val priorityThemes = (if (reverseOrder) desiredOrder.reversed() else desiredOrder)
            .mapNotNull { name -> themes.find { it.name == name } }

        // If either priority theme is missing, both are dropped and excludedNames are kept.
        if (priorityThemes.size != desiredOrder.size) return customOrderList

        // filterNot binds to customOrderList alone, so it never touches priorityThemes.
        return priorityThemes + customOrderList
            .filterNot { it.name in excludedNames }
    }
}
