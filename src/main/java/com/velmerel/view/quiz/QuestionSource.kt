package com.velmerel.view.quiz

/**
 * Where a quiz question's word comes from: a read or unread quote, or an alternative pick (the
 * favourites / want-to-memorize pool, flashcards and widget quizzes).
 */
enum class QuestionSource {
    Read,
    Unread,
    Alternative,
    AlternativeFavWantMemo,
}
