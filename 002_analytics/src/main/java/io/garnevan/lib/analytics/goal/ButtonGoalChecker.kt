/*
 * Checks a button-click goal and, when its view-goal error targets are met, sends a BUTTON_CLICK
 * GoalReachedMessage through the PostOffice at SOON priority. Unlike the activity and fragment
 * checkers, it makes no funnel comparison. The message's activity and fragment funnels are both
 * empty. checkGoal returns a ready Completable, and its work runs on cpuThread() once subscribed.
 */
package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.messages.upstream.GoalReachedMessage
import io.garnevan.lib.analytics.session.SessionIdProvider
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Completable
import javax.inject.Inject

internal class ButtonGoalChecker @Inject constructor(val postOffice: PostOffice, val sessionIdProvider: SessionIdProvider) {

    fun checkGoal(goal: ButtonClickGoalData): Completable {
        // This trace is logged when checkGoal is called, even if the returned Completable is never
        // subscribed.
        Plog.trace("Analytics",
                "Goal",
                "Checking whether button goal has been reached")

        // defer moves the areErrorTargetsMet check to subscription time, so a viewGoalDataList
        // replaced before subscribing is the one tested. The trailing subscribeOn(cpuThread())
        // makes the check, building and sending run on that scheduler.
        return Completable.defer {

            if (!goal.viewGoalDataList.areErrorTargetsMet()) {
                return@defer Completable.complete()
            }

            Completable.fromCallable {

                val goalReachedMessage = GoalReachedMessage(
                        sessionId = sessionIdProvider.getSessionId(),
                        type = GoalType.BUTTON_CLICK,
                        name = goal.name,
                        viewGoalResultList = goal.viewGoalDataList.toValueMap(),
                        viewGoalErrorList = goal.viewGoalDataList.extractErrorViewGoals(),
                        activityFunnel = emptyList(),
                        fragmentFunnel = emptyList()
                )
                Plog.info("Analytics",
                        "Goal",
                        "Button goal has been reached",
                        "Session Id" to sessionIdProvider.getSessionId())
                // Any exception from sendMessage becomes an onError for the subscriber through
                // fromCallable.
                postOffice.sendMessage(goalReachedMessage, SendPriority.SOON)
            }
        }.subscribeOn(cpuThread())
    }

}
