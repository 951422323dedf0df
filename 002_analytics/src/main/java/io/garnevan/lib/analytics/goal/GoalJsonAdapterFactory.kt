/*
 * Builds a Moshi adapter factory for GoalDefinition that reads the goal_type JSON field to choose
 * one of three goal classes, each with its own adapter built from the Moshi instance.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import io.garnevan.lib.utils.moshi.RuntimeJsonAdapterFactory

object GoalJsonAdapterFactory {

    @JvmStatic
    fun createAdapterFactory(): JsonAdapter.Factory {
        val factory = RuntimeJsonAdapterFactory.of(GoalDefinition::class.java, "goal_type")
        // Each label is the GoalType constant's toString() text, so goal_type values in JSON must
        // match that text.
        factory.registerSubtype(GoalType.ACTIVITY_REACH.toString(),
                ActivityReachGoal::class.java, { moshi -> ActivityReachGoalJsonAdapter(moshi) })
        factory.registerSubtype(GoalType.FRAGMENT_REACH.toString(),
                FragmentReachGoal::class.java, { moshi -> FragmentReachGoalJsonAdapter(moshi) })
        factory.registerSubtype(GoalType.BUTTON_CLICK.toString(),
                ButtonClickGoal::class.java, { moshi -> ButtonClickGoalJsonAdapter(moshi) })
        return factory
    }
}
