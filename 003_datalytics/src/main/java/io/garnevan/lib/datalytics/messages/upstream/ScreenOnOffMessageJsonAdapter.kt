package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import io.garnevan.lib.utils.Time

class ScreenOnOffMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScreenOnOffMessage>() {
  /**
   * Option indices 0..2 must stay in step with the when branches in fromJson; reordering these
   * names would silently swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("on", "off", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "onTime")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(ScreenOnOffMessage)"

  override fun fromJson(reader: JsonReader): ScreenOnOffMessage {
    var onTime: String? = null
    var offTime: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here; a missing key is caught only after endObject.
        0 -> onTime = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'onTime' was null at ${reader.path}")
        1 -> offTime = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'offTime' was null at ${reader.path}")
        2 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScreenOnOffMessage(
        onTime = onTime ?: throw JsonDataException("Required property 'onTime' missing at ${reader.path}"),
        offTime = offTime ?: throw JsonDataException("Required property 'offTime' missing at ${reader.path}")
    ).apply {
      // time is set after construction, not passed in; if "time" is absent, the instance keeps
      // whatever value it already holds.
      this.time = time ?: this.time
    }
  }

  override fun toJson(writer: JsonWriter, value_: ScreenOnOffMessage?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("on")
    stringAdapter.toJson(writer, value_.onTime)
    writer.name("off")
    stringAdapter.toJson(writer, value_.offTime)
    // time is always written, even though it is optional when reading.
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
