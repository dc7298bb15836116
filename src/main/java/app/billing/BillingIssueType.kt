/*
 * Billing-issue states and their stored strings; fromValue gives null for null or unknown text.
 */
package app.billing

enum class BillingIssueType(val value: String) {
    GracePeriod("grace_period"),
    AccountHold("account_hold");

    companion object {
        fun fromValue(value: String?): BillingIssueType? {
            return entries.find { it.value == value }
        }
    }
}
