package com.velmerel.managers.muted

import ui.c_2

/**
 * Each entry under topics carries category slugs, quote ids and quote texts; keywords may be
 * absent.
 */
data class MutedTopicSnapshot(
    @c_2("stamp") val stamp: String,
    @c_2("topics") val topics: Map<String, Topic>,
) {
    data class Topic(
        @c_2("categorySlugs") val categorySlugs: List<String>,
        @c_2("quoteIds") val quoteIds: List<String>,
        @c_2("quoteTexts") val quoteTexts: List<String>,
        @c_2("keywords") val keywords: List<String>?,
    )
}
