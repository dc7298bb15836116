package app.subscription

import java.net.URI

/** True if [host] is an https URL whose host is non-empty and not an `.invalid` domain. */
fun isValidHost(host: String): Boolean {
  // An unparsable string returns false instead of throwing.
  val uri = runCatching { URI(host.trim()) }.getOrNull() ?: return false
  // Lowercasing and trimming dots makes "Api.Test.INVALID." match. A missing host becomes "" and
  // fails.
  val hostName = uri.host?.lowercase()?.trim('.') ?: ""
  val schemeValid = uri.scheme.equals("https", ignoreCase = true)
  return schemeValid && hostName.isNotEmpty() && hostName != "invalid" && !hostName.endsWith(".invalid")
}

/**
 * Computed once, when the file is initialised.
 */
val isBaseUrlValid: Boolean = isValidHost("https://api.backend.example")
