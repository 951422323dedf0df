/*
 * Maps IntentAction to and from a JSON object with five keys, two of which differ from the
 * property names: "uri" feeds data and "category" feeds categories. fromJson reads each known key
 * through two shared delegate adapters and records for each key whether it appeared. For keys that
 * were absent, it falls back to the values of a default-constructed IntentAction. toJson writes
 * the same five names in a fixed order.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class IntentActionJsonAdapter( moshi: Moshi) : JsonAdapter<IntentAction>() {
    
    /**
     * The index order here fixes the when branches below: 0 uri, 1 action, 2 category, 3
     * market_package_name, 4 resolvers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "action", "category", "market_package_name", "resolvers")
    
    /**
     * One String? adapter serves uri, action and market_package_name, and the List<String>?
     * adapter below serves category and resolvers.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "data")
    
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

    override fun toString(): String = "GeneratedJsonAdapter(IntentAction)"

    override fun fromJson(reader: JsonReader): IntentAction {
        var uri: String? = null
        // Each Set flag separates a key given as null from a key left out: {"uri":null} yields
        // data = null, while {} keeps the default from IntentAction().
        var uriSet: Int = 0
        var action: String? = null
        var actionSet: Int = 0
        var category: List<String>? = null
        var categorySet: Int = 0
        var marketPackageName: String? = null
        var marketPackageNameSet: Int = 0
        var resolvers: List<String>? = null
        var resolversSet: Int = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped. A repeated key is read again, and the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    uriSet = (uriSet or 0x1) and 0x0.inv()
                }
                1 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    actionSet = (actionSet or 0x1) and 0x0.inv()
                }
                2 -> {
                    category = nullableListOfStringAdapter.fromJson(reader)
                    categorySet = (categorySet or 0x1) and 0x0.inv()
                }
                3 -> {
                    marketPackageName = nullableStringAdapter.fromJson(reader)
                    marketPackageNameSet = (marketPackageNameSet or 0x1) and 0x0.inv()
                }
                4 -> {
                    resolvers = nullableListOfStringAdapter.fromJson(reader)
                    resolversSet = (resolversSet or 0x1) and 0x0.inv()
                }
                else -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()
        // This instance is built only to supply the defaults for keys missing from the JSON.
        val result = IntentAction()
        return IntentAction(
            data = if (uriSet != 0) uri else result.data,
            action = if (actionSet != 0) action else result.action,
            categories = if (categorySet != 0) category else result.categories,
            marketPackageName = if (marketPackageNameSet != 0) marketPackageName else result.marketPackageName,
            resolvers = if (resolversSet != 0) resolvers else result.resolvers
        )
    }

    /**
     * The names match the options list, so fromJson reads the output back into the same
     * properties. Whether null values are kept depends on the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value: IntentAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)
        writer.name("category")
        nullableListOfStringAdapter.toJson(writer, value.categories)
        writer.name("market_package_name")
        nullableStringAdapter.toJson(writer, value.marketPackageName)
        writer.name("resolvers")
        nullableListOfStringAdapter.toJson(writer, value.resolvers)
        writer.endObject()
    }
}
