/*
 * One rule row on the info screen: a drawable resource id and its localized text.
 */
package challenge

data class ChallengeRule(
    val icon: Int,
    val text: String,
)
