package compat

import android.os.Bundle

/** The parcelable list stored under [key], read the same way on every API level. */
fun <T> Bundle.getParcelableList(key: String, clazz: Class<T>): List<T>? =
    BundleCompatHelper.getParcelableList(this, key, clazz)
