package io.garnevan.lib.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes subtypes of [baseType] as JSON objects whose [labelKey] field names the
 * subtype. An unknown or missing label is read with the default adapter; with a fallback value set,
 * a body that fails to parse gives that value instead of an error.
 */
class RuntimeJsonAdapterFactory<T : Any> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String
) : JsonAdapter.Factory {
    private val labels = mutableMapOf<String, Class<out T>>()
    private val creators = mutableMapOf<Class<out T>, (Moshi) -> JsonAdapter<out T>>()
    private var defaultCreator: ((Moshi) -> JsonAdapter<out T>)? = null
    private var fallbackValue: T? = null

    fun <S : T> registerSubtype(label: String, subtype: Class<S>, adapterCreator: (Moshi) -> JsonAdapter<S>) = apply {
        labels[label] = subtype
        creators[subtype] = adapterCreator
    }

    fun <S : T> registerDefault(adapterCreator: (Moshi) -> JsonAdapter<S>) = apply { defaultCreator = adapterCreator }

    fun setFallbackValueOnError(value: T) = apply { fallbackValue = value }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only the exact base type without qualifiers is claimed; a registered subtype requested
        // directly gets its own adapter.
        if (annotations.isNotEmpty() || Types.getRawType(type) != baseType) return null
        // nullSafe reads JSON null as null and writes null itself, so toJson never sees a null
        // value.
        return RuntimeAdapter(moshi).nullSafe()
    }

    private inner class RuntimeAdapter(private val moshi: Moshi) : JsonAdapter<T>() {
        /**
         * The plain adapter for Any reads and writes maps, lists, strings, doubles and booleans.
         */
        private val valueAdapter = moshi.adapter(Any::class.java)

        override fun fromJson(reader: JsonReader): T? {
            // The whole value is read first, so the label may sit anywhere in the object.
            val value = reader.readJsonValue()
            return try {
                // A non-object value or a non-string label gives a null label, which falls to the
                // default adapter.
                val label = (value as? Map<*, *>)?.get(labelKey) as? String
                val creator = labels[label]?.let { creators[it] } ?: defaultCreator
                    ?: throw JsonDataException("No subtype of ${baseType.simpleName} for $labelKey '$label' at ${reader.path}")
                creator(moshi).fromJsonValue(value)
            } catch (e: Exception) {
                // Any failure, an unknown label without a default included, yields the fallback
                // value when one is set.
                fallbackValue ?: throw e
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun toJson(writer: JsonWriter, value: T?) {
            // Looks up the exact class; a subclass of a registered subtype uses the default
            // adapter.
            val subtype = value!!.javaClass
            val adapter = (creators[subtype] ?: defaultCreator)?.invoke(moshi) as JsonAdapter<T>?
                ?: throw IllegalArgumentException("${subtype.simpleName} is not a registered subtype of ${baseType.simpleName}")
            // The cast fails unless the chosen adapter writes a JSON object.
            val body = (adapter.toJsonValue(value) as Map<String, Any?>).toMutableMap()
            // The label goes after the body's fields, e.g. {"radius":2,"kind":"circle"}; a value
            // written by the default adapter gets none.
            labels.entries.firstOrNull { it.value == subtype }?.let { body[labelKey] = it.key }
            valueAdapter.toJson(writer, body)
        }
    }

    companion object {
        @JvmStatic
        fun <T : Any> of(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
