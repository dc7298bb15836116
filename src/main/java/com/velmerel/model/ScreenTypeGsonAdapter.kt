/*
 * Gson adapter that writes a ScreenType as its enum name string and reads that name back.
 */
package com.velmerel.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.model.ScreenType

class ScreenTypeGsonAdapter : TypeAdapter<ScreenType>() {

  override fun write(writer: JsonWriter, value: ScreenType?) {
    writer.value(value?.name)
  }

  override fun read(reader: JsonReader): ScreenType {
    // A JSON null is consumed and, like any unmatched name below, read as unknown instead of
    // throwing.
    if (reader.peek() == JsonToken.NULL) { reader.nextNull(); return ScreenType.unknown }
    val name = reader.nextString()
    return ScreenType.entries.firstOrNull { it.name == name } ?: ScreenType.unknown
  }
}
