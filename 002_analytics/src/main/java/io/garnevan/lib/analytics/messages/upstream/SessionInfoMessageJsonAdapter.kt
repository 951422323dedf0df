/*
 * Reads and writes SessionInfoMessage as JSON with snake_case keys. fromJson matches each key by
 * its index in options, reads the value with a typed adapter, and builds the message from the four
 * required fields. It then copies in optional fields only when they were read, and sets time last.
 * toJson writes all eight keys in a fixed order.
 */
package io.garnevan.lib.analytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import io.garnevan.lib.utils.Time

class SessionInfoMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SessionInfoMessage>() {
    /**
     * The index of each name here is its branch number in fromJson's when, so inserting or
     * reordering a key without renumbering the branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session_id",
        "name",
        "start_time",
        "duration",
        "fragments",
        "src_notif",
        "av_code",
        "time")

    /**
     * Shared by sessionId and name. A null result from it is turned into a JsonDataException by
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "sessionId")

    /**
     * Shared by startTime and duration. fromJson rejects a null result, so the nullable type never
     * reaches the message.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(),
        "startTime")

    private val mutableMapOfStringMutableListOfSessionFragmentMessageWrapperAdapter:
            JsonAdapter<MutableMap<String,
                    MutableList<SessionFragmentMessageWrapper>>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java,
            Types.newParameterizedType(MutableList::class.java,
                SessionFragmentMessageWrapper::class.java)),
            emptySet(), "fragmentFlows")

    /**
     * Used for src_notif, where an explicit JSON null is a valid value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "sourceNotifMessageId")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "appVersionCode")

    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")


    override fun fromJson(reader: JsonReader): SessionInfoMessage {
        // Each local stays null until its key is read. The two Present flags tell an explicit JSON
        // null apart from a key that never appeared.
        var sessionId: String? = null
        var name: String? = null
        var startTime: Long? = null
        var duration: Long? = null
        var fragmentFlows: MutableMap<String, MutableList<SessionFragmentMessageWrapper>>? = null
        var sourceNotifMessageId: String? = null
        var sourceNotifMessageIdPresent = false
        var appVersionCode: Long? = null
        var appVersionCodePresent = false
        var time: Time? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a non-null field fails at once, and the message carries the
                // reader's current path.
                0 -> sessionId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'sessionId' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'name' was null at ${reader.path}")
                2 -> startTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'startTime' was null at ${reader.path}")
                3 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'duration' was null at ${reader.path}")
                4 -> fragmentFlows =
                    mutableMapOfStringMutableListOfSessionFragmentMessageWrapperAdapter.fromJson(
                        reader) ?: throw JsonDataException(
                        "Non-null value 'fragmentFlows' was null at ${reader.path}")
                // A null here is accepted and still marks the key as present.
                5 -> {
                    sourceNotifMessageId = nullableStringAdapter.fromJson(reader)
                    sourceNotifMessageIdPresent = true
                }
                6 -> {
                    appVersionCode = nullableLongAdapter.fromJson(reader)
                    appVersionCodePresent = true
                }
                7 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'time' was null at ${reader.path}")
            }
        }
        reader.endObject()


        // Missing required keys are only detected after the whole object is consumed. For example,
        // an object lacking start_time fails here even if every other key was valid.
        return SessionInfoMessage(
            sessionId = sessionId ?: throw JsonDataException(
                "Required property 'sessionId' missing at ${reader.path}"),
            name = name ?: throw JsonDataException(
                "Required property 'name' missing at ${reader.path}"),
            startTime = startTime ?: throw JsonDataException(
                "Required property 'startTime' missing at ${reader.path}"),
            duration = duration ?: throw JsonDataException(
                "Required property 'duration' missing at ${reader.path}"),
        ).let {
            // A second instance is built so that absent optional keys keep the defaults of the
            // first one. If src_notif never appeared, the default stays; if it appeared as null,
            // the field becomes null.
            SessionInfoMessage(
                sessionId = it.sessionId,
                name = it.name,
                startTime = it.startTime,
                duration = it.duration,
                fragmentFlows = if (fragmentFlows != null) fragmentFlows else it.fragmentFlows,
                sourceNotifMessageId = if (sourceNotifMessageIdPresent) sourceNotifMessageId else it.sourceNotifMessageId,
                appVersionCode = if (appVersionCodePresent) appVersionCode else it.appVersionCode
            )
        }.let {
            // time is a mutable property, set only when its key was read; otherwise the instance
            // keeps its own value.
            time?.let { nnTime -> it.time = nnTime }
            it
        }

    }

    override fun toJson(writer: JsonWriter, value: SessionInfoMessage?) {
        // A null message cannot be written by this adapter directly.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("start_time")
        longAdapter.toJson(writer, value.startTime)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("fragments")
        // Fragments are written as a map from flow name to a list of wrappers, matching the shape
        // fromJson reads back.
        mutableMapOfStringMutableListOfSessionFragmentMessageWrapperAdapter.toJson(writer,
            value.fragmentFlows)
        writer.name("src_notif")
        nullableStringAdapter.toJson(writer, value.sourceNotifMessageId)
        writer.name("av_code")
        nullableLongAdapter.toJson(writer, value.appVersionCode)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SessionInfoMessage)"

}
