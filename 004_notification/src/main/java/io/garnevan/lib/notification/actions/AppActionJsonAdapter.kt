package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for AppAction, which has no properties: any JSON object reads as one, and it is written
 * as an empty object.
 */
class AppActionJsonAdapter(moshi: Moshi) : JsonAdapter<AppAction>() {
  /**
   * No names, so selectName always returns -1 and every field is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): AppAction {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppAction()
  }

  override fun toJson(writer: JsonWriter, value: AppAction?) {
    if (value == null) {
      // Null is rejected here; wrapping in nullSafe() writes JSON null instead.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AppAction)"
}
