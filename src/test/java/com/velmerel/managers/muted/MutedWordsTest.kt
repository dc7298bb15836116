/*
 * Checks that words muted with MutedManager keep quotes out of QuotesManager.loadCategories for
 * the "nature" topic. A muted word hides only quotes that contain it as a whole word. Muting the
 * words of several quotes still leaves a non-empty list without them.
 */
package com.velmerel.managers.muted

import com.velmerel.managers.QuotesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MutedWordsTest {
    // The muted words outlive the test in the app's preferences, so they are taken back.
    @After
    fun unmute() = MutedManager.getMutedItems().forEach { MutedManager.removeMuted(it) }

    @Test
    fun quotesWithAMutedWordNoLongerComeIntoTheFeed() {
        val honey = "Honey stored in a sealed jar can keep for years."
        // The honey quote is confirmed present first, so its absence afterwards comes from the
        // mute.
        assertTrue(QuotesManager.loadCategories(listOf("nature")).any { it.quote == honey })
        // What AddMuteScreen saves.
        MutedManager.addWord("honey")
        val after = QuotesManager.loadCategories(listOf("nature"))
        assertTrue(after.isNotEmpty())
        assertTrue(after.none { it.quote == honey })
    }

    @Test
    fun aMutedWordHidesOnlyWholeWords() {
        // "Octopuses have three hearts." stays when "heart" is muted.
        MutedManager.addWord("heart")
        // "hearts" contains "heart" but is kept.
        assertTrue(QuotesManager.loadCategories(listOf("nature")).any { it.quote.contains("hearts") })
    }

    @Test
    fun mutingEveryQuoteOfATopicStillGivesAFeedWithoutThem() {
        listOf("hearts", "honey", "bamboo").forEach { MutedManager.addWord(it) }
        val quotes = QuotesManager.loadCategories(listOf("nature"))
        assertTrue(quotes.isNotEmpty())
        // The regex ignores case, so a capitalised "Honey" still counts as a leak.
        assertEquals(emptyList<String>(), quotes.map { it.quote }.filter { Regex("hearts|honey|bamboo", RegexOption.IGNORE_CASE).containsMatchIn(it) })
    }
}
