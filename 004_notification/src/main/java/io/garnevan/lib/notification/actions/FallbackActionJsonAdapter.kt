/*
 * Reads and writes FallbackAction as a JSON object that carries no fields. Any incoming keys are
 * discarded, and the output is always an empty object.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class FallbackActionJsonAdapter( moshi: Moshi) : JsonAdapter<FallbackAction>() {
    
    /**
     * The name list is empty, so selectName never matches and every key in the object goes to the
     * skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()
    

    override fun toString(): String = "GeneratedJsonAdapter(FallbackAction)"

    override fun fromJson(reader: JsonReader): FallbackAction {
        

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                else -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        return FallbackAction(
        )
    }

    /**
     * Writes {} for any non-null value. A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FallbackAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
