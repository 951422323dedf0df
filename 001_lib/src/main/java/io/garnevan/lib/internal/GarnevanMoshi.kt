package io.garnevan.lib.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.garnevan.lib.utils.TimeAdapter
import java.lang.reflect.Type
import javax.inject.Inject

/**
 * The SDK's Moshi: Time and Date adapters, the parts' own adapters (added with [enhance]), then
 * Kotlin reflection for classes without a generated adapter.
 */
class GarnevanMoshi @Inject constructor() {
    /**
     * addLast keeps the Kotlin reflection factory behind every adapter added later through
     * enhance, so generated and custom adapters take precedence.
     */
    private val builder = Moshi.Builder().add(TimeAdapter()).addLast(KotlinJsonAdapterFactory())

    @Volatile
    var moshi: Moshi = builder.build()
        private set

    /**
     * Runs a part's installer on the builder, e.g. AnalyticsHelper.MoshiAdapterInstaller.
     */
    @Synchronized
    fun enhance(installer: (Moshi.Builder) -> Unit) {
        installer(builder)
        // Rebuilt after each installer. Adapters fetched from the old instance keep their old
        // factories.
        moshi = builder.build()
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
