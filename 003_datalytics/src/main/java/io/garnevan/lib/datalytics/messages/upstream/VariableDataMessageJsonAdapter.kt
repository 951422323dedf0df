package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import io.garnevan.lib.utils.Time

class VariableDataMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VariableDataMessage>() {
  /**
   * Indices 0..9 here drive the when branches in fromJson. Keep both lists in the same order, or
   * values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("os_version", "app_version", "av_code",
      "garnevan_version", "pv_code", "gplay_version", "operator", "operator_2", "installer", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "osVersion")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "appVersionCode")

  /**
   * This is a separate adapter from stringAdapter so that the four optional fields can hold JSON
   * null without raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "googlePlayVersion")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(VariableDataMessage)"

  override fun fromJson(reader: JsonReader): VariableDataMessage {
    var osVersion: String? = null
    var appVersion: String? = null
    var appVersionCode: Long? = null
    var garnevanVersion: String? = null
    var garnevanVersionCode: String? = null
    var googlePlayVersion: String? = null
    var operator: String? = null
    var operator2: String? = null
    var installer: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> osVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'osVersion' was null at ${reader.path}")
        1 -> appVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'appVersion' was null at ${reader.path}")
        2 -> appVersionCode = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'appVersionCode' was null at ${reader.path}")
        3 -> garnevanVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'garnevanVersion' was null at ${reader.path}")
        4 -> garnevanVersionCode = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'garnevanVersionCode' was null at ${reader.path}")
        // For optional fields, an explicit null and an absent key both leave the field null.
        5 -> googlePlayVersion = nullableStringAdapter.fromJson(reader)
        6 -> operator = nullableStringAdapter.fromJson(reader)
        7 -> operator2 = nullableStringAdapter.fromJson(reader)
        8 -> installer = nullableStringAdapter.fromJson(reader)
        // An explicit null for time is an error, but an absent "time" is allowed and keeps the
        // default.
        9 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object has been consumed. Duplicate keys
    // are not rejected; the last value read wins.
    return VariableDataMessage(
        osVersion = osVersion ?: throw JsonDataException("Required property 'osVersion' missing at ${reader.path}"),
        appVersion = appVersion ?: throw JsonDataException("Required property 'appVersion' missing at ${reader.path}"),
        appVersionCode = appVersionCode ?: throw JsonDataException("Required property 'appVersionCode' missing at ${reader.path}"),
        garnevanVersion = garnevanVersion ?: throw JsonDataException("Required property 'garnevanVersion' missing at ${reader.path}"),
        garnevanVersionCode = garnevanVersionCode ?: throw JsonDataException("Required property 'garnevanVersionCode' missing at ${reader.path}"),
        googlePlayVersion = googlePlayVersion,
        operator = operator,
        operator2 = operator2,
        installer = installer
    ).apply {
      // time is not a constructor parameter, so it is applied afterwards. A missing value leaves
      // the instance's existing time.
      this.time = time ?: this.time
    }
  }

  override fun toJson(writer: JsonWriter, value_: VariableDataMessage?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("os_version")
    stringAdapter.toJson(writer, value_.osVersion)
    writer.name("app_version")
    stringAdapter.toJson(writer, value_.appVersion)
    writer.name("av_code")
    longAdapter.toJson(writer, value_.appVersionCode)
    writer.name("garnevan_version")
    stringAdapter.toJson(writer, value_.garnevanVersion)
    writer.name("pv_code")
    stringAdapter.toJson(writer, value_.garnevanVersionCode)
    writer.name("gplay_version")
    // Null optional values are still passed to the writer. Whether "null" or nothing appears in
    // the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.googlePlayVersion)
    writer.name("operator")
    nullableStringAdapter.toJson(writer, value_.operator)
    writer.name("operator_2")
    nullableStringAdapter.toJson(writer, value_.operator2)
    writer.name("installer")
    nullableStringAdapter.toJson(writer, value_.installer)
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
