package quizdata

import quiz2.QuizSummary

/** Analytics parameters of the level test: whether it was taken and, if so, its score. */
fun quizEventParams(summary: QuizSummary?): Map<String, Any?> =
    if (summary == null) {
        mapOf("Test Completed" to false)
    } else {
        mapOf(
            "Test Completed" to true,
            "Correct Answers" to summary.success,
            "Total Questions" to summary.total,
        )
    }
