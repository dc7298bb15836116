/*
 * Holds a session's questions and replaces the whole list with an updated copy on each pick; the
 * counters read whatever list is current.
 */
package quiz2

class QuizSession(val id: String, questions: List<QuizQuestion>) {
    var questions: List<QuizQuestion> = questions
        private set

    fun pickOption(questionIndex: Int, optionIndex: Int) {
        // optionIndex indexes options, not getShuffledOptions, and an out-of-range value stores a
        // null pick; an out-of-range questionIndex throws IndexOutOfBoundsException.
        questions = questions.toMutableList().also { it[questionIndex] = it[questionIndex].copy(pickedOption = it[questionIndex].options.getOrNull(optionIndex)) }
    }

    fun countCorrectAnswers(): Int {
        // Questions without a pick are skipped, even when selfRated is true.
        return questions.count { it.pickedOption != null && it.isAnsweredCorrectly() }
    }

    fun countAnsweredQuestions(): Int {
        return questions.count { it.pickedOption != null }
    }

}
