/*
 * Holds one button-click goal: its activity class, an optional GoalFragmentInfo, the button ID,
 * and a replaceable view-goal list. ButtonGoalChecker checks the view-goal list.
 */
package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.GoalFragmentInfo

internal data class ButtonClickGoalData(
        override val goalType: GoalType,
        override val name: String,
        val activityClassName: String,
        val goalFragmentInfo: GoalFragmentInfo?,
        val buttonID: String,
        var viewGoalDataList: List<ViewGoalData>
): Goal() {
    override val description: String
        get() = activityClassName

    /**
     * Equality and hashing use only name, so any Goal subclass with the same name counts as equal.
     * The other fields, including the mutable viewGoalDataList, never affect set or map lookups.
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

    companion object ButtonClickGoalDataCompanion

}
