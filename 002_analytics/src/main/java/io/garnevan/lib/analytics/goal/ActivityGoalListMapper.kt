/*
 * Maps one view goal to a Completable that refreshes its value from the given activity, wrapped in
 * a one-element list for GoalStore.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ActivityGoalListMapper(private val goalTracker: GoalTracker,
                                      private val activity: Activity)
    : Function<ViewGoalData, CompletableSource> {

    override fun apply(viewGoal: ViewGoalData): CompletableSource {
        return GoalStore.updateViewGoalValues(listOf(viewGoal), activity)
    }

}
