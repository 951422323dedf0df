/*
 * Maps one view goal to a Completable that refreshes its value from the given fragment, wrapped in
 * a one-element list for GoalStore.
 */
package io.garnevan.lib.analytics.goal

import android.support.v4.app.Fragment
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class FragmentGoalListMapper(private val goalTracker: GoalTracker,
                                      private val fragment: Fragment)
    : Function<ViewGoalData, CompletableSource> {

    override fun apply(viewGoal: ViewGoalData): CompletableSource {
        return GoalStore.updateViewGoalValues(listOf(viewGoal), fragment)
    }

}
