package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.utils.NetworkType
import io.garnevan.lib.utils.Time

/**
 * Maps FloatingDataMessage to short JSON keys. Of all fields, only "time" may not be null.
 */
class FloatingDataMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FloatingDataMessage>() {
  /**
   * Index order drives the when in fromJson: 0 is "lat" through 8 for "bucket", then 9 for "time".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "long", "ip", "type",
      "ssid", "sig_level", "mac", "network", "bucket", "time")

  /**
   * One adapter serves every nullable string field; the field name passed here is only a label.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "latitude")

  private val nullableNetworkTypeAdapter: JsonAdapter<NetworkType?> =
      moshi.adapter(NetworkType::class.java, emptySet(), "networkType")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "wifiNetworkSignal")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  override fun toString(): String = "GeneratedJsonAdapter(FloatingDataMessage)"

  override fun fromJson(reader: JsonReader): FloatingDataMessage {
    var latitude: String? = null
    var longitude: String? = null
    var ip: String? = null
    var networkType: NetworkType? = null
    var wifiNetworkSSID: String? = null
    var wifiNetworkSignal: Int? = null
    var wifiMac: String? = null
    var mobileNetworkName: String? = null
    var appStandByBucket: String? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for any other.
      when (reader.selectName(options)) {
        0 -> latitude = nullableStringAdapter.fromJson(reader)
        1 -> longitude = nullableStringAdapter.fromJson(reader)
        2 -> ip = nullableStringAdapter.fromJson(reader)
        3 -> networkType = nullableNetworkTypeAdapter.fromJson(reader)
        4 -> wifiNetworkSSID = nullableStringAdapter.fromJson(reader)
        5 -> wifiNetworkSignal = nullableIntAdapter.fromJson(reader)
        6 -> wifiMac = nullableStringAdapter.fromJson(reader)
        7 -> mobileNetworkName = nullableStringAdapter.fromJson(reader)
        8 -> appStandByBucket = nullableStringAdapter.fromJson(reader)
        // An explicit null time fails parsing, while a missing time is allowed (see below).
        9 -> time = timeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, name then value, so extra fields never fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // time is not a constructor parameter, so it is set afterwards.
    return FloatingDataMessage(
        latitude = latitude,
        longitude = longitude,
        ip = ip,
        networkType = networkType,
        wifiNetworkSSID = wifiNetworkSSID,
        wifiNetworkSignal = wifiNetworkSignal,
        wifiMac = wifiMac,
        mobileNetworkName = mobileNetworkName,
        appStandByBucket = appStandByBucket
    ).apply {
      // When "time" was absent, the value set by the constructor is kept.
      this.time = time ?: this.time
    }
  }

  override fun toJson(writer: JsonWriter, value_: FloatingDataMessage?) {
    if (value_ == null) {
      // A null message is refused; nullable callers need nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    nullableStringAdapter.toJson(writer, value_.latitude)
    writer.name("long")
    nullableStringAdapter.toJson(writer, value_.longitude)
    writer.name("ip")
    nullableStringAdapter.toJson(writer, value_.ip)
    writer.name("type")
    nullableNetworkTypeAdapter.toJson(writer, value_.networkType)
    writer.name("ssid")
    nullableStringAdapter.toJson(writer, value_.wifiNetworkSSID)
    writer.name("sig_level")
    nullableIntAdapter.toJson(writer, value_.wifiNetworkSignal)
    writer.name("mac")
    nullableStringAdapter.toJson(writer, value_.wifiMac)
    writer.name("network")
    nullableStringAdapter.toJson(writer, value_.mobileNetworkName)
    writer.name("bucket")
    nullableStringAdapter.toJson(writer, value_.appStandByBucket)
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
