package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

// GENERATED CODE - DO NOT MODIFY BY HAND
internal class AppUninstallMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppUninstallMessage>() {
  /**
   * Names are matched by position, so "package_name" is index 0 and "time" is index 1 in the when
   * below; reordering this list changes which branch runs.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("package_name", "time")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "packageName")

  private val timeAdapter: JsonAdapter<Time> =
      moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(AppUninstallMessage)"

  override fun fromJson(reader: JsonReader): AppUninstallMessage {
    var packageName: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, while a missing key is only caught after the
        // loop when the constructor is called.
        0 -> packageName = stringAdapter.fromJson(reader)
                ?: throw JsonDataException("Non-null value 'packageName' was null at ${reader.path}")
        1 -> time = timeAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, so extra fields never make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = AppUninstallMessage(
        packageName = packageName ?: throw JsonDataException("Required property 'packageName' missing at ${reader.path}")
    )
    // With no "time" in the JSON, the message keeps the time it already holds after construction.
    result.time = time ?: result.time
    return result
  }

  override fun toJson(writer: JsonWriter, value: AppUninstallMessage?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("package_name")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
