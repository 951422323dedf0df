/*
 * Moshi-serializable goal for a button ID string within an activity, with optional fragment info
 * and a set of view goals.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ButtonClickGoal(
        @Json(name = "goal_type") override val goalType: GoalType,
        @Json(name = "name") override val name: String,
        @Json(name = "activity") override val activityClassName: String,
        @Json(name = "fragment_info") val goalMessageFragmentInfo: GoalMessageFragmentInfo?,
        @Json(name = "id") val buttonID: String,
        @Json(name = "view_goals") override var viewGoals: Set<ViewGoal>
) : GoalDefinition() {

    /**
     * Sets type BUTTON_CLICK, leaves fragment info null and starts with no view goals.
     */
    constructor(name: String, activityClassName: String, buttonID: String):this(
            GoalType.BUTTON_CLICK, name, activityClassName, null, buttonID, setOf()
    )

    /**
     * As in ActivityReachGoal, equality matches any GoalDefinition by name alone, and hashCode
     * follows the name to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is GoalDefinition && name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object
}
