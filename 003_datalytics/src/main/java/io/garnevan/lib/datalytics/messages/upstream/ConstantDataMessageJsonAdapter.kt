/*
 * Converts ConstantDataMessage to and from a JSON object with the keys brand, model, screen and
 * time. Reading walks the object once and matches each key by its index in a fixed options table.
 * String values go through one shared String adapter and time goes through a Time adapter; unknown
 * keys are skipped. The three strings must be present and non-null, but time may be absent, in
 * which case the message keeps the time set when it was constructed. Writing emits all four keys
 * in a fixed order.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

internal class ConstantDataMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConstantDataMessage>() {
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ConstantDataMessage").append(')') }

  /**
   * The index of each name here is the branch number in fromJson, so reordering this list would
   * put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand", "model", "screen",
      "time")

  /**
   * A single String adapter is reused for brand, model and screen.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "brand")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  public override fun fromJson(reader: JsonReader): ConstantDataMessage {
    var brand: String? = null
    var model: String? = null
    var screen: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, so the error path points at the null value
        // itself rather than at the end of the object.
        0 -> brand = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'brand' was null at ${reader.path}")

        1 -> model = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'model' was null at ${reader.path}")

        2 -> screen = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'screen' was null at ${reader.path}")

        3 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'time' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Time is not a constructor argument, so it is assigned after the object is built.
    return ConstantDataMessage(
        brand = brand ?: throw JsonDataException("Required property 'brand' missing at ${reader.path}"),
        model = model ?: throw JsonDataException("Required property 'model' missing at ${reader.path}"),
        screen = screen ?: throw JsonDataException("Required property 'screen' missing at ${reader.path}")
    ).apply {
      // If the key was absent, time is null here and the value set by the constructor is kept
      // instead of being cleared.
      this.time = time ?: this.time
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: ConstantDataMessage?) {
    // A null message is refused; callers that need null output must use the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("screen")
    stringAdapter.toJson(writer, value.screen)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
