/*
 * Sends the chosen language string to a paired wearable node that advertises the "wear_app"
 * capability, as a message on the "/language" path. Call initialize first to create the two
 * clients. If they were never set, the lookup's catch turns the failed access into a null node, so
 * nothing is sent. Each send runs as a fire-and-forget coroutine, and lookup or send errors are
 * swallowed, so callers get no result.
 */
package lorvitia

import android.content.Context
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object LanguageSync {
    private lateinit var messageClient: MessageClient
    private lateinit var capabilityClient: CapabilityClient
    /**
     * SupervisorJob keeps one failed send from cancelling the scope, so later sends still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    fun initialize(context: Context) {
        // The application context is used so the singleton does not hold on to a shorter-lived
        // context.
        messageClient = Wearable.getMessageClient(context.applicationContext)
        capabilityClient = Wearable.getCapabilityClient(context.applicationContext)
    }

    // Prefers a nearby node that has the capability, otherwise the first one found.
    private suspend fun findCapableNodeId(capability: String): String? {
        val info = try {
            // Only currently reachable nodes are asked, and a failed query becomes null.
            capabilityClient.getAllCapabilities(CapabilityClient.FILTER_REACHABLE).await()
        } catch (_: Exception) {
            null
        }
        val nodeId = try {
            // A capability with no nodes, or one that is missing, gives null.
            info?.get(capability)?.nodes?.let { nodes ->
                nodes.firstOrNull { it.isNearby }?.id ?: nodes.firstOrNull()?.id
            }
        } catch (_: Exception) {
            null
        }
        return nodeId
    }

    fun sendLanguage(language: String) {
        scope.launch {
            val nodeId = findCapableNodeId("wear_app")
            if (nodeId != null) {
                try {
                    // toByteArray encodes the language as UTF-8, and the message has the same path
                    // as the node capability lookup.
                    messageClient.sendMessage(nodeId, "/language", language.toByteArray()).await()
                } catch (_: Exception) {
                }
            }
        }

    }
}
