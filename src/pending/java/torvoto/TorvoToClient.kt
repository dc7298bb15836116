/*
 * Exposes a credential restore call through a Google Play services GoogleApi. torvoTo wraps the
 * request in a TaskApiCall. Once the client built by ClientFactory is connected,
 * sendRestoreRequest gets the remote RestoreService and passes it the request together with a
 * ResponseCallback, which completes the returned Task. The Api in the companion ties the client
 * key and the builder together and is passed to the GoogleApi constructor.
 */
package torvoto

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.internal.auth_blockstore.zzab
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import credentials.CredentialRestorer
import credentials.RestoreRequest
import credentials.RestoreResponse

class TorvoToClient(context: Context) : GoogleApi<Api.ApiOptions.NoOptions>(
    context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS
), CredentialRestorer {
    /**
     * doRead queues the call on this GoogleApi's connection, and the Task finishes only when the
     * service calls back, not when run returns.
     */
    override fun torvoTo(request: RestoreRequest): Task<RestoreResponse> {
        return doRead<RestoreClient, RestoreResponse>(
            TaskApiCall.builder<RestoreClient, RestoreResponse>()
                .setFeatures(zzab.zzk)
                .run(RemoteCall { client: RestoreClient, source: TaskCompletionSource<RestoreResponse> ->
                    sendRestoreRequest(
                        request,
                        client,
                        source
                    )
                })
                .setMethodKey(1695).build()
        )
    }

    /**
     * buildClient ignores the NoOptions value and forwards every other argument to createClient,
     * which constructs the RestoreClient.
     */
    private class ClientFactory : Api.AbstractClientBuilder<RestoreClient, Api.ApiOptions.NoOptions>() {
        override fun buildClient(
            context: Context,
            looper: Looper,
            commonSettings: ClientSettings,
            apiOptions: Api.ApiOptions.NoOptions,
            connectedListener: ConnectionCallbacks,
            connectionFailedListener: OnConnectionFailedListener
        ): RestoreClient {
            return this.createClient(
                context,
                looper,
                commonSettings,
                apiOptions,
                connectedListener,
                connectionFailedListener
            )
        }

        fun createClient(
            context: Context,
            looper: Looper,
            commonSettings: ClientSettings,
            apiOptions: Api.ApiOptions.NoOptions,
            connectedListener: ConnectionCallbacks,
            connectionFailedListener: OnConnectionFailedListener
        ): RestoreClient {
            return RestoreClient(context, looper, commonSettings, connectedListener, connectionFailedListener)
        }
    }

    /**
     * Bridges the service's callback to the Task: a successful status sets the response as the
     * result, and any other status fails the Task with an ApiException.
     */
    private class ResponseCallback(private val source: TaskCompletionSource<RestoreResponse>) :
        RestoreCallbacks.Stub() {
        override fun onResult(status: Status, response: RestoreResponse) {
            TaskUtil.setResultOrApiException(status, response, source)
        }
    }

    companion object {
        /**
         * A single key and builder are shared by all instances, and the Api built from them is
         * what the GoogleApi constructor receives.
         */
        private val CLIENT_KEY: Api.ClientKey<RestoreClient> = Api.ClientKey()
        private val CLIENT_BUILDER: ClientFactory =
            ClientFactory()
        private val API: Api<Api.ApiOptions.NoOptions> = Api(
            "TorvoTo.API",
            CLIENT_BUILDER,
            CLIENT_KEY
        )

        private fun sendRestoreRequest(
            request: RestoreRequest,
            client: RestoreClient,
            source: TaskCompletionSource<RestoreResponse>
        ) {
            val callback = ResponseCallback(source)
            // The cast relies on the RestoreClient's bound service being a RestoreService.
            val restoreService = client.getService() as RestoreService
            // This returns without waiting, and the result arrives later through
            // callback.onResult.
            restoreService.requestRestore(request, callback)
        }
    }
}
