/*
 * Resolves the privacy policy and terms links from remote configuration, passing the bundled
 * string resource as the fallback, with LegalUrls forwarding to the extensions.
 */
package app.utils

import android.content.Context
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.resources.StringRes

fun Context.getPrivacyPolicyUrl(): String {
    // The resource is read on every call, before the cache lookup.
    val default = getString(StringRes.privacy_policy_url)
    return AbTestRemoteCache.getStringForKey(RemoteConfigKey.PrivacyPolicyUrl, default)
}

fun Context.getTermsUrl(): String {
    val default = getString(StringRes.terms_and_conditions_url)
    return AbTestRemoteCache.getStringForKey(RemoteConfigKey.TermsAndConditionsUrl, default)
}

object LegalUrls {
    fun getPrivacyPolicyUrl(context: Context): String = context.getPrivacyPolicyUrl()

    fun getTermsUrl(context: Context): String = context.getTermsUrl()
}
