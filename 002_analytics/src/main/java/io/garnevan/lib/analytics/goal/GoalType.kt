package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json

/**
 * Renaming a constant changes toString but not the JSON name.
 */
enum class GoalType {
    @Json(name = "activity_reach")
    ACTIVITY_REACH,

    @Json(name = "fragment_reach")
    FRAGMENT_REACH,

    @Json(name = "button_click")
    BUTTON_CLICK;

    /**
     * The goal_type label in JSON, e.g. "activity_reach".
     */
    override fun toString() = name.lowercase()
}
