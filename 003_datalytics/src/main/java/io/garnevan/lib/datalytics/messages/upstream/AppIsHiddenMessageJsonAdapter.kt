package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.Time

class AppIsHiddenMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppIsHiddenMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("hidden_app", "time")

    /**
     * A primitive boolean adapter returns null only for a JSON null, which the reader turns into
     * an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "appIsHidden")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    override fun toString(): String = "GeneratedJsonAdapter(AppIsHiddenMessage)"

    override fun fromJson(reader: JsonReader): AppIsHiddenMessage {
        var appIsHidden: Boolean? = null
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null is rejected here, separately from the missing-key check after
                // the loop.
                0 -> appIsHidden = booleanAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'appIsHidden' was null at ${reader.path}")
                1 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null" +
                        " at ${reader.path}")
            }
        }
        reader.endObject()
        // A missing "hidden_app" fails here with the reader path; a missing "time" keeps the
        // constructed value.
        val result = AppIsHiddenMessage(
            appIsHidden = appIsHidden ?: throw
                JsonDataException("Required property 'appIsHidden' missing at ${reader.path}")
        )
        result.time = time ?: result.time
        return result
    }

    override fun toJson(writer: JsonWriter, value: AppIsHiddenMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        writer.beginObject()
        writer.name("hidden_app")
        booleanAdapter.toJson(writer, value.appIsHidden)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
