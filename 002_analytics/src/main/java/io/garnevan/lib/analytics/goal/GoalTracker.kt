/*
 * GoalTracker connects the tracker's activity and fragment lifecycle streams to goal handling.
 * Each nested handler gets one activity or one fragment/info pair and walks the goal keys held in
 * GoalStore, using the activityViewGoals map for activity view goals and otherGoals for reach and
 * button click goals. It keeps the keys that match the screen, maps them to typed goal data and
 * runs a per-goal Completable. Any error is logged through Plog, along with the AnalyticsException
 * data pairs, and is then turned into completion. Nothing is processed until start() attaches the
 * handlers.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.AnalyticsTracker
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.analytics.sessionFragmentInfoOf
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.utils.log.Plog
import io.garnevan.lib.utils.rx.justDo
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import javax.inject.Inject

/**
 * The nested handlers reach the store, the checkers and the tracker only through the GoalTracker
 * instance passed to them.
 */
class GoalTracker @Inject internal constructor(
    val analyticsTracker: AnalyticsTracker,
    internal val activityGoalChecker: ActivityGoalChecker,
    internal val fragmentGoalChecker: FragmentGoalChecker,
    internal val buttonGoalChecker: ButtonGoalChecker,
    val store: GoalStore,
    private val moshi: GarnevanMoshi
) {

    /**
     * Subscribes the handlers below to the activity and fragment events of the tracker.
     */
    fun start() {
        // Each resumed activity is handled twice, by separate handlers, once for reach goals and
        // once for button click goals; view goals are handled when the activity is paused.
        analyticsTracker.activityResumed.flatMapCompletable(ActivityReachGoalHandler(this)).justDo("Goal")
        analyticsTracker.activityResumed.flatMapCompletable(ActivityButtonClickGoalHandler(this)).justDo("Goal")
        analyticsTracker.activityPaused.flatMapCompletable(ActivityViewGoalHandler(this)).justDo("Goal")
        // Pairing SessionFragmentInfo with the Fragment lets handlers filter on the info while
        // still passing the Fragment itself to the goal mappers.
        val fragmentResumed = analyticsTracker.fragmentResumed.map { sessionFragmentInfoOf(it) to it }
        fragmentResumed.flatMapCompletable(FragmentReachGoalHandler(this)).justDo("Goal")
        fragmentResumed.flatMapCompletable(FragmentButtonClickGoalHandler(this)).justDo("Goal")
        // The paused stream gets its own pairing map because it comes from fragmentPaused rather
        // than the shared fragmentResumed mapping above.
        analyticsTracker.fragmentPaused.map { sessionFragmentInfoOf(it) to it }
            .flatMapCompletable(FragmentViewGoalHandler(this)).justDo("Goal")
    }

    /**
     * View goals are kept in the store in a separate map from the other goal types.
     * Activity view goals are looked up in the view goal map, while reach and button click goals
     * are looked up in the other map and filtered by type.
     */

    companion object {
        /**
         * Builds a ViewGoalData with an empty first value, no entries and TEXT_VIEW type, copying
         * only the button ID, activity class name and fragment info from the click goal.
         */
        internal fun emptyViewGoal(goal: ButtonClickGoalData): Single<ViewGoalData> =
            Single.just(ViewGoalData("", emptyList(), ViewGoalType.TEXT_VIEW, goal.buttonID, goal.activityClassName, goal.goalFragmentInfo))
    }

    class ActivityViewGoalHandler(private val goalTracker: GoalTracker) : Function<Activity, CompletableSource> {
        override fun apply(activity: Activity): CompletableSource {
            // Keys are matched by simple class name, so activities with the same simple name in
            // different packages select the same goals.
            return Observable.fromIterable(goalTracker.store.activityViewGoals.keys)
                .filter(ActivityViewGoalFilter(activity.javaClass.simpleName))
                .flatMapCompletable(ActivityGoalListMapper(goalTracker, activity)).doOnError {
                    // Only AnalyticsException carries extra data pairs; any other throwable is
                    // logged with the activity name alone.
                    val pairs = (it as? AnalyticsException)?.dataPairs ?: emptyArray()
                    Plog.error(
                        "Session",
                        "Error updating activity viewGoals on activity pause",
                        it,
                        "Activity Name" to activity.javaClass.simpleName,
                        *pairs
                    )
                }.onErrorComplete()
        }
    }

    class ActivityButtonClickGoalHandler(private val goalTracker: GoalTracker) : Function<Activity, CompletableSource> {
        override fun apply(activity: Activity): CompletableSource {
            // Button click goals share otherGoals with reach goals, so the filter must select them
            // by type before the cast-like mapping step.
            return Observable.fromIterable(goalTracker.store.otherGoals.keys)
                .filter(ActivityButtonClickFilter(activity.javaClass.simpleName))
                .map(ActivityButtonClickGoalMapper)
                .flatMapCompletable(ActivityButtonGoalMapper(goalTracker, activity)).doOnError {
                    val pairs = (it as? AnalyticsException)?.dataPairs ?: emptyArray()
                    Plog.error(
                        "Session",
                        "Error trying to set clickListeners on goalButtons on activity resume",
                        it,
                        "Activity Name" to activity.javaClass.simpleName,
                        *pairs
                    )

                }.onErrorComplete()
        }

    }

    /**
     * Logs a fragment-pause failure tagged with fragment name, fragment id and owning activity,
     * adding any AnalyticsException pairs at the end.
     */
    class FragmentPauseErrorLogger(private val sessionFragmentInfo: SessionFragmentInfo) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            val pairs = (t as? AnalyticsException)?.dataPairs ?: emptyArray()
            Plog.error(
                "Goal",
                "Error updating fragment viewGoals on fragment pause",
                t,
                "Fragment Name" to sessionFragmentInfo.fragmentName,
                "Fragment Id" to sessionFragmentInfo.fragmentId,
                "Activity Name" to sessionFragmentInfo.activityName,
                *pairs
            )
        }
    }

    class FragmentButtonClickGoalHandler(private val goalTracker: GoalTracker) :
        io.reactivex.functions.Function<Pair<SessionFragmentInfo, Fragment>, CompletableSource> {
        override fun apply(fragmentInfoModelPair: Pair<SessionFragmentInfo, Fragment>): CompletableSource {
            // Filters on the SessionFragmentInfo, but the mapper receives the Fragment itself.
            return Observable.fromIterable(goalTracker.store.otherGoals.keys)
                .filter(FragmentButtonClickFilter(fragmentInfoModelPair.first))
                .map(FragmentButtonClickGoalMapper)
                .flatMapCompletable(FragmentButtonGoalMapper(goalTracker, fragmentInfoModelPair.second))
                .doOnError {
                    val pairs = (it as? AnalyticsException)?.dataPairs ?: emptyArray()
                    Plog.error(
                        "Goal",
                        "Error updating fragment viewGoals and goal buttons on start of a fragment",
                        it,
                        "Fragment Name" to fragmentInfoModelPair.first.fragmentName,
                        "Fragment Id" to fragmentInfoModelPair.first.fragmentId,
                        "Activity Name" to fragmentInfoModelPair.first.activityName,
                        *pairs
                    )
                }.onErrorComplete()
        }
    }

    class FragmentReachGoalHandler(private val goalTracker: GoalTracker) :
        io.reactivex.functions.Function<Pair<SessionFragmentInfo, Fragment>, CompletableSource> {
        override fun apply(fragmentInfoModelPair: Pair<SessionFragmentInfo, Fragment>): CompletableSource {

            // Reach goals for fragments are filtered and mapped from otherGoals in the same way as
            // button click goals, but checked against both the fragment and its info.
            return Observable.fromIterable(goalTracker.store.otherGoals.keys)
                .filter(FragmentReachFilter(fragmentInfoModelPair.first))
                .map(FragmentReachGoalMapper)
                .flatMapCompletable(
                    FragmentGoalReachedChecker(
                        goalTracker,
                        fragmentInfoModelPair.second,
                        fragmentInfoModelPair.first
                    )
                )
                .doOnError {
                    val pairs = (it as? AnalyticsException)?.dataPairs ?: emptyArray()
                    Plog.error(
                        "Goal",
                        "Error handling fragmentReachGoals on start of a new fragment",
                        it,
                        "Fragment Name" to fragmentInfoModelPair.first.fragmentName,
                        "Fragment Id" to fragmentInfoModelPair.first.fragmentId,
                        "Activity Name" to fragmentInfoModelPair.first.activityName,
                        *pairs
                    )
                }.onErrorComplete()
        }
    }


    class ActivityReachGoalHandler(private val goalTracker: GoalTracker) : Function<Activity, CompletableSource> {
        override fun apply(activity: Activity): CompletableSource {
            // Activity reach goals use the resumed activity's simple class name. Like the other
            // handlers, errors are logged and then completed so the activityResumed subscription
            // stays alive.
            return Observable.fromIterable(goalTracker.store.otherGoals.keys)
                .filter(ActivityReachFilter(activity.javaClass.simpleName))
                .map(ActivityReachGoalMapper)
                .flatMapCompletable(ActivityReachGoalFunction(goalTracker, activity))
                .doOnError {
                    val pairs = (it as? AnalyticsException)?.dataPairs ?: emptyArray()
                    Plog.error(
                        "Goal",
                        "Error handling activityReachGoals on start of a new activity",
                        it,
                        "Activity Name" to activity.javaClass.simpleName,
                        *pairs
                    )
                }.onErrorComplete()
        }
    }

}
