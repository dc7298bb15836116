package quiz

/** The quiz kinds under the name the feed's popups use; the values are those of [quiz2.GameType]. */
typealias QuizGameType = quiz2.GameType
