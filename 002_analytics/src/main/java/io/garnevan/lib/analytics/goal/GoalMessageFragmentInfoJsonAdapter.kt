/*
 * Converts GoalMessageFragmentInfo to and from JSON objects by hand. It delegates strings and the
 * Long-to-String map to adapters obtained from the given Moshi instance. Reading collects fields
 * in any order, skips unknown keys and builds the object only after the whole object is consumed.
 * Writing always emits all three keys in a fixed order.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("ALL")
class GoalMessageFragmentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GoalMessageFragmentInfo>() {
    /**
     * Index order here must match the 0, 1 and 2 branches in fromJson, since selectName returns
     * the position of the matched name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actual_name", "obfuscated_names", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "actualName")

    /**
     * The boxed Long class is needed because a generic map type argument cannot be a primitive.
     */
    private val mapOfLongStringAdapter: JsonAdapter<MutableMap<Long, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                Long::class.javaObjectType,
                String::class.java
            ),
            emptySet(), "obfuscatedNames"
        )

    override fun toString() = "GeneratedJsonAdapter(GoalMessageFragmentInfo)"
    override fun fromJson(reader: JsonReader): GoalMessageFragmentInfo {
        var actualName: String? = null
        var obfuscatedNames: MutableMap<Long, String>? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> actualName = stringAdapter.fromJson(
                    reader
                ) ?: throw JsonDataException("Non-null value 'actualName' was null at ${reader.path}")
                // An explicit JSON null for the map fails here, while a missing map key falls back
                // to an empty map below.
                1 -> obfuscatedNames = mapOfLongStringAdapter.fromJson(
                    reader
                ) ?: throw JsonDataException("Non-null value 'obfuscatedNames' was null at ${reader.path}")
                2 -> id = stringAdapter.fromJson(
                    reader
                ) ?: throw JsonDataException("Non-null value 'fragmentId' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required checks run after endObject, so a missing name or id fails only once the whole
        // object has been read.
        val actualNameNonNull: String =
            actualName ?: throw JsonDataException("Required property 'actualName' missing at ${reader.path}")
        val fragmentIdNonNull: String =
            id ?: throw JsonDataException("Required property 'fragmentId' missing at ${reader.path}")
        return GoalMessageFragmentInfo(actualName = actualNameNonNull, obfuscatedNames ?: GoalMessageFragmentInfo(actualName = actualNameNonNull, id = fragmentIdNonNull).obfuscatedNames, fragmentId = fragmentIdNonNull)
    }

    override fun toJson(writer: JsonWriter, value: GoalMessageFragmentInfo?) {
        // Null input is rejected; callers that may pass null must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("actual_name")
        stringAdapter.toJson(writer, value.actualName)
        writer.name("obfuscated_names")
        mapOfLongStringAdapter.toJson(writer, value.obfuscatedNames)
        writer.name("id")
        stringAdapter.toJson(writer, value.fragmentId)
        writer.endObject()
    }
}
