package app.loading.dots

/** One animated step line with an icon, a title and a subtitle. */
private data class HtwAnimatedStep(
    val icon: Int,
    val title: String,
    val subtitle: String,
    val lineThrough: Boolean = false,
)
