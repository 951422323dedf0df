/*
 * Decides whether an activity-reach goal has been reached and, if so, builds a GoalReachedMessage
 * and passes it to the PostOffice at SOON priority. The outer class only holds the PostOffice and
 * SessionIdProvider. The nested Callable reaches them through its checker reference. Its call()
 * returns a CompletableSource, which matches what Completable.defer accepts. The checks run when
 * call() runs, while building and sending run only once the returned Completable is subscribed.
 */
package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.messages.upstream.GoalReachedMessage
import io.garnevan.lib.analytics.session.SessionIdProvider
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable
import javax.inject.Inject

internal class ActivityGoalChecker @Inject constructor(val postOffice: PostOffice, val sessionIdProvider: SessionIdProvider){
    class ActivityGoalCheckCallable(
            private val checker: ActivityGoalChecker,
            private val goal: ActivityReachGoalData): Callable<CompletableSource> {
        override fun call(): CompletableSource {

            // Both checks run eagerly inside call(). A failed check returns an already-completed
            // Completable, so nothing is logged or sent and no error reaches the subscriber.
            if (!goal.viewGoalDataList.areErrorTargetsMet()) {
                return Completable.complete()
            } else if (!goal.activityFunnel.endsWithPath(GoalFunnels.activityFunnel)) {
                return Completable.complete()
            }

            // fromCallable delays the work until subscription. If sendMessage or getSessionId
            // throws, the subscriber receives onError. The session id is fetched twice, once for
            // the message and once for the log.
            return Completable.fromCallable {

                val goalReachedMessage = GoalReachedMessage(
                        sessionId = checker.sessionIdProvider.getSessionId(),
                        type = GoalType.ACTIVITY_REACH,
                        name = goal.name,
                        viewGoalResultList = goal.viewGoalDataList.toValueMap(),
                        viewGoalErrorList = goal.viewGoalDataList.extractErrorViewGoals(),
                        activityFunnel = GoalFunnels.activityFunnel.toList(),
                        fragmentFunnel = emptyList()
                )

                Plog.info("Analytics",
                        "Goal",
                        "Activity goal has been reached",
                        "Session Id" to checker.sessionIdProvider.getSessionId())

                checker.postOffice.sendMessage(goalReachedMessage, SendPriority.SOON)
            }
        }
    }
}
