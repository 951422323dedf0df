package io.garnevan.lib.analytics.goal

/**
 * Public contract for declaring a goal; name is what Goal equality relies on, so names should be
 * unique.
 */
abstract class GoalDefinition {

    /**
     * Type of the goal.
     *
     * @return goal type.
     */
    abstract val goalType: GoalType

    /**
     * Name of the goal.
     *
     * @return String type of goal's name.
     */
    abstract val name: String

    /**
     * Class name of the goal's activity.
     *
     * @return String type of activity's name.
     */
    abstract val activityClassName: String

    /**
     * Set of view goals that belong to the goal.
     *
     * @return Set of view goals.
     */
    abstract val viewGoals: Set<ViewGoal>

}
