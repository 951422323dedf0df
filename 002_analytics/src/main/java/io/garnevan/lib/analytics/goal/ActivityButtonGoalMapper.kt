/*
 * Turns a button-click goal into a Completable. The goal's view goal is resolved to a View in the
 * activity, a click listener is attached to that View, and the View is then dropped.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import android.view.View
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ActivityButtonGoalMapper(private val goalTracker: GoalTracker,
                                        private val activity: Activity)
    : Function<ButtonClickGoalData, CompletableSource> {

    override fun apply(goal: ButtonClickGoalData): CompletableSource = GoalTracker
            .emptyViewGoal(goal)
            .flatMap(ActivityViewDataMapper<View>(activity))
            .doOnSuccess(ActivityButtonListenerConsumer(goalTracker, goal, activity))
            .ignoreElement()

}
