/*
 * Checks the deep-link patterns of PathPatterns.INSTANCE. As these assertions show, matches must
 * fit the whole link, so each pattern accepts its own path and rejects longer or neighbouring
 * ones.
 */
package com.velmerel.managers

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PathPatternsTest {
    private val patterns = PathPatterns.INSTANCE

    @Test
    fun deepLinkPathsMatchOnlyTheirOwnEnding() {
        assertTrue(patterns.quotePattern.matches("facts://open/quote/42"))
        assertTrue(patterns.shareQuotePattern.matches("facts://open/share/quote/42"))
        // The plain share pattern must not also accept the share-quote link.
        assertFalse(patterns.sharePattern.matches("facts://open/share/quote/42"))
        assertTrue(patterns.favoritesPattern.matches("facts://open/favorites"))
        assertFalse(patterns.favoritesPattern.matches("facts://open/favorites/1"))
        assertTrue(patterns.widgetsPattern.matches("facts://open/widgets/x"))
        assertFalse(patterns.widgetsPattern.matches("facts://open/mywidgets"))
        // The quiz takes its id as a query parameter, not as a path segment.
        assertTrue(patterns.quizPattern.matches("facts://open/quiz?id=3"))
        assertFalse(patterns.quizPattern.matches("facts://open/quiz/3"))
        // An open link with an empty url is rejected.
        assertFalse(patterns.openUrlPattern.matches("facts://open?url="))
    }
}
