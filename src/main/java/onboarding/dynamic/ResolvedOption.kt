/*
 * Option with display strings resolved, matched to its source by id.
 */
package onboarding.dynamic

data class ResolvedOption(
    val id: String,
    val text: String,
    val openText: Boolean,
    val openTextPlaceholder: String,
)
