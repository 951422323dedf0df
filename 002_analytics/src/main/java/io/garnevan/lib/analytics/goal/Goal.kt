/*
 * Gives every goal a type, a name and a description to implement.
 */
package io.garnevan.lib.analytics.goal

abstract class Goal {

    abstract val goalType: GoalType

    abstract val name: String

    abstract val description: String
}
