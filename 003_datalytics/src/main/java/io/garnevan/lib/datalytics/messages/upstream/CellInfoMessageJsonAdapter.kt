/*
 * Converts CellInfoMessage to and from a JSON object with a list of CellArray objects under
 * "cellsInfo" and a Time under "time". Each element goes through the adapter Moshi resolves for
 * List<CellArray>, so the shape of a cell entry is decided there, not here. Fields may arrive in
 * any order and unknown names are skipped. Output always has both keys, list first.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

internal class CellInfoMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CellInfoMessage>() {
    private val options = JsonReader.Options.of("cellsInfo", "time")

    private val listOfCellArrayAdapter = moshi.adapter<List<CellArray>>(
            Types.newParameterizedType(List::class.java, CellArray::class.java),
            emptySet(),
            "cellInfo")
    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun toString(): String = "GeneratedJsonAdapter(CellInfoMessage)"

    override fun fromJson(reader: JsonReader): CellInfoMessage {
        var cellArrays: List<CellArray>? = null
        var time: Time? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either known key throws at once. An absent key matters
                // only for the required list.
                0 -> cellArrays =
                        listOfCellArrayAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'cellInfo' was null at ${reader.path}")
                1 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Time is assigned after construction because it is not a constructor parameter. A missing
        // "time" leaves the message's existing value in place.
        return CellInfoMessage(
                cellArrays = cellArrays ?: throw JsonDataException("Required property 'cellInfo' missing at ${reader.path}")
        ).also { newMessage ->
            newMessage.time = time ?: newMessage.time
        }
    }

    override fun toJson(writer: JsonWriter, value: CellInfoMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cellsInfo")
        listOfCellArrayAdapter.toJson(writer, value.cellArrays)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
