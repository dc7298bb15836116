/*
 * Describes one favorite change for a quote, adding when isAdding is true, otherwise removing.
 */
package app.view.components

data class FavoriteToggle(
    val id: Int,
    val quoteId: String,
    val isAdding: Boolean,
)
