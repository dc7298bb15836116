package quiz

/** The quiz kinds under the name the collection screens use; the values are those of [quiz2.GameType]. */
typealias QuizType = quiz2.GameType
