/*
 * Read-action row; getEffectiveReadAt uses createdAt while readUpdatedAt is still 0, the column
 * default.
 */
package app.content

data class ReadActionRelation(
    val quoteId: String,
    val quote: String,
    val createdAt: Long,
    val readUpdatedAt: Long,
    val read: Int
) {
    fun getEffectiveReadAt() = if (readUpdatedAt > 0) readUpdatedAt else createdAt
}
