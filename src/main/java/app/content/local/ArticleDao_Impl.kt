/*
 * Runs each ArticleDao query through queryRows, which turns the named :parameters into bound ?
 * arguments, then maps rows with toCategoryEntity or a direct column read. Every method is
 * synchronous and runs on the caller's thread.
 */
package app.content.local

import androidx.room.RoomDatabase

/**
 * Implementation of [ArticleDao] in the form Room generates: each method runs the SQL of its @Query.
 */
class ArticleDao_Impl(private val __db: RoomDatabase) : ArticleDao {
    /**
     * The query selects one column, so getString(0) reads the language directly.
     */
    override fun getLanguages(): List<String> =
        __db.queryRows("SELECT DISTINCT language FROM Categories", mapOf()) { it.getString(0) }

    override fun getCategoriesBySection(sectionId: Long): List<CategoryEntity> =
        __db.queryRows("SELECT Categories.* FROM Categories INNER JOIN SectionCategories ON SectionCategories.categoryId = Categories.id WHERE SectionCategories.sectionId = :sectionId ORDER BY SectionCategories.sortOrder", mapOf("sectionId" to sectionId)) { it.toCategoryEntity() }

    override fun getCategoriesForQuoteId(quoteId: String): List<CategoryEntity> =
        __db.queryRows("SELECT DISTINCT Categories.* FROM Categories INNER JOIN CategoryContent ON CategoryContent.categoryId = Categories.id INNER JOIN Content ON Content.internalId = CategoryContent.contentId WHERE Content.id = :quoteId", mapOf("quoteId" to quoteId)) { it.toCategoryEntity() }

    override fun getCategories(language: String): List<CategoryEntity> =
        __db.queryRows("SELECT * FROM Categories WHERE language = :language", mapOf("language" to language)) { it.toCategoryEntity() }

    /**
     * queryRows expands slugs to one ? per slug, so [a, b] gives IN (?,?) bound to a and b, then
     * language. An empty list gives IN (NULL) and no rows.
     */
    override fun getCategoriesBySlugs(slugs: List<String>, language: String): List<CategoryEntity> =
        __db.queryRows("SELECT * FROM Categories WHERE slug IN (:slugs) AND language = :language", mapOf("slugs" to slugs, "language" to language)) { it.toCategoryEntity() }

    /**
     * Missing columns fall back to "" or 0, and sortOrder is read as a long and narrowed to Int.
     */
    override fun getQuoteCategories(contentId: Long): List<CategoryContentEntity> =
        __db.queryRows("SELECT * FROM CategoryContent WHERE contentId = :contentId", mapOf("contentId" to contentId)) { CategoryContentEntity(categoryId = it.string("categoryId") ?: "", contentId = it.long("contentId") ?: 0L, sortOrder = (it.long("sortOrder") ?: 0L).toInt()) }

    override fun searchCategories(language: String, criteria: String): List<CategoryEntity> =
        __db.queryRows("SELECT * FROM Categories WHERE language = :language AND name LIKE '%' || :criteria || '%'", mapOf("language" to language, "criteria" to criteria)) { it.toCategoryEntity() }

    /**
     * Column 0 is Categories.slug, the only column selected.
     */
    override fun getCategoriesForQuote(quoteId: String): List<String> =
        __db.queryRows("SELECT DISTINCT Categories.slug FROM Categories INNER JOIN CategoryContent ON CategoryContent.categoryId = Categories.id INNER JOIN Content ON Content.internalId = CategoryContent.contentId WHERE Content.id = :quoteId", mapOf("quoteId" to quoteId)) { it.getString(0) }

    /**
     * LIMIT 1 leaves at most one row, so firstOrNull yields that row or null.
     */
    override fun getCategoryBySlug(slug: String, language: String): CategoryEntity? =
        __db.queryRows("SELECT * FROM Categories WHERE slug = :slug AND language = :language LIMIT 1", mapOf("slug" to slug, "language" to language)) { it.toCategoryEntity() }.firstOrNull()
}
