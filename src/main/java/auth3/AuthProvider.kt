/*
 * Holds an icon resource, a provider label and an email for a signed-in account.
 */
package auth3

data class AuthProvider(
    val icon: Int,
    val account: String,
    val email: String
)
