package com.velmerel.view.quiz

/**
 * The quiz store registered in AppContextHolder's services (summaries, sessions, test result),
 * under the name its users look it up by.
 */
typealias QuizRepository = quiz2.QuizStore
