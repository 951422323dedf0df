/*
 * Defines a goal for reaching a fragment inside an activity, with JSON names given by @Json for
 * Moshi's generated adapter.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FragmentReachGoal(
    @Json(name = "goal_type")
    override val goalType: GoalType,
    @Json(name = "name")
    override val name: String,
    @Json(name = "activity")
    override val activityClassName: String,
    @Json(name = "fragment_info")
    val goalMessageFragmentInfo: GoalMessageFragmentInfo,
    @Json(name = "funnel")
    val fragmentFunnel: MutableList<String>,
    @Json(name = "view_goals")
    override var viewGoals: Set<ViewGoal>
) : GoalDefinition() {
    companion object {}

    /**
     * Only the name is compared, and any GoalDefinition with the same name counts as equal, so
     * hashed sets keep one goal per name.
     */
    override fun equals(other: Any?): Boolean {
        if (other is GoalDefinition && this.name == other.name) {
            return true
        }
        return false
    }

    /**
     * Hashing the name alone stays consistent with the name-only equals.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Fixes the type to FRAGMENT_REACH and starts with an empty mutable funnel and no view goals.
     */
    constructor(
        name: String,
        activityClassName: String,
        info: GoalMessageFragmentInfo
    ) : this(
        GoalType.FRAGMENT_REACH,
        name,
        activityClassName,
        info,
        arrayListOf(),
        setOf()
    )
}
