/*
 * Declares the read-only queries over Content, Words and the category link tables; MediaDao_Impl
 * runs each SQL text as written. Quote queries join CategoryContent on Content.internalId, and
 * also Categories where a language or slug is asked for. They use DISTINCT, so a quote linked to
 * several matching categories comes back once.
 */
package app.content.local

import androidx.room.Dao
import androidx.room.Query

/**
 * Quotes (the Content table) and words of the content database. A quote belongs to a language
 * through the categories it is linked to.
 */
@Dao
interface MediaDao {
    /**
     * Looks up by the quote's string id, while the CategoryContent links use internalId instead.
     */
    @Query("SELECT * FROM Content WHERE id = :quoteId LIMIT 1")
    fun getQuoteById(quoteId: String): ContentEntity?

    @Query("SELECT id FROM Content WHERE quote = :quote LIMIT 1")
    fun findIdByQuote(quote: String): String?

    @Query("SELECT * FROM Words WHERE word = :word LIMIT 1")
    fun getWordEntity(word: String): WordEntity?

    @Query("SELECT * FROM Words WHERE lower(word) = lower(:word) LIMIT 1")
    fun getWordEntityByText(word: String): WordEntity?

    @Query("SELECT * FROM Words WHERE id = :id LIMIT 1")
    fun getWordEntityById(id: String): WordEntity?

    /** Newest quotes of the categories with the given ids. */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId WHERE CategoryContent.categoryId IN (:categoryIds) ORDER BY Content.publishedAt DESC LIMIT :limit")
    fun getQuotesByIds(categoryIds: List<String>, limit: Int): List<ContentEntity>

    /**
     * criteria is a plain substring, so % and _ in it act as wildcards, and the match ignores
     * ASCII case. With no ORDER BY, rows come in whatever order SQLite returns.
     */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND Content.quote LIKE '%' || :criteria || '%'")
    fun searchQuotes(criteria: String, language: String): List<ContentEntity>

    /** Whole-word search: the word surrounded by spaces or at either end of the quote. */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND (' ' || lower(Content.quote) || ' ') LIKE '% ' || lower(:word) || ' %'")
    fun searchQuotesByWord(word: String, language: String): List<ContentEntity>

    /**
     * Orders by each link's sortOrder and keeps at most limit quotes.
     */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language ORDER BY CategoryContent.sortOrder LIMIT :limit")
    fun getQuotesForLanguage(language: String, limit: Int): List<ContentEntity>

    /**
     * Same query as getQuotesForLanguage, without the row limit.
     */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language ORDER BY CategoryContent.sortOrder")
    fun getAllQuotesForLanguage(language: String): List<ContentEntity>

    /**
     * Returns one page: pageSize rows after skipping offset rows, so pageSize 20 and offset 40
     * give rows 41 to 60. A category id counts only if that category is in language.
     */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE CategoryContent.categoryId IN (:categoryIds) AND Categories.language = :language ORDER BY CategoryContent.sortOrder LIMIT :pageSize OFFSET :offset")
    fun getQuotesByCategoryIds(categoryIds: List<String>, offset: Int, language: String, pageSize: Int): List<ContentEntity>

    /** Quotes of the categories with the given slugs, in category order. */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.slug IN (:slugs) AND Categories.language = :language ORDER BY CategoryContent.sortOrder")
    fun getQuotesByCategories(slugs: List<String>, language: String): List<ContentEntity>

    /** Same as [getQuotesByCategories]: quotes of the categories with the given slugs. */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.slug IN (:slugs) AND Categories.language = :language ORDER BY CategoryContent.sortOrder")
    fun findByCategorySlugs(slugs: List<String>, language: String): List<ContentEntity>

    /**
     * Keeps quotes whose text contains delimiter anywhere and that sit in a category of language.
     * The test is a LIKE substring match, so % and _ act as wildcards.
     */
    @Query("SELECT DISTINCT Content.* FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Categories.language = :language AND Content.quote LIKE '%' || :delimiter || '%'")
    fun findByDelimiter(delimiter: String, language: String): List<ContentEntity>

    /** Quote id with the comma separated slugs of its categories. */
    @Query("SELECT Content.id AS quote, group_concat(Categories.slug) AS categories FROM Content INNER JOIN CategoryContent ON CategoryContent.contentId = Content.internalId INNER JOIN Categories ON Categories.id = CategoryContent.categoryId WHERE Content.id IN (:quoteIds) GROUP BY Content.id")
    fun getQuoteCategoriesByIds(quoteIds: List<String>): List<QuoteCategories>
}
