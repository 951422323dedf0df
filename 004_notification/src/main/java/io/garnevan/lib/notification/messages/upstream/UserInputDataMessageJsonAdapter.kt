/*
 * Reads and writes UserInputDataMessage as a JSON object with the keys orig_msg_id, data and time,
 * passing each value to an adapter taken from the Moshi instance at construction. fromJson
 * collects the fields in any order and skips unknown keys. It then builds the message and copies
 * time onto it, and fails if orig_msg_id is missing or null. toJson names all three keys in a
 * fixed order.
 */
package io.garnevan.lib.notification.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

internal class UserInputDataMessageJsonAdapter(moshi: Moshi) : JsonAdapter<UserInputDataMessage>() {
  /**
   * selectName returns the index of the key in this list, so the order must match the when
   * branches in fromJson: 0 for orig_msg_id, 1 for data and 2 for time.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orig_msg_id",
      "data",
      "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "originalMessageId")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "data")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")


  override fun toString(): String = "GeneratedJsonAdapter(UserInputDataMessage)"

  override fun fromJson(reader: JsonReader): UserInputDataMessage {
    var originalMessageId: String? = null
    var data: Map<String, Any>? = null
    var time: Time? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> originalMessageId = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'originalMessageId' was null at ${reader.path}")
        // A JSON null and an absent data key both leave data null; unlike the other two keys,
        // neither case raises an exception.
        1 -> data = nullableMapOfStringAnyAdapter.fromJson(reader)
        2 -> time = timeAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserInputDataMessage(
        originalMessageId = originalMessageId
            ?: throw JsonDataException("Required property 'originalMessageId' missing at ${reader.path}"),
        data = data
    ).apply {
          // time is not a constructor parameter, so it is set after construction; when the time
          // key is absent, the object keeps the value it already had.
          this.time = time ?: this.time
        }
  }

  override fun toJson(writer: JsonWriter, value: UserInputDataMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orig_msg_id")
    stringAdapter.toJson(writer, value.originalMessageId)
    writer.name("data")
    nullableMapOfStringAnyAdapter.toJson(writer, value.data)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
