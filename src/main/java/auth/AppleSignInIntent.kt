package auth

import android.content.Intent
import app.auth.SupabaseProvider
import io.github.jan.supabase.auth.handleDeeplinks

/**
 * The Apple sign-in redirect that comes back into the app: Supabase auth reads the session out of
 * it, and the session then arrives through the auth session status (see AppleSignInHandler).
 */
class AppleSignInIntent {

    /** Hands the redirect [intent] to Supabase auth; false when it cannot be processed. */
    fun process(intent: Intent): Boolean =
        runCatching { SupabaseProvider.client().handleDeeplinks(intent) }.isSuccess
}
