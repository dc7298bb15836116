package utils

/** Analytics form of a flag: "Yes" or "No". */
fun Boolean.asYesNo(): String = if (this) "Yes" else "No"

/** The same properties without the entries whose value is null. */
fun <K, V : Any> Map<K, V?>.withoutNulls(): Map<K, V> =
    mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
