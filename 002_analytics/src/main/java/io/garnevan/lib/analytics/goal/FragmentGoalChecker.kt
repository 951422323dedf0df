/*
 * Decides whether a fragment-reach goal has been reached for one fragment key and, if so, sends a
 * FRAGMENT_REACH GoalReachedMessage at SOON priority. The nested Callable first checks the
 * view-goal error targets. It then looks up the live funnel for fragmentKey in
 * GoalFunnels.fragmentFunnels and matches the goal's fragmentFunnel against it with endsWithPath.
 * The message carries copies of both the shared activity funnel and that fragment funnel.
 */
package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.messages.upstream.GoalReachedMessage
import io.garnevan.lib.analytics.session.SessionIdProvider
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable
import javax.inject.Inject

internal class FragmentGoalChecker @Inject constructor(val postOffice: PostOffice, val sessionIdProvider: SessionIdProvider) {

    class FragmentGoalCheckCallable(
            private val checker: FragmentGoalChecker,
            private val goal: FragmentReachGoalData,
            private val fragmentKey: String): Callable<CompletableSource> {
        /**
         * The checks run when call() runs, and sending happens only when the returned Completable
         * is subscribed. Unmet targets or a non-matching funnel complete quietly.
         */
        override fun call(): CompletableSource {

            if (!goal.viewGoalDataList.areErrorTargetsMet()) {
                return Completable.complete()
            }

            // A key with no funnel is the only case that yields an error Completable, and its
            // AnalyticsException names the key.
            return if (GoalFunnels.fragmentFunnels[fragmentKey] != null) {
                if (!goal.fragmentFunnel.endsWithPath(GoalFunnels.fragmentFunnels[fragmentKey])) {
                    Completable.complete()
                } else {
                    Completable.fromCallable {

                        // The map is read again here at subscription time. If the key has been
                        // removed since call(), the !! throws and fromCallable reports it as
                        // onError. toList() copies each funnel, so later changes to GoalFunnels do
                        // not alter this message.
                        val goalReachedMessage = GoalReachedMessage(
                                sessionId = checker.sessionIdProvider.getSessionId(),
                                type = GoalType.FRAGMENT_REACH,
                                name = goal.name,
                                viewGoalResultList = goal.viewGoalDataList.toValueMap(),
                                viewGoalErrorList = goal.viewGoalDataList.extractErrorViewGoals(),
                                activityFunnel = GoalFunnels.activityFunnel.toList(),
                                fragmentFunnel = GoalFunnels.fragmentFunnels[fragmentKey]!!.toList()
                        )
                        Plog.info("Analytics",
                                "Goal",
                                "Fragment goal has been reached",
                                "Session Id" to checker.sessionIdProvider.getSessionId())
                        checker.postOffice.sendMessage(goalReachedMessage, SendPriority.SOON)
                    }
                }
            } else {
                Completable.error(AnalyticsException("Getting fragmentReachGoal fragment's funnel failed. The value is null", "Key" to fragmentKey))
            }
        }
    }

}
