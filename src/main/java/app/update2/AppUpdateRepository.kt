package app.update2

import app.utils.reportFailure
import com.velmerel.model.InAppUpdateConfiguration
import com.velmerel.model.InAppUpdateJson

/**
 * Disk wins over the bundled asset, so a fetched policy overrides the shipped one. A failed or
 * invalid fetch skips the write and keeps the previous disk copy.
 */
class AppUpdateRepository(
    private val localSource: AssetAppUpdatesDatasource,
    private val remoteSource: RemoteAppUpdatesDatasource,
    private val diskSource: DiskAppUpdatesDatasource,
) {
    /**
     * Resuelve la política de actualización:
     * disco → asset `inappupdate.json` → literal seguro (`"5.16.1"`).
     */
    fun resolve(): InAppUpdateJson =
        diskSource.read()
            ?: localSource.loadBundled()
            ?: InAppUpdateJson(
                config = InAppUpdateConfiguration(
                    minimumVersion = "5.16.1",
                    recommendedVersion = "5.16.1",
                ),
            )

    /**
     * Obtiene la política remota y, si es válida, la persiste en disco. Devuelve el
     * resultado de la operación.
     */
    suspend fun fetchAppUpdate() =
        runCatching { remoteSource.fetch() }
            .mapCatching { json -> diskSource.write(json) }
            .reportFailure()
}
