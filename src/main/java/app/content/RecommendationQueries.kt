/*
 * Holds the raw SQL that the user database migrations run for the sync events and recommendation
 * tables, exposed through getters, plus two builders that splice table names and a source label
 * into statements. The favorites and onboarding tables gain their origin column only through the
 * ALTER statements. insertRecommendedFrom relies on that column, because it selects origin from
 * its source table.
 */
package app.content

object RecommendationQueries {
    private const val CREATE_SYNC_EVENTS_TABLE =
        """CREATE TABLE IF NOT EXISTS `sync_events`(
    `event_id` INTEGER PRIMARY KEY NOT NULL
)"""

    /**
     * Keyed by quote and placeholder together, so a quote can appear once per placeholder name; an
     * omitted placeholder defaults to ''.
     */
    private const val CREATE_RECOMMENDED_FAVORITES_TABLE =
        """CREATE TABLE IF NOT EXISTS `recommended_favorites` (
    `quoteId` TEXT NOT NULL,
    `placeholderName` TEXT NOT NULL DEFAULT '',
    `createdAt` INTEGER NOT NULL,
    PRIMARY KEY (quoteId, placeholderName),
    FOREIGN KEY (quoteId) REFERENCES quotes(id)
)"""

    private const val CREATE_RECOMMENDED_ONBOARDING_TABLE =
        """CREATE TABLE IF NOT EXISTS `recommended_onboarding` (
    `quoteId` TEXT NOT NULL,
    `placeholderName` TEXT NOT NULL DEFAULT '',
    `createdAt` INTEGER NOT NULL,
    PRIMARY KEY (quoteId, placeholderName),
    FOREIGN KEY (quoteId) REFERENCES quotes(id)
)"""

    private const val ADD_ORIGIN_TO_FAVORITES =
        """ALTER TABLE `recommended_favorites` ADD COLUMN `origin` TEXT NOT NULL DEFAULT ''"""

    private const val ADD_ORIGIN_TO_ONBOARDING =
        """ALTER TABLE `recommended_onboarding` ADD COLUMN `origin` TEXT NOT NULL DEFAULT ''"""

    /**
     * Merged table for favorites and onboarding rows; source records which older table each row
     * came from.
     */
    private const val CREATE_RECOMMENDED_QUOTES_TABLE =
        """CREATE TABLE IF NOT EXISTS `recommended_quotes` (
    `quoteId` TEXT NOT NULL,
    `placeholderName` TEXT NOT NULL DEFAULT '',
    `createdAt` INTEGER NOT NULL,
    `origin` TEXT NOT NULL DEFAULT '',
    `source` TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (quoteId, placeholderName),
    FOREIGN KEY (quoteId) REFERENCES quotes(id)
)"""

    fun getCreateSyncEventsSql() = CREATE_SYNC_EVENTS_TABLE

    fun getCreateFavoritesSql() = CREATE_RECOMMENDED_FAVORITES_TABLE

    fun getCreateOnboardingSql() = CREATE_RECOMMENDED_ONBOARDING_TABLE

    fun getAddOriginToFavoritesSql() = ADD_ORIGIN_TO_FAVORITES

    fun getAddOriginToOnboardingSql() = ADD_ORIGIN_TO_ONBOARDING

    fun getCreateRecommendedQuotesSql() = CREATE_RECOMMENDED_QUOTES_TABLE

    /**
     * INSERT OR IGNORE skips rows whose quoteId and placeholderName already exist, so when a pair
     * is in both older tables, the table copied first keeps it. The source label is written as a
     * literal into every copied row.
     */
    fun insertRecommendedFrom(sourceTable: String, source: String) =
        """
        INSERT OR IGNORE INTO recommended_quotes (quoteId, placeholderName, createdAt, origin, source)
        SELECT quoteId, placeholderName, createdAt, origin, '$source'
        FROM $sourceTable
    """.trimIndent()

    /**
     * Empties a table but keeps it in the schema.
     */
    fun deleteAllFrom(tableName: String) = "DELETE FROM `$tableName`"
}
