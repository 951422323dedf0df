/*
 * Converts CellLTE to and from a JSON object with the keys ci, mcc, mnc, pci and tac, each an
 * integer or null. One nullable Int adapter from Moshi serves all five fields. Reading accepts
 * keys in any order, skips unknown ones and leaves any missing field null, so an empty object {}
 * yields a CellLTE with every property null. Writing always passes all five keys, in the order
 * listed.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CellLTEJsonAdapter(moshi: Moshi) : JsonAdapter<CellLTE>() {
    /**
     * Position in this list is the index selectName returns, so the order must match the when
     * branches; for example "pci" is index 3 and lands in physicalCellId.
     */
    private val options = JsonReader.Options.of("ci", "mcc", "mnc", "pci", "tac")

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "ci")

    override fun toString(): String = "GeneratedJsonAdapter(CellLTE)"

    override fun fromJson(reader: JsonReader): CellLTE {
        var cellId: Int? = null
        var mobileNetworkCode: Int? = null
        var mobileCountryCode: Int? = null
        var physicalCellId: Int? = null
        var trackingAreaCode: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, unlike the message adapters: an explicit JSON null
                // simply leaves the field null.
                0 -> cellId = nullableIntAdapter.fromJson(reader)
                1 -> mobileCountryCode = nullableIntAdapter.fromJson(reader)
                2 -> mobileNetworkCode = nullableIntAdapter.fromJson(reader)
                3 -> physicalCellId = nullableIntAdapter.fromJson(reader)
                4 -> trackingAreaCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional; mobileCountryCode comes before mobileNetworkCode here even
        // though the locals are declared mobileNetworkCode first.
        return CellLTE(cellId, mobileCountryCode, mobileNetworkCode, physicalCellId, trackingAreaCode)
    }

    override fun toJson(writer: JsonWriter, value: CellLTE?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ci")
        nullableIntAdapter.toJson(writer, value.cellId)
        writer.name("mcc")
        nullableIntAdapter.toJson(writer, value.mobileCountryCode)
        writer.name("mnc")
        nullableIntAdapter.toJson(writer, value.mobileNetworkCode)
        writer.name("pci")
        nullableIntAdapter.toJson(writer, value.physicalCellId)
        writer.name("tac")
        nullableIntAdapter.toJson(writer, value.trackingAreaCode)
        writer.endObject()
    }
}
