package nf

import android.os.Build
import com.velmerel.cheerleader.BuildConfig

/** The device and app details appended to feedback emails. */
object DeviceInfo {

    fun getSummary(): String =
        "App version: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
