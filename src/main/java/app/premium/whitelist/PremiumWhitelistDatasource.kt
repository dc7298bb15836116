/*
 * Wraps ContentApi and forwards the whitelist request with the endpoint first and the user ID
 * second.
 */
package app.premium.whitelist

import app.content.data.ContentApi

class PremiumWhitelistDatasource(
    private val service: ContentApi
) {
    suspend fun fetch(
        userId: String,
        endpoint: String
    ) = service.getPremiumWhitelist(
        endpoint,
        userId
    )
}
