package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.Json

enum class CollectionMode {
    /**
     * These names are the wire values of "collection"; any other string fails in the enum adapter.
     */
    @Json(name = "schedule") SCHEDULE,
    @Json(name = "immediate") IMMEDIATE,
}
