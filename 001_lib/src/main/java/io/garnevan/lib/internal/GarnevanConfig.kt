package io.garnevan.lib.internal

import android.content.Context
import com.squareup.moshi.Types
import javax.inject.Inject

/**
 * Settings of the SDK, kept as text in their own SharedPreferences so they survive a restart.
 */
class GarnevanConfig @Inject constructor(context: Context, private val moshi: GarnevanMoshi) {
    /**
     * Every value is stored as a string, so the typed getters parse text and fall back to their
     * default when it does not parse.
     */
    private val preferences = context.getSharedPreferences("garnevan_config", Context.MODE_PRIVATE)

    /**
     * Null until the user has answered.
     */
    val userConsentProvided: Boolean?
        get() = preferences.getString("user_consent_provided", null)?.toBooleanStrictOrNull()

    /**
     * The app list is collected only after the user allowed it.
     */
    val appListConsentProvided: Boolean
        get() = getBoolean("app_list_collection_consent_provided", false)

    fun getString(key: String, default: String): String = preferences.getString(key, null) ?: default

    /**
     * Only "true" or "false" in that exact case parse; "1" or "True" give the default.
     */
    fun getBoolean(key: String, default: Boolean) =
        preferences.getString(key, null)?.toBooleanStrictOrNull() ?: default

    /**
     * "42" gives 42; "4.2" or a number beyond Int range gives the default.
     */
    fun getInteger(key: String, default: Int) = preferences.getString(key, null)?.toIntOrNull() ?: default

    fun getLong(key: String, default: Long) = preferences.getString(key, null)?.toLongOrNull() ?: default

    /**
     * A list stored as a JSON array of strings; empty when absent or unreadable.
     */
    fun getStringList(key: String): List<String> =
        getObject(key, Types.newParameterizedType(List::class.java, String::class.java)) ?: emptyList()

    fun <T> getObject(key: String, type: java.lang.reflect.Type): T? {
        val json = preferences.getString(key, null) ?: return null
        // Malformed JSON or a type mismatch gives null rather than an exception.
        return try { moshi.adapter<T>(type).fromJson(json) } catch (e: Exception) { null }
    }

    /**
     * Stores a String as it is, and any other value as its text (true, 42, ...).
     */
    fun updateConfig(key: String, value: Any) {
        // Suits any value whose text a getter can parse back.
        preferences.edit().putString(key, value.toString()).apply()
    }

    /**
     * Stores a value as its JSON, read back with [getObject].
     */
    fun <T> updateConfig(key: String, type: Class<T>, value: T) {
        preferences.edit().putString(key, moshi.adapter(type).toJson(value)).apply()
    }
}
