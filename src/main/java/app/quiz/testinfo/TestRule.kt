/*
 * Pairs an icon identifier with the rule text shown beside it.
 */
package app.quiz.testinfo

internal data class TestRule(
    val icon: Int,
    val text: String,
)
