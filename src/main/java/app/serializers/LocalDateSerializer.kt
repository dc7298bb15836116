/*
 * Encodes LocalDate values as their ISO-8601 date string (year-month-day) for
 * kotlinx.serialization.
 */
package app.serializers

import java.time.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateSerializer : KSerializer<LocalDate> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalDate) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): LocalDate {
        // Malformed text makes LocalDate.parse throw DateTimeParseException, which fails decoding
        // of the enclosing object.
        return LocalDate.parse(decoder.decodeString())
    }
}
