/*
 * Describes, per app flavor, which content topics a user can mute and how each topic is
 * recognized: by category slugs, by keyword lists, or by both. create turns a flavor string into a
 * catalog with its topic mappings, whether authors can be muted, a short list of suggested authors
 * and the kind of content shown. mappedTopics and getKeywordsFor read those mappings, and keywords
 * fall back to the topic's own list when a mapping gives none. default exposes one lazily built
 * catalog for the "facts" flavor.
 */
package com.velmerel.managers.muted

/**
 * Being a data class, two catalogs compare equal when all four fields match, so separate create
 * calls for one flavor yield equal but distinct objects.
 */
data class MutedContentCatalog(
    val topicMappings: List<TopicMapping>,
    val supportsAuthors: Boolean,
    val topMutedAuthors: List<String>,
    val contentKind: ContentKind,
) {
    /**
     * Names what the flavor's items are; a catalog holds exactly one of these.
     */
    enum class ContentKind {
        Quotes,
        Affirmations,
        Facts,
        Words,
    }

    /**
     * A null keywords list means the topic's own keywords apply. An empty slug list with null
     * keywords leaves the topic out of mappedTopics.
     */
    data class TopicMapping(
        val topic: MutedTopicCategory,
        val categorySlugs: List<String>,
        val keywords: List<String>? = null,
    )

    /**
     * Returns an empty list when the topic has no mapping in this catalog, as well as when its
     * mapping lists no slugs.
     */
    fun getCategorySlugs(topic: MutedTopicCategory): List<String> = topicMappings.find { it.topic == topic }?.categorySlugs.orEmpty()

    /**
     * Recomputed on each read, keeping mapping order. For "iam", Politics has no slugs and null
     * keywords, so the result is Explicit then Religion; for an unknown flavor all three mappings
     * are empty and the result is empty.
     */
    val mappedTopics: List<MutedTopicCategory>
        get() =
            topicMappings
                .filter { mapping ->
                    mapping.categorySlugs.isNotEmpty() || mapping.keywords != null
                }.map { it.topic }

    // Falls back to the topic's own keywords when the mapping defines none.
    fun getKeywordsFor(topic: MutedTopicCategory): List<String> = topicMappings.find { it.topic == topic }?.keywords ?: topic.keywords

    companion object {
        const val MAX_TOPICS = 8

        // A trailing '*' marks a prefix match.
        private val religiousKeywords: List<String> =
            listOf(
                "jesus",
                "christ",
                "christian*",
                "bible*",
                "biblical",
                "scripture*",
                "gospel*",
                "church",
                "churches",
                "religion*",
                "religious",
                "pope",
                "popes",
                "vatican",
                "catholic*",
                "protestant*",
                "priest*",
                "monk",
                "monks",
                "nun",
                "nuns",
                "islam*",
                "muslim*",
                "quran",
                "allah",
                "jewish",
                "jews",
                "judaism",
                "torah",
                "buddhis*",
                "hindu*",
                "prayer",
                "prayers",
                "worship*",
                "satan*",
                "crucif*",
                "amen",
            )

        /**
         * Builds a new catalog on every call, and flavor matching is exact and case-sensitive.
         * "vocabulary" and "silbo" share one catalog, while any other string gets Explicit,
         * Religion and Politics with no slugs or keywords and Affirmations as content kind. In
         * "facts", Politics adds extra terms to the topic's own keywords, while Religion uses
         * religiousKeywords alone. "biblewidgets" has no Religion mapping, so getCategorySlugs
         * returns an empty list for it and getKeywordsFor falls back to the topic's keywords.
         */
        fun create(flavor: String): MutedContentCatalog =
            when (flavor) {
                "motivation" ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, listOf("unfiltered-motivation-nsfw")),
                                TopicMapping(
                                    MutedTopicCategory.Religion,
                                    listOf(
                                        "bible",
                                        "devotional",
                                        "faith",
                                        "god",
                                        "christianity",
                                        "spiritual",
                                        "buddhism",
                                        "hinduism",
                                        "jewish",
                                        "quran",
                                        "taoism",
                                    ),
                                ),
                                TopicMapping(MutedTopicCategory.Politics, listOf("republicans", "democrats")),
                            ),
                        supportsAuthors = true,
                        topMutedAuthors = listOf("Billie Eilish", "Elon Musk", "Tupac", "Michelle Obama"),
                        contentKind = ContentKind.Quotes,
                    )
                "iam" ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, listOf("feeling-sassy", "boost-your-sexual-confidence")),
                                TopicMapping(MutedTopicCategory.Religion, listOf("practice-christianity", "faith")),
                                TopicMapping(MutedTopicCategory.Politics, emptyList()),
                            ),
                        supportsAuthors = false,
                        topMutedAuthors = emptyList(),
                        contentKind = ContentKind.Affirmations,
                    )
                "facts" ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, listOf("sex")),
                                TopicMapping(MutedTopicCategory.Religion, emptyList(), religiousKeywords),
                                TopicMapping(
                                    MutedTopicCategory.Politics,
                                    emptyList(),
                                    MutedTopicCategory.Politics.keywords +
                                        listOf(
                                            "white house",
                                            "parliament*",
                                            "prime minister",
                                            "dictator*",
                                        ),
                                ),
                            ),
                        supportsAuthors = false,
                        topMutedAuthors = emptyList(),
                        contentKind = ContentKind.Facts,
                    )
                "biblewidgets" ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, emptyList()),
                                TopicMapping(MutedTopicCategory.Politics, emptyList()),
                                TopicMapping(MutedTopicCategory.ContemporaryPreachers, listOf("contemporary-preachers")),
                            ),
                        supportsAuthors = true,
                        topMutedAuthors = listOf("Joel Osteen", "Charlie Kirk", "Steven Furtick", "Joyce Meyer"),
                        contentKind = ContentKind.Quotes,
                    )
                "vocabulary", "silbo" ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, listOf("curse-words", "sexology")),
                                TopicMapping(MutedTopicCategory.Religion, emptyList()),
                                TopicMapping(MutedTopicCategory.Politics, emptyList()),
                            ),
                        supportsAuthors = false,
                        topMutedAuthors = emptyList(),
                        contentKind = ContentKind.Words,
                    )
                else ->
                    MutedContentCatalog(
                        topicMappings =
                            listOf(
                                TopicMapping(MutedTopicCategory.Explicit, emptyList()),
                                TopicMapping(MutedTopicCategory.Religion, emptyList()),
                                TopicMapping(MutedTopicCategory.Politics, emptyList()),
                            ),
                        supportsAuthors = false,
                        topMutedAuthors = emptyList(),
                        contentKind = ContentKind.Affirmations,
                    )
            }

        /**
         * This property and defaultCatalogLazy read the same lazy holder, so both return one
         * shared instance built by create("facts").
         */
        val default: MutedContentCatalog
            get() = defaultCatalog.value

        /**
         * Kotlin's lazy defaults to synchronized initialization, so concurrent first reads still
         * build the catalog only once.
         */
        private val defaultCatalog = lazy { createFactsCatalog() }

        /** The catalog of this app's flavor, built on first use and shared. */
        val defaultCatalogLazy: MutedContentCatalog
            get() = defaultCatalog.value

        /**
         * Delegates to create, so the default catalog has the same mappings as an explicit
         * create("facts") call but is a separate instance.
         */
        private fun createFactsCatalog(): MutedContentCatalog = create("facts")
    }
}
