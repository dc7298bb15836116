/*
 * Picks a quiz deck in three steps: drop questions seen today unless too few remain, cap each
 * category at three picks, then reorder so adjacent questions differ in category where possible.
 * The first two steps fall back to their wider input when the narrower result has fewer than count
 * questions. One Random drives every shuffle, so a seeded Random repeats the selection.
 */
package com.velmerel.quiz.bible

import kotlin.random.Random

object QuestionSelector {
    fun selectQuestions(
        all: List<BibleQuizQuestion>,
        seenToday: Set<Int>,
        count: Int,
        random: Random
    ): List<BibleQuizQuestion> {
        val candidates = excludeSeen(all, seenToday, count)
        val balanced = balanceByCategory(candidates, count, random)
        return interleaveCategories(balanced, count)
    }

    private fun excludeSeen(
        all: List<BibleQuizQuestion>,
        seenToday: Set<Int>,
        count: Int
    ): List<BibleQuizQuestion> {
        val unseen = all.filter { it.id !in seenToday }
        return if (unseen.size >= count) unseen else all
    }

    private fun balanceByCategory(
        list: List<BibleQuizQuestion>,
        count: Int,
        random: Random
    ): List<BibleQuizQuestion> {
        val grouped = list.groupBy { it.categoryType }
        val perCategory = 3 // at most 3 questions per category
        val balanced = grouped.values.flatMap { it.shuffled(random).take(perCategory) }
        // With three categories the cap yields at most 9 questions, so a count of 10 falls back to
        // shuffling the whole list.
        return if (balanced.size >= count) balanced.shuffled(random) else list.shuffled(random)
    }

    private fun interleaveCategories(list: List<BibleQuizQuestion>, count: Int): List<BibleQuizQuestion> {
        val pool = list.toMutableList()
        val result = mutableListOf<BibleQuizQuestion>()
        // Takes the first remaining question whose category differs from the last one added, else
        // the head of the pool; the result holds at most count questions.
        repeat(minOf(count, pool.size)) {
            val previous = result.lastOrNull()?.categoryType
            val idx = pool.indexOfFirst { it.categoryType != previous }
            result.add(pool.removeAt(if (idx >= 0) idx else 0))
        }
        return result
    }
}
