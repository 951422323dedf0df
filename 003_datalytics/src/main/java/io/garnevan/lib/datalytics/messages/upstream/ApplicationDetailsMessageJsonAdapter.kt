package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

// GENERATED CODE - DO NOT MODIFY BY HAND
internal class ApplicationDetailsMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApplicationDetailsMessage>() {
  /**
   * Positions here are the indices used in fromJson: "package_name" is 0 and "time" is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("package_name", "app_version",
      "src", "fit", "lut", "app_name", "sign", "hidden_app", "time")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "packageName")

  /**
   * javaObjectType gives the boxed Long, so a JSON null can be read into a nullable field.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "installationTime")

  /**
   * Built as a parameterized type because List::class.java alone loses the String element type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "sign")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHidden")

  private val timeAdapter: JsonAdapter<Time> =
      moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(ApplicationDetailsMessage)"

  override fun fromJson(reader: JsonReader): ApplicationDetailsMessage {
    var packageName: String? = null
    var appVersion: String? = null
    var installer: String? = null
    var installationTime: Long? = null
    var lastUpdateTime: Long? = null
    // Read from "app_name" into name, and written back under the same key.
    var name: String? = null
    var sign: List<String>? = null
    var isHidden: Boolean? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> packageName = nullableStringAdapter.fromJson(reader)
        1 -> appVersion = nullableStringAdapter.fromJson(reader)
        2 -> installer = nullableStringAdapter.fromJson(reader)
        3 -> installationTime = nullableLongAdapter.fromJson(reader)
        4 -> lastUpdateTime = nullableLongAdapter.fromJson(reader)
        5 -> name = nullableStringAdapter.fromJson(reader)
        6 -> sign = nullableListOfStringAdapter.fromJson(reader)
        7 -> isHidden = nullableBooleanAdapter.fromJson(reader)
        // Time is the only non-null field, so an explicit null fails here, while a null for any
        // other key is kept as null.
        8 -> time = timeAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object gives a message with every field null.
    val result = ApplicationDetailsMessage(
        packageName = packageName,
        appVersion = appVersion,
        installer = installer,
        installationTime = installationTime,
        lastUpdateTime = lastUpdateTime,
        name = name,
        sign = sign,
        isHidden = isHidden
    )
    result.time = time ?: result.time
    return result
  }

  /**
   * Each field is written even when it is null; whether it appears as null or is left out depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ApplicationDetailsMessage?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("package_name")
    nullableStringAdapter.toJson(writer, value.packageName)
    writer.name("app_version")
    nullableStringAdapter.toJson(writer, value.appVersion)
    writer.name("src")
    nullableStringAdapter.toJson(writer, value.installer)
    writer.name("fit")
    nullableLongAdapter.toJson(writer, value.installationTime)
    writer.name("lut")
    nullableLongAdapter.toJson(writer, value.lastUpdateTime)
    writer.name("app_name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("sign")
    nullableListOfStringAdapter.toJson(writer, value.sign)
    writer.name("hidden_app")
    nullableBooleanAdapter.toJson(writer, value.isHidden)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
