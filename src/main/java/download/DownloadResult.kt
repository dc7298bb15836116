package download

data class DownloadResult(
    val data: List<Any>,
    val isSuccess: Boolean,
    val isEmpty: Boolean,
    val error: String? = null
) {
    companion object {
        fun success(data: List<Any>) = DownloadResult(
            data = data,
            isSuccess = true,
            isEmpty = data.isEmpty()
        )

        /**
         * A failure reports isEmpty as false, so isEmpty only carries meaning when isSuccess is
         * true.
         */
        fun failure(error: String) = DownloadResult(
            data = emptyList(),
            isSuccess = false,
            isEmpty = false,
            error = error
        )
    }
}
