package quiz2

/**
 * The quiz store registered in AppContextHolder's services, under the name its users look it up by.
 */
typealias QuizRepository = QuizStore
