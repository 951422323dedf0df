/*
 * Converts CollectorSettings to and from a JSON object that must have four non-null keys. Reading
 * walks the object's names, matches each one against a prebuilt option list, and hands the value
 * to an adapter for its type. The settings are built only after the whole object has been read.
 * Writing puts out the four keys in a fixed order through the same adapters.
 */
package io.garnevan.lib.datalytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.Time

internal class CollectorSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectorSettings>() {
    /**
     * selectName returns the index of the matching name in this list, so the branches 0 to 3 in
     * fromJson must stay in the same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeatInterval",
            "flexTime", "sendPriority", "maxAttempts")

    /**
     * The same Time adapter reads and writes both repeatInterval and flexTime.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(),
            "repeatInterval")

    private val sendPriorityAdapter: JsonAdapter<SendPriority> =
            moshi.adapter(SendPriority::class.java, emptySet(), "sendPriority")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "maxAttempts")

    override fun toString(): String = "GeneratedJsonAdapter(CollectorSettings)"

    override fun fromJson(reader: JsonReader): CollectorSettings {
        // Each field starts as null so that a missing key can be told apart from a read value. An
        // explicit JSON null fails right away, while a key that never appears fails only after
        // endObject.
        var repeatInterval: Time? = null
        var flexTime: Time? = null
        var sendPriority: SendPriority? = null
        var maxAttempts: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one without any
                // error.
                0 -> repeatInterval = timeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'repeatInterval' was null at ${reader.path}")
                1 -> flexTime = timeAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'flexTime' was null at ${reader.path}")
                2 -> sendPriority = sendPriorityAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'sendPriority' was null at ${reader.path}")
                3 -> maxAttempts = intAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'maxAttempts' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required fields are checked. For example, JSON that has
        // repeatInterval, flexTime and sendPriority but no maxAttempts is read in full and then
        // fails on maxAttempts.
        reader.endObject()
        return CollectorSettings(
                repeatInterval = repeatInterval ?: throw JsonDataException("Required property 'repeatInterval' missing at ${reader.path}"),
                flexTime = flexTime ?: throw JsonDataException("Required property 'flexTime' missing at ${reader.path}"),
                sendPriority = sendPriority ?: throw JsonDataException("Required property 'sendPriority' missing at ${reader.path}"),
                maxAttempts = maxAttempts ?: throw JsonDataException("Required property 'maxAttempts' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CollectorSettings?) {
        // A null value is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always holds all four keys in this order, while fromJson accepts them in any
        // order and skips unknown keys.
        writer.beginObject()
        writer.name("repeatInterval")
        timeAdapter.toJson(writer, value.repeatInterval)
        writer.name("flexTime")
        timeAdapter.toJson(writer, value.flexTime)
        writer.name("sendPriority")
        sendPriorityAdapter.toJson(writer, value.sendPriority)
        writer.name("maxAttempts")
        intAdapter.toJson(writer, value.maxAttempts)
        writer.endObject()
    }
}
