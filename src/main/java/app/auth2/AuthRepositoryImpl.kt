/*
 * Implements AuthRepository over a supabase Auth client, keeping its session manager.
 */
package app.auth2

import io.github.jan.supabase.auth.Auth

class AuthRepositoryImpl(
    private val gotrue: Auth,
): AuthRepository {

    private val sessionStore = gotrue.sessionManager
}
