/*
 * Converts LocalDate to and from a plain year-month-day ISO string, declared as a primitive string
 * so every format stores it as text. Parsing text in any other shape throws a
 * DateTimeParseException.
 */
package quiz2

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateSerializer : KSerializer<LocalDate> {
	private val formatter = DateTimeFormatter.ISO_LOCAL_DATE

	override val descriptor: SerialDescriptor
		get() = PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)

	override fun deserialize(decoder: Decoder): LocalDate =
		LocalDate.parse(decoder.decodeString(), formatter)

	override fun serialize(encoder: Encoder, value: LocalDate) {
		encoder.encodeString(value.format(formatter))
	}
}
