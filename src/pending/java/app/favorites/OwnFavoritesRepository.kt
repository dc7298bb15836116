package app.favorites

import app.auth.LoginPreferences
import app.entities.UserOwnQuoteFavoriteEntity
import app.utils.logDebug
import data.json.JsonCodec
import data.json.SerializedPayload
import data.json.wrap
import data.postgrest.builder.SelectColumns
import data.postgrest.builder.RequestContext
import data.postgrest.executor.RequestExecutor
import data.postgrest.query.QueryParams
import data.postgrest.request.FavoriteRequest
import data.postgrest.request.FavoriteSelectRequest
import data.postgrest.request.FavoriteUpsertRequest
import data.supabase.ClientConfig
import data.supabase.ClientFactory
import data.supabase.HeaderMapper
import download.DownloadResult
import java.util.UUID
import kotlin.reflect.typeOf

/**
 * Repository for the "user_own_quote_favorite" table; every call builds a fresh client inside
 * LoginPreferences.runFlowSafely, so requests use the flow of the current login.
 */
class OwnFavoritesRepository {

    private val favoriteTag = "user_own_quote_favorite"

    suspend fun uploadOwnFavorite(ownQuoteId: UUID) {
        LoginPreferences.runFlowSafely { flow ->
            val clientFactory = ClientFactory.create(
                flow
            )

            val builder = clientFactory.from(
                favoriteTag
            )

            // The cast throws ClassCastException if the configured source is not a
            // ClientConfig.ConfigSource.
            val source =
                builder.config().source() as ClientConfig.ConfigSource

            val context =
                RequestContext(
                    source.client()
                )

            val query =
                QueryParams(
                    context.schema(),
                    context.params()
                )

            // Sends the quote id as a user_own_quote_id query parameter; nothing is returned to
            // the caller.
            query.add(
                "user_own_quote_id",
                ownQuoteId.toString()
            )

            val request =
                FavoriteRequest(
                    context.headers(),
                    context.options(),
                    HeaderMapper.map(
                        context.headerMap()
                    ),
                    builder.url(),
                    context.holder()
                        .context()
                )

            RequestExecutor.execute(
                builder.config(),
                builder.path(),
                request
            )
        }
    }

    suspend fun fetchOwnFavorites(): DownloadResult<List<UserOwnQuoteFavoriteEntity>> {
        val userId = LoginPreferences
            .getSupabaseUserAppId() ?: 0L

        return try {
            // The retry block's argument is used as the starting row offset; the range bounds are
            // inclusive, so an offset of 0 requests rows 0..999, which is 1000 rows per call.
            val result = retry {

                LoginPreferences.runFlowSafely { flow ->
                    val clientFactory = ClientFactory.create(
                        flow
                    )

                    val builder = clientFactory.from(
                        favoriteTag
                    )

                    // ---------- build additionalColumns string ----------
                    val holder =
                        SelectColumns.ColumnsHolder


                    val additionalColumns =
                        holder.all()

                    val source =
                        builder.config().source() as ClientConfig.ConfigSource

                    val context =
                        RequestContext(
                            source.client()
                        )

                    // Requests the rows from the given offset up to 999 rows further
                    context.range(
                        it,
                        it + 999
                    )
                    val selected =
                        additionalColumns.includeColumns

                    // This replaces any earlier "select" value with exactly one entry holding the
                    // column list from SelectColumns, so only those columns come back.
                    context.params()["select"] =
                        listOf(selected)


                    val request =
                        FavoriteSelectRequest(
                            false,
                            context.options(),
                            HeaderMapper.map(
                                context.headerMap()
                            ),
                            builder.url(),
                            context.holder()
                                .context()
                        )

                    val response =
                        RequestExecutor.execute(
                            builder.config(),
                            builder.path(),
                            request
                        )


                    // The body is decoded as a list, so a user with no own favorites yields an
                    // empty list, which is reported as a success of size 0.
                    response.postgrest
                        .decoder()
                        .decode(
                            typeOf<List<UserOwnQuoteFavoriteEntity>>(),
                            response.data
                        )
                }
            }

            logDebug(
                "SyncPendingOperationsWorker",
                "📥 Descargados ${result.size} own favorites"
            )

            DownloadResult.success(
                result
            )

        } catch (e: Exception) {
            logDebug(
                "SyncPendingOperationsWorker",
                "❌ Error descargando own favorites: ${e.message}"
            )
            DownloadResult.failure(
                e.message
                    ?: "Error desconocido"
            )
        }
    }

