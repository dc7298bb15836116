package app.update2

import api.error.fromResponse
import app.content.data.ContentApi
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.model.InAppUpdateJson

/**
 * Obtiene la política de actualización desde [ContentApi.getVersionPolicy].
 * - Respuesta exitosa con JSON válido  → [InAppUpdateJson] (validado por [isValid]).
 * - Respuesta exitosa con JSON incompleto → [IllegalStateException].
 * - Respuesta no exitosa o sin cuerpo → la excepción creada por [fromResponse].
 */
class RemoteAppUpdatesDatasource(
    private val service: ContentApi,
) {
    suspend fun fetch(): InAppUpdateJson {
        val response = fetchRemote()
        val body = response.body()
        // A successful response with a null body also falls through to fromResponse.
        if (response.isSuccessful && body != null) {
            // Parseable JSON lacking config or either version is thrown rather than returned, so
            // it never reaches the disk cache.
            if (!isValid(body)) {
                // With default arguments pickAppId always returns "facts".
                throw IllegalStateException("Incomplete version policy for ${pickAppId()}")
            }
            return body
        }
        throw fromResponse("Remote content error (inAppUpdate)", response)
    }

    private suspend fun fetchRemote() =
        service.getVersionPolicy(
            app = pickAppId(),
            language = QuoteRepository.apiLanguage(),
        )

    companion object {
        // El flavor `silbo` usa su propio id; el resto, el id de la API.
        fun pickAppId(flavor: String = "facts", apiAppId: String = "facts"): String = when(flavor) {
            "silbo" -> "silbo"
            else -> apiAppId
        }

        /** Una política es válida solo si trae configuración con versión mínima y recomendada. */
        fun isValid(json: InAppUpdateJson): Boolean = json.config != null &&
                json.config!!.minimumVersion != null &&
                json.config!!.recommendedVersion != null
    }
}
