/*
 * A named, timed node in a tree of fragments; each fragment holds flows, which are named lists of
 * child fragments, and each property maps to a snake_case JSON key.
 */
package io.garnevan.lib.analytics.session

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class SessionFragment(
    @Json(name = "name")
    val name: String,
    @Json(name = "start_time")
    internal var startTime: Long,
    @Json(name = "original_start_time")
    var originalStartTime: Long,
    @Json(name = "duration")
    var duration: Long,
    @Json(name = "fragment_flows")
    var fragmentFlows: MutableMap<String, MutableList<SessionFragment>>
) {

    /**
     * Starts the fragment with a new, empty flow map, so children can be added later.
     */
    constructor(
        name: String,
        startTime: Long,
        originalStartTime: Long,
        duration: Long
    ) : this(name, startTime, originalStartTime, duration, mutableMapOf())

    /**
     * Prints nested flows through each child's own toString, and leaves startTime out.
     */
    override fun toString(): String {
        return "SessionFragment(name='$name', originalStartTime='$originalStartTime', duration=$duration, fragmentFlows=$fragmentFlows)"
    }
}
