/*
 * Takes a session fragment info and its Fragment, and refreshes every stored fragment view goal
 * that FragmentNamePredicate accepts for that info. Any error is logged with the fragment info and
 * then swallowed, so the result completes.
 */
package io.garnevan.lib.analytics.goal

import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.analytics.goal.GoalTracker.FragmentPauseErrorLogger
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class FragmentViewGoalHandler(private val goalTracker: GoalTracker)
    : Function<Pair<SessionFragmentInfo, Fragment>, CompletableSource> {

    override fun apply(fragmentPair: Pair<SessionFragmentInfo, Fragment>): CompletableSource {
        val sessionFragmentInfo = fragmentPair.first
        val fragment = fragmentPair.second
        return goalTracker.store.fragmentViewGoals.run {
            // Only the map's keys are read. The refreshes run through flatMapCompletable and may
            // overlap, and the whole completes once all of them do.
            Observable.fromIterable(keys)
                .filter(FragmentNamePredicate(sessionFragmentInfo))
                .flatMapCompletable(FragmentGoalListMapper(goalTracker, fragment))
        }.doOnError(FragmentPauseErrorLogger(sessionFragmentInfo))
                .onErrorComplete()
    }

}
