/*
 * Flat record combining a quote's text with its remote content fields.
 */
package app.content.db

data class RemoteContentRelation(
    val quoteId: String,
    val quote: String,
    val createdAt: Long,
    val origin: String,
    val source: String,
    val contentIndex: String,
)
