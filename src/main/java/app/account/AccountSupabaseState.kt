/*
 * Immutable account screen state, holding the progress flag, the signed-in provider and a close
 * flag.
 */
package app.account

import auth3.AuthProvider

data class AccountSupabaseState(
    val showProgress: Boolean = false,
    val provider: AuthProvider? = null,
    val close: Boolean = false,
)
