package routes

/** The nested graph that holds the special topic destinations ([Routes]). */
sealed class TopicRoute(private val path: String) {
    fun route(): String = path

    object Topics : TopicRoute("topics")
}
