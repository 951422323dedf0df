package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ScheduleCollectionMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScheduleCollectionMessage>() {
    /**
     * Order matters: selectName returns the index of the matched name here, and the when branches
     * below rely on 0, 1, 2 following this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("collection", "schedule",
        "send_immediate")

    private val nullableCollectionModeAdapter: JsonAdapter<CollectionMode?> =
        moshi.adapter(CollectionMode::class.java, emptySet(), "collectionMode")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "schedule")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "sendImmediate")

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleCollectionMessage)"

    override fun fromJson(reader: JsonReader): ScheduleCollectionMessage {
        var collectionMode: CollectionMode? = null
        var schedule: Long? = null
        var sendImmediate: Boolean? = null
        reader.beginObject()
        // Keys may come in any order; a repeated key overwrites the earlier value, and a missing
        // key leaves the field null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> collectionMode = nullableCollectionModeAdapter.fromJson(reader)
                1 -> schedule = nullableLongAdapter.fromJson(reader)
                2 -> sendImmediate = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ScheduleCollectionMessage(
            collectionMode = collectionMode,
            schedule = schedule,
            sendImmediate = sendImmediate
        )
    }

    /**
     * All three keys are always written, and null fields are emitted through the nullable adapters
     * rather than omitted.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleCollectionMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        writer.beginObject()
        writer.name("collection")
        nullableCollectionModeAdapter.toJson(writer, value.collectionMode)
        writer.name("schedule")
        nullableLongAdapter.toJson(writer, value.schedule)
        writer.name("send_immediate")
        nullableBooleanAdapter.toJson(writer, value.sendImmediate)
        writer.endObject()
    }
}
