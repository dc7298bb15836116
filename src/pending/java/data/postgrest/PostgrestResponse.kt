package data.postgrest

import ks.ClientConfig
import pt.RequestContextHolder

class PostgrestResponse(
    val data: String,
    private val headers: RequestContextHolder,
    val postgrest: ClientConfig
) {
    /**
     * Read once at construction and may be null.
     */
    private val contentRange: String? = headers["Content-Range"]
}
