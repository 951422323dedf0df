package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

// GENERATED CODE - DO NOT MODIFY BY HAND
internal class BootCompletedMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<BootCompletedMessage>() {
  /**
   * "time" is the only known key, so every other key goes to the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time")

  private val timeAdapter: JsonAdapter<Time> =
      moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(BootCompletedMessage)"

  override fun fromJson(reader: JsonReader): BootCompletedMessage {
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null time is rejected, but a missing time is allowed.
        0 -> time = timeAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BootCompletedMessage(
    )
    // When no "time" key was read, the time set when the message was built stays in place.
    result.time = time ?: result.time
    return result
  }

  override fun toJson(writer: JsonWriter, value: BootCompletedMessage?): Unit {
    // A null message is refused here; callers that need nulls must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
