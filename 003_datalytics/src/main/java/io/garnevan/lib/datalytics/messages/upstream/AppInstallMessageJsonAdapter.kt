package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

class AppInstallMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppInstallMessage>() {
    /**
     * Indexes 0 to 7 in the when below follow this order; "time" is not a constructor parameter
     * and is handled apart.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("package_name", "app_version",
        "src", "fit", "lut", "app_name", "sign", "time")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "packageName")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "appSignature")

    /**
     * Unlike the other fields, time is read through a non-null adapter, so an explicit JSON null
     * is rejected.
     */
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    override fun toString(): String = "GeneratedJsonAdapter(AppInstallMessage)"

    override fun fromJson(reader: JsonReader): AppInstallMessage {
        var packageName: String? = null
        var appVersion: String? = null
        var appInstaller: String? = null
        var firstInstallTime: String? = null
        var lastUpdateTime: String? = null
        var appName: String? = null
        var appSignature: List<String>? = null
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps the last value; absent keys stay null, which is allowed for
            // every constructor field.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> packageName = nullableStringAdapter.fromJson(reader)
                1 -> appVersion = nullableStringAdapter.fromJson(reader)
                2 -> appInstaller = nullableStringAdapter.fromJson(reader)
                3 -> firstInstallTime = nullableStringAdapter.fromJson(reader)
                4 -> lastUpdateTime = nullableStringAdapter.fromJson(reader)
                5 -> appName = nullableStringAdapter.fromJson(reader)
                6 -> appSignature = nullableListOfStringAdapter.fromJson(reader)
                // An explicit null for "time" is an error, while a missing "time" is accepted and
                // falls back below.
                7 -> time = timeAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'time' was null at ${reader.path}")
            }
        }
        reader.endObject()
        val result = AppInstallMessage(
            packageName = packageName,
            appVersion = appVersion,
            appInstaller = appInstaller,
            firstInstallTime = firstInstallTime,
            lastUpdateTime = lastUpdateTime,
            appName = appName,
            appSignature = appSignature
        )
        // time is assigned after construction because it is not a constructor parameter; when
        // absent, the value set during construction is kept. Example: {"package_name":"a"} yields
        // packageName "a", all other fields null, and the constructed time.
        result.time = time ?: result.time
        return result
    }

    override fun toJson(writer: JsonWriter, value: AppInstallMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        // Every key, including null ones, is written, so the output always has eight keys.
        writer.beginObject()
        writer.name("package_name")
        nullableStringAdapter.toJson(writer, value.packageName)
        writer.name("app_version")
        nullableStringAdapter.toJson(writer, value.appVersion)
        writer.name("src")
        nullableStringAdapter.toJson(writer, value.appInstaller)
        writer.name("fit")
        nullableStringAdapter.toJson(writer, value.firstInstallTime)
        writer.name("lut")
        nullableStringAdapter.toJson(writer, value.lastUpdateTime)
        writer.name("app_name")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("sign")
        nullableListOfStringAdapter.toJson(writer, value.appSignature)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
