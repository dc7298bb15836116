package utils

/** Checks on the store products a paywall shows. */
object ProductChecks {

    /** True once the store details of both products have loaded. */
    fun bothAvailable(first: Any?, second: Any?): Boolean = first != null && second != null
}
