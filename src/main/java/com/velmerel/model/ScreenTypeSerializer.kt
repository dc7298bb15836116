package com.velmerel.model

import app.model.ScreenType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a screen type by its name, as [ScreenTypeGsonAdapter] does for Gson: an exact,
 * case-sensitive match, and any name the app does not know becomes [ScreenType.unknown].
 */
object ScreenTypeSerializer : KSerializer<ScreenType> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.velmerel.model.ScreenType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ScreenType) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): ScreenType {
        val name = decoder.decodeString()
        return ScreenType.entries.firstOrNull { it.name == name } ?: ScreenType.unknown
    }
}
