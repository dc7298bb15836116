package app.attribution

import android.content.Context
import android.net.Uri
import app.utils.AppLogger
import com.facebook.FacebookSdk
import com.velmerel.attribution.MetaReferrerPayload

/**
 * Reads Meta's install referrer from the content providers of the Facebook, Instagram and
 * Facebook Lite apps, queried with this app's Facebook app id. Apps that are not installed, or
 * that have no referrer for this app, add nothing.
 */
class MetaReferrerReader(private val context: Context) {

    fun readPayloads(): List<MetaReferrerPayload> {
        // Without a configured Facebook app id there is nothing to ask for.
        val appId = runCatching { FacebookSdk.getApplicationId() }.getOrNull()
        if (appId.isNullOrBlank()) return emptyList()
        return providers.mapNotNull { provider -> read(provider, appId) }
    }

    private fun read(provider: String, appId: String): MetaReferrerPayload? = runCatching {
        val uri = Uri.parse("content://$provider/$appId")
        context.contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val referrerIndex = cursor.getColumnIndex(COLUMN_REFERRER)
            val referrer = if (referrerIndex >= 0) cursor.getString(referrerIndex) else null
            if (referrer.isNullOrBlank()) return@use null
            val clickIndex = cursor.getColumnIndex(COLUMN_IS_CT)
            val timeIndex = cursor.getColumnIndex(COLUMN_TIMESTAMP)
            MetaReferrerPayload(
                provider = provider,
                installReferrer = referrer,
                isClickThrough = if (clickIndex >= 0 && !cursor.isNull(clickIndex)) cursor.getInt(clickIndex) else null,
                actualTimestamp = if (timeIndex >= 0 && !cursor.isNull(timeIndex)) cursor.getLong(timeIndex) else null,
            )
        }
    }.onFailure { error ->
        AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Meta referrer read failed for $provider: $error") }
    }.getOrNull()

    private companion object {
        const val COLUMN_REFERRER = "install_referrer"
        const val COLUMN_IS_CT = "is_ct"
        const val COLUMN_TIMESTAMP = "actual_timestamp"
        val columns = arrayOf(COLUMN_REFERRER, COLUMN_IS_CT, COLUMN_TIMESTAMP)
        val providers = listOf(
            "com.facebook.katana.provider.InstallReferrerProvider",
            "com.instagram.contentprovider.InstallReferrerProvider",
            "com.facebook.lite.provider.InstallReferrerProvider",
        )
    }
}
