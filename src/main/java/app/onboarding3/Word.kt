package app.onboarding3

import app.onboarding.WordLevel

/** The level-quiz words are the entries of [WordLevel]. */
typealias Word = WordLevel

/** Display text of the word. */
val Word.titleRes: Int get() = code

val Word.textRes: Int get() = code

fun Word.displayName(): Int = code
