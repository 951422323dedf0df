/*
 * Holds one fragment-reach goal: its activity class, a required GoalFragmentInfo, the fragment
 * funnel that FragmentGoalChecker compares, and a replaceable view-goal list.
 */
package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.GoalFragmentInfo

internal data class FragmentReachGoalData(
        override val goalType: GoalType,
        override val name: String,
        val activityClassName: String,
        val goalFragmentInfo: GoalFragmentInfo,
        val fragmentFunnel: List<String>,
        var viewGoalDataList: List<ViewGoalData>
): Goal() {
    override val description: String
      get() = activityClassName

    /**
     * Only name is compared, and against any Goal, so a fragment goal and an activity goal with
     * the same name are equal. hashCode uses name too, which keeps hash-based collections
     * consistent.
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

    companion object FragmentReachGoalDataCompanion
}
