package app.quote.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * Nullable KSerializer for QuotePosition: JSON null decodes to null, and an object that
 * fails to decode is decoded again without its width and height keys.
 */
object QuotePositionSerializer : KSerializer<QuotePosition?> {

    private val delegateSerializer = QuotePosition.serializer().nullable

    /**
     * Nullable descriptor, so fields using this serializer may hold null.
     */
    override val descriptor: SerialDescriptor = delegateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: QuotePosition?) {
        delegateSerializer.serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): QuotePosition? {


        // If the decoder isn't a JSON decoder (e.g. some binary format), just delegate
        val jsonDecoder = decoder as? JsonDecoder
            ?: return delegateSerializer.deserialize(decoder)

        // The input is read into a tree once, because a decoder cannot be rewound; both attempts
        // decode this tree.
        val element: JsonElement = jsonDecoder.decodeJsonElement()

        if (element is JsonNull) {
            return null
        }

        // First attempt: just delegate as usual
        val firstAttempt = runCatching {
            // Non-nullable serializer, since JsonNull already returned above.
            jsonDecoder.json.decodeFromJsonElement(QuotePosition.serializer(), element)
        }

        if (firstAttempt.isSuccess) {
            return firstAttempt.getOrNull()
        }

        // Second attempt: drop the width and height keys, then decode again
        val sanitized = runCatching {
            // A non-object element throws here, and runCatching turns that into null.
            val obj = element as JsonObject
            val filteredMap = obj.filterKeys { key -> key !in dimensionKeys }
            val filtered = JsonObject(filteredMap)
            // Decodes only because width and height default to null.
            jsonDecoder.json.decodeFromJsonElement(QuotePosition.serializer(), filtered)
        }

        return if (sanitized.isSuccess) {
            sanitized.getOrNull()
        } else {
            // If both fail, return null rather than throwing to keep callers resilient
            null
        }
    }

    // Keys removed before the second decoding attempt

    private val dimensionKeys = setOf("width", "height")
}
