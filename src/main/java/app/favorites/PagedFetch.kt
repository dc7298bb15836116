package app.favorites

/**
 * Reads a remote table page by page: [fetchPage] gets the offset of each page of [pageSize] rows,
 * starting at 0, until a page comes back shorter than [pageSize]. Returns the rows of all pages in
 * order.
 */
internal suspend fun <T> fetchAllPages(
    pageSize: Long = 1000L,
    fetchPage: suspend (offset: Long) -> List<T>
): List<T> {
    val all = mutableListOf<T>()
    var offset = 0L
    while (true) {
        val page = fetchPage(offset)
        all += page
        if (page.size < pageSize) return all
        offset += pageSize
    }
}
