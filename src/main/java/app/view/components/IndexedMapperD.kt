package app.view.components

import model.VocabularyState

/**
 * Maps an item index to the result of [mapper] for the item at that index.
 */
class IndexedMapperD(
    private val mapper: (VocabularyState) -> Any?,
    private val items: List<VocabularyState>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException from the list lookup.
     */
    override fun invoke(index: Int): Any? {
        return mapper(items[index])
    }
}
