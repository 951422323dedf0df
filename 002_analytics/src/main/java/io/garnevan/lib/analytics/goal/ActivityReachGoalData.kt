/*
 * Holds one activity-reach goal: its activity class, the activity funnel that ActivityGoalChecker
 * compares, and a view-goal list that can be replaced because it is a var.
 */
package io.garnevan.lib.analytics.goal

internal data class ActivityReachGoalData(
    override val goalType: GoalType,
    override val name: String,
    val activityClassName: String,
    val activityFunnel: List<String>,
    var viewGoalDataList: List<ViewGoalData>
): Goal() {
    override val description: String
        get() = activityClassName

    /**
     * Only name counts for equality and hashing, and any Goal with that name matches. An
     * ActivityReachGoalData named "x" therefore equals a ButtonClickGoalData named "x", so sets
     * and maps keep one goal per name.
     */
    override fun equals(other: Any?): Boolean {
        return when(other) {
            is Goal -> this.name == other.name
            else -> false
        }
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object ActivityReachGoalCompanion
}
