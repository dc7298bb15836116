/*
 * Wraps a downloaded list with success and emptiness flags. success takes isEmpty from the list.
 * failure holds an empty list and an error message, with isEmpty false, so an empty success can be
 * told apart from a failure.
 */
package download

data class DownloadResult<T : List<Any?>>(
    val data: T,
    val isSuccess: Boolean,
    val isEmpty: Boolean,
    val error: String? = null
) {
    companion object {
        fun <T : List<Any?>> success(data: T) = DownloadResult(
            data = data,
            isSuccess = true,
            isEmpty = data.isEmpty()
        )

        fun <E> failure(error: String) = DownloadResult<List<E>>(
            data = emptyList(),
            isSuccess = false,
            isEmpty = false,
            error = error
        )
    }
}
