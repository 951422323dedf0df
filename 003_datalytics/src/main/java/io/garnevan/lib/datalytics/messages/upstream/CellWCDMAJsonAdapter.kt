/*
 * Converts CellWCDMA to and from a JSON object keyed cid, mcc, mnc, psc and lac, each an integer
 * or null, using one shared nullable Int adapter from Moshi. Parsing takes keys in any order,
 * ignores unknown ones and lets absent or null keys stay null. Writing passes the five keys in
 * declaration order. For input {"lac":5,"cid":7}, the result has cellId 7, locationAreaCode 5 and
 * the other three null.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CellWCDMAJsonAdapter(moshi: Moshi) : JsonAdapter<CellWCDMA>() {
    /**
     * selectName returns a name's index in this list, and the branches in fromJson rely on it;
     * reordering the list without the branches would swap fields.
     */
    private val options = JsonReader.Options.of("cid", "mcc", "mnc", "psc", "lac")

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "cid")

    override fun toString(): String = "GeneratedJsonAdapter(CellWCDMA)"

    override fun fromJson(reader: JsonReader): CellWCDMA {
        var cellId: Int? = null
        var mobileCountryCode: Int? = null
        var mobileNetworkCode: Int? = null
        var primaryScramblingCode: Int? = null
        var locationAreaCode: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cellId = nullableIntAdapter.fromJson(reader)
                1 -> mobileCountryCode = nullableIntAdapter.fromJson(reader)
                2 -> mobileNetworkCode = nullableIntAdapter.fromJson(reader)
                3 -> primaryScramblingCode = nullableIntAdapter.fromJson(reader)
                4 -> locationAreaCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments follow the constructor order: cellId, mobileCountryCode, mobileNetworkCode,
        // primaryScramblingCode, locationAreaCode.
        return CellWCDMA(cellId, mobileCountryCode, mobileNetworkCode, primaryScramblingCode, locationAreaCode)
    }

    override fun toJson(writer: JsonWriter, value: CellWCDMA?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cid")
        nullableIntAdapter.toJson(writer, value.cellId)
        writer.name("mcc")
        nullableIntAdapter.toJson(writer, value.mobileCountryCode)
        writer.name("mnc")
        nullableIntAdapter.toJson(writer, value.mobileNetworkCode)
        writer.name("psc")
        nullableIntAdapter.toJson(writer, value.primaryScramblingCode)
        writer.name("lac")
        nullableIntAdapter.toJson(writer, value.locationAreaCode)
        writer.endObject()
    }
}
