/*
 * Reads and writes RemoveGeofenceMessage as a JSON object with one required string key, id, and
 * hands the string itself to Moshi's String adapter. fromJson skips unknown keys and lets a
 * repeated id overwrite the earlier one. A null or absent id fails with JsonDataException, and
 * toJson refuses a null message.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class RemoveGeofenceMessageJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RemoveGeofenceMessage>() {

    /**
     * selectName returns 0 for id and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    @Suppress("UnnecessaryParentheses")
    override fun fromJson(reader: JsonReader): RemoveGeofenceMessage {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null id fails here, before the end of the object is reached.
                0 -> id = this.stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After skipName, skipValue discards the unknown key's value, including nested
                    // objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent id is detected only after the whole object has been read.
        return RemoveGeofenceMessage(id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: RemoveGeofenceMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "RemoveGeofenceMessage" + ")"
    }
}
