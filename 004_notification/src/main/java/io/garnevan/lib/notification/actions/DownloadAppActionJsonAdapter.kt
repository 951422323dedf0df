package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

/**
 * Maps DownloadAppAction to and from JSON with snake_case keys.
 */
class DownloadAppActionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadAppAction>() {
  /**
   * selectName returns the index into this list, so the order must match the when branches 0 to 4
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dl_url", "package_name",
      "open_immediate", "notif_title", "time_to_install")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "downloadUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "openImmediate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileTitle")

  private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(),
      "timeToInstall")

  override fun fromJson(reader: JsonReader): DownloadAppAction {
    var downloadUrl: String? = null
    var packageName: String? = null
    var openImmediate: Boolean? = null
    var fileTitle: String? = null
    // The Set flags tell an explicit JSON null from an absent key. An explicit null is kept, and
    // an absent key falls back to the constructor default.
    var fileTitleSet = false
    var timeToInstall: Time? = null
    var timeToInstallSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'downloadUrl' was null at ${reader.path}")
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'packageName' was null at ${reader.path}")
        // A JSON null here throws, but a missing key falls back to the default.
        2 -> openImmediate = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'openImmediate' was null at ${reader.path}")
        3 -> {
          fileTitle = nullableStringAdapter.fromJson(reader)
          fileTitleSet = true
        }
        4 -> {
          timeToInstall = nullableTimeAdapter.fromJson(reader)
          timeToInstallSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Built only to read the constructor defaults for the optional fields. It also enforces the
    // two required properties, throwing if either is missing.
    val defaults = DownloadAppAction(
        downloadUrl = downloadUrl ?: throw JsonDataException(
            "Required property 'downloadUrl' missing at ${reader.path}"),
        packageName = packageName ?: throw JsonDataException(
            "Required property 'packageName' missing at ${reader.path}")
    )
    // Required fields are already known to be non-null here, because the defaults instance would
    // have thrown otherwise.
    return DownloadAppAction(
        downloadUrl = downloadUrl,
        packageName = packageName,
        openImmediate = openImmediate ?: defaults.openImmediate,
        fileTitle = if (fileTitleSet) fileTitle else defaults.fileTitle,
        timeToInstall = if (timeToInstallSet) timeToInstall else defaults.timeToInstall
    )
  }

  override fun toJson(writer: JsonWriter, value: DownloadAppAction?) {
    if (value == null) {
      // Throws on null on purpose; callers that need a null written must wrap this adapter with
      // nullSafe.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dl_url")
    stringAdapter.toJson(writer, value.downloadUrl)
    writer.name("package_name")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("open_immediate")
    booleanAdapter.toJson(writer, value.openImmediate)
    writer.name("notif_title")
    nullableStringAdapter.toJson(writer, value.fileTitle)
    writer.name("time_to_install")
    nullableTimeAdapter.toJson(writer, value.timeToInstall)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DownloadAppAction)"
}
