/*
 * Builds request URLs by joining a host and an endpoint path with a slash.
 */
package endpoints

fun getBaseUrl(): String {
    return "https://function.example/"
}

fun ApiEndpoint.buildUrl(host: String = "https://accounts.example/v1"): String {
    return listOf(host, path).joinToString("/")
}
