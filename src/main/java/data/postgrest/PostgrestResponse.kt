package data.postgrest

import io.github.jan.supabase.postgrest.Postgrest as ClientConfig
import io.ktor.http.Headers as RequestContextHolder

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
