/*
 * Splits a RemoteContentRelation into a QuoteEntity holding id and text, and a RemoteContentEntity
 * holding the id plus the other fields.
 */
package app.content.db

import app.content.QuoteEntity

internal fun RemoteContentRelation.toQuoteEntity(): QuoteEntity = QuoteEntity(
    id = quoteId,
    quote = quote,
)

internal fun RemoteContentRelation.toRemoteContentEntity(): RemoteContentEntity = RemoteContentEntity(
    quoteId = quoteId,
    origin = origin,
    source = source,
    contentIndex = contentIndex,
    createdAt = createdAt,
)
