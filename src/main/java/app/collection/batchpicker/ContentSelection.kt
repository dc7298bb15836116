/*
 * Immutable selection state: every operation returns a new ContentSelection, so callers must keep
 * the returned value.
 */
package app.collection.batchpicker

data class ContentSelection(
    val isActive: Boolean = false,
    val selectedIds: Set<String> = emptySet()
) {
    /**
     * Both activate and deactivate start again with an empty selectedIds.
     */
    fun activate(): ContentSelection = ContentSelection(isActive = true)

    fun deactivate(): ContentSelection = ContentSelection(isActive = false)

    fun hasSelectedIds(): Boolean = selectedIds.isNotEmpty()

    fun containsId(id: String): Boolean = selectedIds.contains(id)

    fun toggleId(id: String): ContentSelection {
        // While the selection is inactive, toggling returns this unchanged.
        if (!isActive) return this
        val newSelection = if (selectedIds.contains(id)) {
            selectedIds - id
        } else {
            selectedIds + id
        }
        return copy(selectedIds = newSelection)
    }

    fun intersectWith(availableIds: Set<String>): ContentSelection =
        copy(selectedIds = selectedIds.intersect(availableIds))
}