    /**
     * Looks up the favorite row for one own quote; when none exists, it inserts one and returns
     * the newly created row instead of null.
     */
    suspend fun fetchOwnFavoriteById(ownQuoteId: UUID): UserOwnQuoteFavoriteEntity? {
        return LoginPreferences.runFlowSafely { flow ->
            val clientFactory = ClientFactory.create(
                flow
            )

            val builder = clientFactory.from(
                favoriteTag
            )

            // ---------- build additionalColumns string ----------
            val holder =
                SelectColumns.ColumnsHolder


            val additionalColumns =
                holder.all()

            val source =
                builder.config().source() as ClientConfig.ConfigSource

            val context =
                RequestContext(
                    source.client()
                )

            val query =
                QueryParams(
                    context.schema(),
                    context.params()
                )

            // Filters the select on user_own_quote_id so that only rows for this quote are
            // returned.
            query.add(
                "user_own_quote_id",
                ownQuoteId.toString()
            )

            val selected =
                additionalColumns.includeColumns

            context.params()["select"] =
                listOf(selected)

            val request =
                FavoriteSelectRequest(
                    false,
                    context.options(),
                    HeaderMapper.map(
                        context.headerMap()
                    ),
                    builder.url(),
                    context.holder()
                        .context()
                )

            val response =
                RequestExecutor.execute(
                    builder.config(),
                    builder.path(),
                    request
                )


            val result =
                response.postgrest
                    .decoder()
                    .decode(
                        typeOf<List<UserOwnQuoteFavoriteEntity>>(),
                        response.data
                    )

            // If several rows match the quote id, only the first one returned is used.
            if (result.isNotEmpty()) {
                return@runFlowSafely result.first()
            } else {
                //INSERT
                val clientFactory =
                    ClientFactory.create(
                        flow
                    )

                val builder =
                    clientFactory.from(
                        favoriteTag
                    )

                // The insert body is a single object wrapped in a one-element list, so it encodes
                // as a JSON array holding one row.
                val params =
                    mapOf(
                        "user_own_quote_id" to ownQuoteId.toString()
                    )

                val response =
                    builder.config().decoder().encode(
                        typeOf<List<Map<String, String>>>(),
                        listOf(params)
                    )

                val dataSource =
                    builder.config().source() as ClientConfig.ConfigSource

                val context =
                    RequestContext(
                        dataSource.client()
                    )


                val returning =
                    context.limit()

                val codec =
                    JsonCodec

                // The encoded text is parsed back into a SerializedPayload, because
                // FavoriteUpsertRequest takes a wrapped payload rather than a raw string.
                val element =
                    codec.decode(
                        SerializedPayload.serializer(),
                        response
                    )
                val payload = element.wrap()

                val request =
                    FavoriteUpsertRequest(
                        headers = context.headers(),
                        options = context.options(),
                        payload = payload,
                        headerMap = HeaderMapper.map(
                            context.headerMap()
                        ),
                        url = builder.url(),
                        context = context.holder()
                            .context()
                    )

                val response2 =
                    RequestExecutor.execute(
                        builder.config(),
                        builder.path(),
                        request
                    )
                // first() throws NoSuchElementException if the insert response decodes to an empty
                // list.
                response2.postgrest
                    .decoder()
                    .decode(
                        typeOf<List<UserOwnQuoteFavoriteEntity>>(),
                        response2.data
                    ).first()
            }

        }
    }
}
