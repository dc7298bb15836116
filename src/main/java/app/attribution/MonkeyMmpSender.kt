package app.attribution

import android.content.Context
import android.os.Build
import app.resources.StringRes
import app.utils.AppLogger
import com.velmerel.attribution.InstallAttributionRequest
import com.velmerel.attribution.MonkeyMmpAndroid
import com.velmerel.attribution.MonkeyMmpDevice
import com.velmerel.attribution.MonkeyMmpPayload
import com.velmerel.facts.R
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reports the install once to the mobile-measurement partner. The payload is queued in settings
 * and posted to the partner's endpoint (string resource monkey_mmp_url, partner app id in the
 * integer resource monkey_mmp_app_id); until it is delivered it stays queued. While no endpoint
 * is configured the sender is off and nothing is queued or sent.
 */
internal object MonkeyMmpSender {

    private val client by lazy { OkHttpClient() }

    private fun endpoint(): String = AppContextHolder.appContext.getString(StringRes.monkey_mmp_url)

    fun isEnabled(): Boolean = endpoint().isNotBlank() && !SettingsManager.isMonkeyMmpDone()

    /** Queues the partner payload built from [request]; an already queued payload is kept. */
    fun enqueue(context: Context, request: InstallAttributionRequest) {
        if (!isEnabled() || SettingsManager.getMonkeyMmpPendingBody() != null) return
        val installTime = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrNull()
        val locale = Locale.getDefault()
        val payload = MonkeyMmpPayload(
            installId = request.userId,
            appId = context.resources.getInteger(R.integer.monkey_mmp_app_id),
            environment = "production",
            distinctId = SettingsManager.getMixpanelDistinctId(),
            installTs = installTime?.let { Instant.ofEpochMilli(it).toString() },
            android = MonkeyMmpAndroid(
                playReferrer = request.playReferrer,
                metaReferrer = request.metaReferrers.firstOrNull(),
            ),
            device = MonkeyMmpDevice(
                model = Build.MODEL,
                os = "Android ${Build.VERSION.RELEASE}",
                lang = locale.language,
                country = locale.country,
            ),
        )
        SettingsManager.setMonkeyMmpPendingBody(AttributionJson.json().toJson(payload))
    }

    /** Posts the queued payload; on success it is dropped and the install counts as reported. */
    suspend fun sendPending() {
        val body = SettingsManager.getMonkeyMmpPendingBody() ?: return
        if (!isEnabled()) return
        val delivered = withContext(Dispatchers.IO) {
            runCatching {
                val httpRequest = Request.Builder()
                    .url(endpoint())
                    .post(body.toRequestBody("application/json".toMediaType()))
                    .build()
                client.newCall(httpRequest).execute().use { it.isSuccessful }
            }.onFailure { error ->
                AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "MMP send failed: $error") }
            }.getOrDefault(false)
        }
        if (delivered) {
            SettingsManager.setMonkeyMmpPendingBody(null)
            SettingsManager.markMonkeyMmpDone()
        }
    }
}
