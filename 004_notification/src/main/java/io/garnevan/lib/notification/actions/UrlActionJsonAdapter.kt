/*
 * Maps UrlAction to and from a JSON object that holds only "url". All other keys are skipped, so
 * the result's data and action are whatever the superclass constructor gives.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UrlActionJsonAdapter( moshi: Moshi) : JsonAdapter<UrlAction>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

    override fun toString(): String = "GeneratedJsonAdapter(UrlAction)"

    override fun fromJson(reader: JsonReader): UrlAction {
        // No set flag is needed because url has no default: a missing key and an explicit null
        // both give null.
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                }
                else -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        return UrlAction(
            url = url
        )
    }

    /**
     * Writes only url. Inherited fields such as data and action are not written.
     */
    override fun toJson(writer: JsonWriter, value: UrlAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
