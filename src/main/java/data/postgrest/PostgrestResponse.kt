/*
 * Holds a PostgREST response body and client, reading Content-Range once; it is null when the
 * header is absent.
 */
package data.postgrest

import io.github.jan.supabase.postgrest.Postgrest
import io.ktor.http.Headers

class PostgrestResponse(
    val data: String,
    private val headers: Headers,
    val postgrest: Postgrest
) {
    private val contentRange: String? = headers["Content-Range"]
}
