/*
 * Turns a button-click goal into a Completable. The goal's view goal is resolved to a View in the
 * fragment, a click listener is attached to that View, and the View is then dropped.
 */
package io.garnevan.lib.analytics.goal

import android.support.v4.app.Fragment
import android.view.View
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class FragmentButtonGoalMapper(private val goalTracker: GoalTracker,
                                        private val fragment: Fragment)
    : Function<ButtonClickGoalData, CompletableSource> {

    override fun apply(goal: ButtonClickGoalData): CompletableSource = GoalTracker
            .emptyViewGoal(goal)
            .flatMap(FragmentViewDataMapper<View>(fragment))
            .doOnSuccess(FragmentButtonListenerConsumer(goalTracker, goal, fragment))
            .ignoreElement()

}
