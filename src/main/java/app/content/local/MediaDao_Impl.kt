/*
 * Runs each MediaDao query through queryRows and maps rows with toContentEntity, toWordEntity or
 * direct column reads. Every method is synchronous and runs on the caller's thread. Single-row
 * lookups take firstOrNull of a LIMIT 1 result, so they return null when nothing matches.
 */
package app.content.local

import androidx.room.RoomDatabase

/**
 * Implementation of [MediaDao] in the form Room generates: each method runs the SQL of its @Query.
 */
class MediaDao_Impl(private val __db: RoomDatabase) : MediaDao {
    override fun getQuoteById(quoteId: String): ContentEntity? =
        __db.queryRows("SELECT * FROM Content WHERE id = :quoteId LIMIT 1", mapOf("quoteId" to quoteId)) { it.toContentEntity() }.firstOrNull()

    /**
     * Needs the whole quote text to be equal; column 0 is the only column selected.
     */
    override fun findIdByQuote(quote: String): String? =
        __db.queryRows("SELECT id FROM Content WHERE quote = :quote LIMIT 1", mapOf("quote" to quote)) { it.getString(0) }.firstOrNull()

    /**
     * Exact match on word. getWordEntityByText compares both sides through lower() instead, so
     * only it finds a stored "hello" for "Hello".
     */
    override fun getWordEntity(word: String): WordEntity? =
        __db.queryRows("SELECT * FROM Words WHERE word = :word LIMIT 1", mapOf("word" to word)) { it.toWordEntity() }.firstOrNull()

    override fun getWordEntityByText(word: String): WordEntity? =
        __db.queryRows("SELECT * FROM Words WHERE lower(word) = lower(:word) LIMIT 1", mapOf("word" to word)) { it.toWordEntity() }.firstOrNull()

    override fun getWordEntityById(id: String): WordEntity? =
        __db.queryRows("SELECT * FROM Words WHERE id = :id LIMIT 1", mapOf("id" to id)) { it.toWordEntity() }.firstOrNull()

    /**
     * limit is an Int bound with bindLong. categoryIds expands to one ? per id, and an empty list
     * returns no rows.
     */
    override fun getQuotesByIds(categoryIds: List<String>, limit: Int): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId WHERE CategoryContent.categoryId IN (:categoryIds) ORDER BY Content.publishedAt DESC LIMIT :limit", mapOf("categoryIds" to categoryIds, "limit" to limit)) { it.toContentEntity() }

    /**
     * Searches only quotes linked to at least one category of language; a quote with no categories
     * never matches.
     */
    override fun searchQuotes(criteria: String, language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND Content.quote LIKE '%' || :criteria || '%'", mapOf("criteria" to criteria, "language" to language)) { it.toContentEntity() }

    /**
     * The quote is lowered and padded with spaces so its first and last words can match too. For
     * "Carpe diem, friend", "carpe" matches through ' carpe diem, friend ', but "diem" does not,
     * since a comma follows it instead of a space.
     */
    override fun searchQuotesByWord(word: String, language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND (' ' || lower(Content.quote) || ' ') LIKE '% ' || lower(:word) || ' %'", mapOf("word" to word, "language" to language)) { it.toContentEntity() }

    /**
     * DISTINCT is applied before LIMIT, so limit counts distinct quotes.
     */
    override fun getQuotesForLanguage(language: String, limit: Int): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language ORDER BY CategoryContent.sortOrder LIMIT :limit", mapOf("language" to language, "limit" to limit)) { it.toContentEntity() }

    override fun getAllQuotesForLanguage(language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language ORDER BY CategoryContent.sortOrder", mapOf("language" to language)) { it.toContentEntity() }

    /**
     * Values bind in the order their names appear in the SQL: the category ids, then language,
     * pageSize and offset, whatever the order of the argument map.
     */
    override fun getQuotesByCategoryIds(categoryIds: List<String>, offset: Int, language: String, pageSize: Int): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE CategoryContent.categoryId IN (:categoryIds) AND Categories.language = :language ORDER BY CategoryContent.sortOrder LIMIT :pageSize OFFSET :offset", mapOf("categoryIds" to categoryIds, "offset" to offset, "language" to language, "pageSize" to pageSize)) { it.toContentEntity() }

    override fun getQuotesByCategories(slugs: List<String>, language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.slug IN (:slugs) AND Categories.language = :language ORDER BY CategoryContent.sortOrder", mapOf("slugs" to slugs, "language" to language)) { it.toContentEntity() }

    /**
     * Runs the same SQL as getQuotesByCategories, so both return the same rows.
     */
    override fun findByCategorySlugs(slugs: List<String>, language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.slug IN (:slugs) AND Categories.language = :language ORDER BY CategoryContent.sortOrder", mapOf("slugs" to slugs, "language" to language)) { it.toContentEntity() }

    override fun findByDelimiter(delimiter: String, language: String): List<ContentEntity> =
        __db.queryRows("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND Content.quote LIKE '%' || :delimiter || '%'", mapOf("delimiter" to delimiter, "language" to language)) { it.toContentEntity() }

    /**
     * group_concat joins a quote's slugs with commas in no set order, and the id is read from the
     * column aliased quote. For example, id q1 in categories love and life gives
     * QuoteCategories("q1", "love,life"). Ids with no Content row or no linked category give no
     * entry.
     */
    override fun getQuoteCategoriesByIds(quoteIds: List<String>): List<QuoteCategories> =
        __db.queryRows("SELECT Content.id AS quote, group_concat(Categories.slug) AS categories FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Content.id IN (:quoteIds) GROUP BY Content.id", mapOf("quoteIds" to quoteIds)) { QuoteCategories(quote = it.string("quote") ?: "", categories = it.string("categories") ?: "") }
}
