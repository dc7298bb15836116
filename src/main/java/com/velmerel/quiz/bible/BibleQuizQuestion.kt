/*
 * Holds one quiz question with its answer options, looking up an option's text by id and wrapping
 * the question in typographic quotes by category.
 */
package com.velmerel.quiz.bible

data class BibleQuizQuestion(
    val id: Int,
    val question: String,
    val answers: List<BibleQuizAnswerOption>,
    val correctAnswerId: String,
    val explanation: String,
    val categoryType: BibleQuizType,
    val categoryTitle: String,
    val quote: String?
) {
    /**
     * Empty when no option carries correctAnswerId; if ids repeat, the first match wins.
     */
    val correctAnswerText: String
        get() = answers.firstOrNull { it.id == correctAnswerId }?.text.orEmpty()

    fun getAnswerText(optionId: String): String? = answers.firstOrNull { it.id == optionId }?.text

    // Scripture & History questions are not wrapped in typographic quotes.
    val quotedQuestion: String
        get() = if (categoryType == BibleQuizType.ScriptureAndHistory) question else "“$question”"
}
