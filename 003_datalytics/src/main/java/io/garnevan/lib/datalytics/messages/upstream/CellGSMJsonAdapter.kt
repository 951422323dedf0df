/*
 * Reads and writes CellGSM as a JSON object with four optional integer keys, sharing one nullable
 * Int adapter from the given Moshi instance. Reading accepts the keys in any order and leaves
 * absent ones null. Writing emits all four keys in a fixed order.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CellGSMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CellGSM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cid", "mcc", "mnc", "lac")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cid")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CellGSM").append(')') }

  public override fun fromJson(reader: JsonReader): CellGSM {
    var cid: Int? = null
    var mcc: Int? = null
    var mnc: Int? = null
    var lac: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null and a missing key both end as null, while a non-integer value such as 1.5
        // makes the delegate adapter throw.
        0 -> cid = nullableIntAdapter.fromJson(reader)
        1 -> mcc = nullableIntAdapter.fromJson(reader)
        2 -> mnc = nullableIntAdapter.fromJson(reader)
        3 -> lac = nullableIntAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CellGSM(
        cid = cid,
        mcc = mcc,
        mnc = mnc,
        lac = lac
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: CellGSM?) {
    // A null instance is refused here rather than written as a JSON null.
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cid")
    nullableIntAdapter.toJson(writer, `value`.cid)
    writer.name("mcc")
    nullableIntAdapter.toJson(writer, `value`.mcc)
    writer.name("mnc")
    nullableIntAdapter.toJson(writer, `value`.mnc)
    writer.name("lac")
    nullableIntAdapter.toJson(writer, `value`.lac)
    writer.endObject()
  }
}
