package compat

import android.os.Bundle
import androidx.core.os.BundleCompat

/** Typed bundle reads that work on every API level. */
object BundleCompatHelper {
    fun <T> getParcelableList(bundle: Bundle, key: String, clazz: Class<T>): List<T>? =
        BundleCompat.getParcelableArrayList(bundle, key, clazz)
}
