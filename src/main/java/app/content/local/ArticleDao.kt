/*
 * Declares the read-only queries over Categories and its link tables SectionCategories and
 * CategoryContent; ArticleDao_Impl runs each SQL text as written.
 */
package app.content.local

import androidx.room.Dao
import androidx.room.Query

/**
 * Categories of the content database and their links to quotes and sections.
 */
@Dao
interface ArticleDao {
    @Query("SELECT DISTINCT language FROM Categories")
    fun getLanguages(): List<String>

    /**
     * Has no DISTINCT, so each link row yields one category, in the section's sortOrder.
     */
    @Query("SELECT Categories.* FROM Categories INNER JOIN SectionCategories ON SectionCategories.categoryId = Categories.id WHERE SectionCategories.sectionId = :sectionId ORDER BY SectionCategories.sortOrder")
    fun getCategoriesBySection(sectionId: Long): List<CategoryEntity>

    /** Categories of the quote whose id is [quoteId]. */
    @Query("SELECT DISTINCT Categories.* FROM Categories INNER JOIN CategoryContent ON CategoryContent.categoryId = Categories.id INNER JOIN Content ON Content.internalId = CategoryContent.contentId WHERE Content.id = :quoteId")
    fun getCategoriesForQuoteId(quoteId: String): List<CategoryEntity>

    @Query("SELECT * FROM Categories WHERE language = :language")
    fun getCategories(language: String): List<CategoryEntity>

    @Query("SELECT * FROM Categories WHERE slug IN (:slugs) AND language = :language")
    fun getCategoriesBySlugs(slugs: List<String>, language: String): List<CategoryEntity>

    /**
     * contentId is the Content row's internalId, not the quote's string id that the other quote
     * queries take.
     */
    @Query("SELECT * FROM CategoryContent WHERE contentId = :contentId")
    fun getQuoteCategories(contentId: Long): List<CategoryContentEntity>

    /**
     * criteria is matched as a substring: a % or _ in it works as a LIKE wildcard, and SQLite's
     * LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM Categories WHERE language = :language AND name LIKE '%' || :criteria || '%'")
    fun searchCategories(language: String, criteria: String): List<CategoryEntity>

    /** Slugs of the categories of the quote whose id is [quoteId]. */
    @Query("SELECT DISTINCT Categories.slug FROM Categories INNER JOIN CategoryContent ON CategoryContent.categoryId = Categories.id INNER JOIN Content ON Content.internalId = CategoryContent.contentId WHERE Content.id = :quoteId")
    fun getCategoriesForQuote(quoteId: String): List<String>

    /**
     * Returns null when no category has this slug in this language.
     */
    @Query("SELECT * FROM Categories WHERE slug = :slug AND language = :language LIMIT 1")
    fun getCategoryBySlug(slug: String, language: String): CategoryEntity?
}
