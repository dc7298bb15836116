package quiz

import quiz2.QuizSummary

/**
 * Analytics properties describing the last test result: empty on a first attempt, else its score,
 * total and date.
 */
fun eventProperties(lastResult: QuizSummary?): Map<String, Any?> =
    if (lastResult == null) {
        mapOf("Previous result" to false)
    } else {
        mapOf(
            "Previous result" to true,
            "Previous score" to lastResult.success,
            "Previous total" to lastResult.total,
            "Previous date" to lastResult.date.toString(),
        )
    }
