/*
 * Reads and writes a WebViewAction as a JSON object with a single "url" key. Any other keys are
 * skipped on read.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated json adapter for [WebViewAction]
 * */
class WebViewActionJsonAdapter(moshi: Moshi) : JsonAdapter<WebViewAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "webUrl")

  override fun toString(): String = "GeneratedJsonAdapter(WebViewAction)"

  override fun fromJson(reader: JsonReader): WebViewAction {
    var webUrl: String? = null
    // Tells an absent "url" key apart from an explicit null. An absent key takes the constructor
    // default, while {"url":null} keeps null.
    var webUrlSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          webUrl = nullableStringAdapter.fromJson(reader)
          webUrlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A throwaway WebViewAction() is built only to read the default webUrl, so the fallback
    // follows whatever default the constructor declares.
    return WebViewAction(
        webUrl = if (webUrlSet) webUrl else WebViewAction().webUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: WebViewAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // "url" is always written, even when webUrl is null.
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.webUrl)
    writer.endObject()
  }
}
