package app.auth

import java.util.UUID

/** The Supabase account a sign-in returned: its user id and email, kept by LoginPreferences. */
data class SupabaseResponse(
    val userId: UUID,
    val email: String?,
)
