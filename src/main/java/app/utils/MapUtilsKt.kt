/*
 * Copies the entries with non-null values into a new LinkedHashMap, keeping the source iteration
 * order.
 */
package app.utils

fun <K, V> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    for ((key, value) in this) {
        if (value != null) {
            result[key] = value
        }
    }
    return result
}
