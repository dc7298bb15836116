/*
 * Plain row shape for one quote as it appears in a collection.
 */
package app.content

data class CollectionQuote(
    val collectionId: String,
    val quoteId: String,
    val quote: String,
    val createdAt: Long,
    val namePlaceholder: String?
)
