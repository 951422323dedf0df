/*
 * Holds one named session activity with its timing, nested fragment flows keyed by name and an
 * optional notification message id, each mapped to a snake_case JSON key.
 */
package io.garnevan.lib.analytics.session

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class SessionActivity(
    @Json(name = "name")
    val name: String,
    @Json(name = "start_time")
    internal var startTime: Long,
    @Json(name = "original_start_time")
    var originalStartTime: Long,
    @Json(name = "duration")
    var duration: Long,
    @Json(name = "fragment_flows")
    var fragmentFlows: MutableMap<String, MutableList<SessionFragment>> = mutableMapOf(),
    @Json(name = "src_notif")
    var sourceNotifMessageId: String? = null
) {

    /**
     * Omits startTime and sourceNotifMessageId and shows originalStartTime instead.
     */
    override fun toString(): String {
        return "SessionActivity(name='$name', originalStartTime='$originalStartTime', duration=$duration, fragmentFlows=$fragmentFlows)"
    }
}
