package io.garnevan.lib.utils

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import io.garnevan.lib.internal.GarnevanMoshi
import javax.inject.Inject

/**
 * Values, lists and maps that survive a restart, each stored as JSON under its name in the SDK's
 * SharedPreferences. Lists and maps save themselves when changed; [PersistedList.save] and
 * [PersistedMap.save] store changes made inside their elements.
 */
class GarnevanStorage @Inject constructor(context: Context, private val moshi: GarnevanMoshi) {
    /**
     * A file of its own, apart from the config file and the core's shared preferences.
     */
    private val preferences = context.getSharedPreferences("garnevan_store", Context.MODE_PRIVATE)

    /**
     * Missing or unreadable JSON gives null, so callers fall back to an empty collection or the
     * default.
     */
    private fun <T> read(name: String, adapter: JsonAdapter<T>): T? =
        preferences.getString(name, null)?.let { json ->
            try { adapter.fromJson(json) } catch (e: Exception) { null }
        }

    private fun <T> write(name: String, adapter: JsonAdapter<T>, value: T) =
        preferences.edit().putString(name, adapter.toJson(value)).apply()

    fun <T : Any> createStoredList(name: String, valueType: Class<T>): PersistedList<T> {
        val adapter = moshi.adapter<MutableList<T>>(Types.newParameterizedType(List::class.java, valueType))
        // Loaded once here. Two lists created under one name hold separate copies, and whichever
        // saves last wins.
        return PersistedList(read(name, adapter) ?: mutableListOf()) { write(name, adapter, it) }
    }

    fun <T : Any> createStoredMap(name: String, valueType: Class<T>): PersistedMap<T> {
        val adapter = moshi.adapter<MutableMap<String, T>>(
            Types.newParameterizedType(Map::class.java, String::class.java, valueType))
        return PersistedMap(read(name, adapter) ?: mutableMapOf()) { write(name, adapter, it) }
    }

    fun <T : Any> storedValue(name: String, valueType: Class<T>, default: T) = PersistedValue(name, valueType, default)

    inner class PersistedValue<T : Any>(private val name: String, valueType: Class<T>, private val default: T) {
        private val adapter = moshi.adapter(valueType)

        // Reads and parses the stored JSON on every call.
        fun get(): T = read(name, adapter) ?: default
        fun set(value: T) = write(name, adapter, value)

        // Lets a property be declared as var x by storage.storedValue(...).
        operator fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>) = get()
        operator fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) = set(value)
    }
}

/**
 * Every change rewrites the whole list. The inherited methods go through add and removeAt, so
 * addAll of three items writes three times.
 */
class PersistedList<T>(private val items: MutableList<T>, private val store: (MutableList<T>) -> Unit) :
    AbstractMutableList<T>() {
    override val size get() = synchronized(items) { items.size }
    override fun get(index: Int) = synchronized(items) { items[index] }
    override fun set(index: Int, element: T) = synchronized(items) { items.set(index, element).also { save() } }
    override fun add(index: Int, element: T) = synchronized(items) { items.add(index, element); save() }
    override fun removeAt(index: Int) = synchronized(items) { items.removeAt(index).also { save() } }

    fun save() = synchronized(items) { store(items) }
}

class PersistedMap<T>(private val map: MutableMap<String, T>, private val store: (MutableMap<String, T>) -> Unit) :
    AbstractMutableMap<String, T>() {
    override val entries: MutableSet<MutableMap.MutableEntry<String, T>> get() = map.entries
    /**
     * Each put, remove and clear writes the whole map.
     */
    override fun put(key: String, value: T): T? = synchronized(map) { map.put(key, value).also { save() } }
    override fun remove(key: String): T? = synchronized(map) { map.remove(key).also { save() } }
    override fun clear() = synchronized(map) { map.clear(); save() }

    fun save() = synchronized(map) { store(map) }
}
