/*
 * Moshi-serializable goal tied to an activity class name, carrying an ordered funnel of strings
 * and a set of view goals.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ActivityReachGoal(
        @Json(name = "goal_type") override val goalType: GoalType,
        @Json(name = "name") override val name: String,
        @Json(name = "activity") override val activityClassName: String,
        @Json(name = "funnel") val activityFunnel: List<String>,
        @Json(name = "view_goals") override var viewGoals: Set<ViewGoal>
) : GoalDefinition() {

    /**
     * Fixes the goal type to ACTIVITY_REACH with an empty funnel and no view goals; the JSON
     * adapter builds from this before overlaying parsed values.
     */
    constructor(name: String, activityClassName: String): this(
            GoalType.ACTIVITY_REACH, name, activityClassName, arrayListOf(), setOf()
    )

    /**
     * Any GoalDefinition with the same name is equal, so goals of different types sharing a name
     * collapse into one set entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is GoalDefinition && this.name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object
}
