package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for CafeBazaarRateAction, which has no properties: any JSON object reads as one, and it is written
 * as an empty object.
 */
class CafeBazaarRateActionJsonAdapter(moshi: Moshi) : JsonAdapter<CafeBazaarRateAction>() {
  /**
   * Empty options, so selectName returns -1 for every name. Each field is skipped, and any object
   * reads as a new action.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): CafeBazaarRateAction {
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
    return CafeBazaarRateAction()
  }

  override fun toJson(writer: JsonWriter, value: CafeBazaarRateAction?) {
    // Any non-null value is written as {}; a null needs nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(CafeBazaarRateAction)"
}
