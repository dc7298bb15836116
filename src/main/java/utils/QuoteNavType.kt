package utils

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavType
import app.json.JsonConfig
import com.velmerel.model.UserQuote

/**
 * A navigation argument holding a quote: in a route it travels as Gson JSON, in the arguments
 * bundle as the Parcelable quote. A missing argument is null.
 */
class QuoteNavType : NavType<UserQuote?>(isNullableAllowed = true) {

    override fun get(bundle: Bundle, key: String): UserQuote? =
        BundleCompat.getParcelable(bundle, key, UserQuote::class.java)

    override fun parseValue(value: String): UserQuote? =
        JsonConfig.getDefaultGson().fromJson(value, UserQuote::class.java)

    override fun put(bundle: Bundle, key: String, value: UserQuote?) {
        bundle.putParcelable(key, value)
    }
}
