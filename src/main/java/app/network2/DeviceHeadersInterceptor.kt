/*
 * Stamps every outgoing request with fixed device headers: the OS name, the Android SDK level as
 * text, and an app version string; header() replaces any same-named value.
 */
package app.network2

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("MT-OS", "android")
            .header("MT-OS-VERSION", Build.VERSION.SDK_INT.toString())
            .header(
                "MT-APP-VERSION",
                "5.16.1 (1000752)"
            )
            .build()
        return chain.proceed(request)
    }
}
