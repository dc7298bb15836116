package auth

/**
 * Data class để chứa thông tin OAuth token từ Supabase deeplink
 */
data class SupabaseAppleDeeplink(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Long,
    val tokenType: String,
    val email: String,
    val userId: String,
)
