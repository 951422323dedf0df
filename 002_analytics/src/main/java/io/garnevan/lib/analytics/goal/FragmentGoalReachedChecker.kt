/*
 * Checks a fragment-reach goal. The goal's view values are first refreshed from the fragment, and
 * then the fragment goal checker runs on the CPU scheduler. The checker also receives the session
 * fragment's uniqueKey along with the goal.
 */
package io.garnevan.lib.analytics.goal

import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.analytics.goal.FragmentGoalChecker.FragmentGoalCheckCallable
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class FragmentGoalReachedChecker(private val goalTracker: GoalTracker,
                                          private val fragment: Fragment,
                                          private val sessionFragmentInfo: SessionFragmentInfo)
    : Function<FragmentReachGoalData, CompletableSource> {

    override fun apply(goal: FragmentReachGoalData): CompletableSource {
        val valuesUpdate = GoalStore.updateViewGoalValues(goal.viewGoalDataList, fragment)
        Plog.trace("Analytics", "Goal", "Checking whether Fragment goal has been reached")
        // defer builds the check only once the update completes, so it reads fresh values. The
        // trace above is logged when this Completable is built, not when it runs.
        return valuesUpdate.andThen(
                Completable.defer(FragmentGoalCheckCallable(
                        goalTracker.fragmentGoalChecker, goal, sessionFragmentInfo.uniqueKey
                )).subscribeOn(cpuThread())
        )
    }

}
