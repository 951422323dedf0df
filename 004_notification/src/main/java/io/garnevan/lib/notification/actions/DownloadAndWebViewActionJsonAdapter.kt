/*
 * Converts DownloadAndWebViewAction to and from JSON objects keyed by the names in options.
 * Reading walks the object once, stores each recognised value in a local variable and skips the
 * rest, then builds the action, using the class's constructor defaults for keys that never
 * appeared. Writing emits all six keys from the action's fields.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

class DownloadAndWebViewActionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadAndWebViewAction>()
    {
  /**
   * The index of each name here matches a branch number in fromJson's when, so reordering the
   * names breaks decoding.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "dl_url", "package_name",
      "open_immediate", "notif_title", "time_to_install")

  /**
   * This adapter serves both webUrl and fileTitle, and stringAdapter below likewise serves
   * downloadUrl and packageName.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "webUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "downloadUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "openImmediate")

  private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(),
      "timeToInstall")

  override fun fromJson(reader: JsonReader): DownloadAndWebViewAction {
    var webUrl: String? = null
    // The Set flags tell a key sent as null apart from a key left out; only a key left out falls
    // back to the default.
    var webUrlSet = false
    var downloadUrl: String? = null
    var packageName: String? = null
    var openImmediate: Boolean? = null
    var fileTitle: String? = null
    var fileTitleSet = false
    var timeToInstall: Time? = null
    var timeToInstallSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          webUrl = nullableStringAdapter.fromJson(reader)
          webUrlSet = true
        }
        // An explicit null for a required key fails here rather than at the missing-key check. A
        // repeated key overwrites the earlier value.
        1 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'downloadUrl' was null at ${reader.path}")
        2 -> packageName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'packageName' was null at ${reader.path}")
        3 -> openImmediate = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'openImmediate' was null at ${reader.path}")
        4 -> {
          fileTitle = nullableStringAdapter.fromJson(reader)
          fileTitleSet = true
        }
        5 -> {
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
    // A missing dl_url or package_name makes the construction of defaults below throw
    // JsonDataException, naming the reader path.
    reader.endObject()
    // Built with default values first, then rebuilt with the values present in the JSON
    val defaults = DownloadAndWebViewAction(
        downloadUrl = downloadUrl ?: throw JsonDataException(
            "Required property 'downloadUrl' missing at ${reader.path}"),
        packageName = packageName ?: throw JsonDataException(
            "Required property 'packageName' missing at ${reader.path}")
    )
    // Example: {"dl_url":"a","package_name":"p","notif_title":null} gives openImmediate false from
    // the default, fileTitle null because its key was present, and webUrl and timeToInstall from
    // the defaults.
    return DownloadAndWebViewAction(webUrl = if (webUrlSet) webUrl else defaults.webUrl,
     downloadUrl = downloadUrl,
     packageName = packageName,
     openImmediate = openImmediate ?: defaults.openImmediate,
     fileTitle = if (fileTitleSet) fileTitle else defaults.fileTitle,
     timeToInstall = if (timeToInstallSet) timeToInstall else defaults.timeToInstall
    )
  }

  override fun toJson(writer: JsonWriter, value: DownloadAndWebViewAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the same order as options, but reading matches by name, so the order is
    // not needed to read the output back.
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.webUrl)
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

  override fun toString(): String = "GeneratedJsonAdapter(DownloadAndWebViewAction)"
}
