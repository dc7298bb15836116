/*
 * Stores a TimerMode as a single int, using the code each mode carries rather than its name or
 * ordinal, so reading looks the mode up by that code.
 */
package app.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import practice.TimerMode

/** Writes a practice type as its code; an unknown code reads back as [TimerMode.Quick]. */
object PracticeTypeSerializer : KSerializer<TimerMode> {
    /**
     * The INT kind has to agree with the encodeInt and decodeInt calls below.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PracticeType", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: TimerMode) {
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): TimerMode {
        val code = decoder.decodeInt()
        // A code that no entry has gives Quick instead of throwing. If two modes shared a code,
        // the first one declared would win.
        return TimerMode.entries.firstOrNull { it.code == code } ?: TimerMode.Quick
    }
}
