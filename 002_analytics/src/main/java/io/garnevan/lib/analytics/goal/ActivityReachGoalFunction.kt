/*
 * Checks an activity-reach goal. The goal's view values are first refreshed from the activity, and
 * then the activity goal checker runs on the CPU scheduler.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import io.garnevan.lib.analytics.goal.ActivityGoalChecker.ActivityGoalCheckCallable
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ActivityReachGoalFunction(private val goalTracker: GoalTracker,
                                   private val activity: Activity)
    : Function<ActivityReachGoalData, CompletableSource> {

    override fun apply(goal: ActivityReachGoalData): CompletableSource {
        val valuesUpdate = GoalStore.updateViewGoalValues(goal.viewGoalDataList, activity)
        Plog.trace("Analytics", "Goal", "Checking whether Activity goal has been reached")
        // defer builds the check only once the update completes, so it reads fresh values. The
        // trace above is logged when this Completable is built, not when it runs.
        return valuesUpdate.andThen(
                Completable.defer(ActivityGoalCheckCallable(
                        goalTracker.activityGoalChecker, goal
                )).subscribeOn(cpuThread())
        )
    }

}
