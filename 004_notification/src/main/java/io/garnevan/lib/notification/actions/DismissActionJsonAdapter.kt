/*
 * Reads and writes DismissAction as a JSON object with no properties: reading consumes and
 * discards every name and value, and writing emits an empty object.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DismissActionJsonAdapter(moshi: Moshi) : JsonAdapter<DismissAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): DismissAction {
    reader.beginObject()
    while (reader.hasNext()) {
      // The option list is empty, so selectName always yields -1 and every entry is skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DismissAction(
        )
  }

  override fun toJson(writer: JsonWriter, value: DismissAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DismissAction)"
}
