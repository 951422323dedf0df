package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base class of the cell array structures.
 */
@JsonClass(generateAdapter = true)
open class CellArray {
    /**
     * Starts null and stays null unless a value is assigned.
     */
    @Json(name = "registered")
    var registered: Boolean? = null
}
