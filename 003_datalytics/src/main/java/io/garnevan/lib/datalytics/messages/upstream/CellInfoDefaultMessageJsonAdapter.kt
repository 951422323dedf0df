/*
 * Converts CellInfoDefaultMessage to and from a JSON object with a list of strings under
 * "cellsInfo" and a Time under "time". Reading collects both fields in any order and skips unknown
 * names. It then builds the message from the list and sets time afterwards. Writing always emits
 * both keys in that fixed order, list first. Moshi supplies the two delegate adapters once, at
 * construction.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

internal class CellInfoDefaultMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CellInfoDefaultMessage>() {
    /**
     * Position in this list is what selectName returns: 0 for "cellsInfo" and 1 for "time",
     * matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("cellsInfo", "time")

    private val listOfStringAdapter = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "cellInfo")
    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun toString(): String = "GeneratedJsonAdapter(CellInfoDefaultMessage)"

    override fun fromJson(reader: JsonReader): CellInfoDefaultMessage {
        var cellInfo: List<String>? = null
        var time: Time? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cellInfo =
                        listOfStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'cellInfo' was null at ${reader.path}")
                1 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The list is required, so a missing "cellsInfo" key throws. Time is optional; when
        // absent, the message keeps its own time value instead of being overwritten.
        return CellInfoDefaultMessage(
                cellInfo = cellInfo ?: throw JsonDataException("Required property 'cellInfo' missing at ${reader.path}")
        ).also { newMessage ->
            newMessage.time = time ?: newMessage.time
        }
    }

    override fun toJson(writer: JsonWriter, value: CellInfoDefaultMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cellsInfo")
        listOfStringAdapter.toJson(writer, value.cellInfo)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
