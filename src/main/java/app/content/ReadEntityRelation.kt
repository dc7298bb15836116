/*
 * Plain row shape for a read quote: its id, text and creation time.
 */
package app.content

data class ReadEntityRelation(val quoteId: String, val quote: String, val createdAt: Long)
