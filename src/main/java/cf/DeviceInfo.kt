package cf

import android.os.Build

object DeviceInfo {

    // POST_NOTIFICATIONS became a runtime permission in Android 13 (API 33).
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
