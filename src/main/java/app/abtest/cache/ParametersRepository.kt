package app.abtest.cache

import app.parameters.source.AssetParametersLoader
import app.parameters.source.CachedParametersStore
import app.parameters.source.ParametersFetcher
import app.utils.logDebug
import com.velmerel.abtest.parameters.RemoteParameters

/**
 * Single source of truth for [RemoteParameters].
 *
 * Resolution order on [getCachedParameters]:
 * 1. Locally saved parameters
 * 2. Bundled defaults ([assetsDatasource])
 */
class ParametersRepository(
    private val remoteDatasource: ParametersFetcher,
    private val assetsDatasource: AssetParametersLoader,
    private val localDatasource: CachedParametersStore,
) {

    /**
     * Fetches remote parameters and saves them locally.
     * Returns false when the fetched parameters carry no timestamp.
     */
    suspend fun fetchAndStoreRemote(): Boolean {
        val remote = remoteDatasource.fetch()
        // A zero timestamp marks an empty or failed fetch, so nothing is saved and the stored
        // parameters are kept.
        if (remote.timestamp == 0L) return false
        updateParameters(remote)
        return true
    }

    /**
     * Returns the locally saved parameters,
     * or the bundled defaults if none have been saved.
     */
    fun getCachedParameters(): RemoteParameters {
        val remote = localDatasource.load()
        // A zero timestamp from the local store means nothing was ever saved, so the bundled
        // defaults are returned instead.
        return if (remote.timestamp != 0L) remote
               else assetsDatasource.load()
    }

    /**
     * Saves the fetched parameters only if they are newer than what is stored locally.
     * Returns false when the fetched parameters carry no timestamp.
     */
    suspend fun refreshRemoteParameters(): Boolean {
        val remote = remoteDatasource.fetch()
        if (remote.timestamp == 0L) return false
        val cached = localDatasource.load()
        // Strictly newer only: a fetch with the same timestamp as the stored copy skips the write.
        if (remote.timestamp > cached.timestamp) {
            localDatasource.save(remote)
        }
        // True means the fetch had a timestamp, even when it was not newer and nothing was saved.
        return true
    }

    // ── Updates ───────────────────────────────────────────────────────────────

    fun updateParameters(parameters: RemoteParameters) {
        logDebug("ABParametersReader", "Updating remote parameters $parameters")
        localDatasource.save(parameters)
    }

    companion object
}
