package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.messages.upstream.SessionFragmentMessageMapper
import io.garnevan.lib.analytics.messages.upstream.SessionInfoMessage
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import java.util.concurrent.Callable

/**
 * Creates and sends a SessionInfoMessage based on the last activity inside the activityFlow.
 */
internal class SessionInfoSender(
    private val flow: SessionFlowManager
) : Callable<Unit> {

    /**
     * Needs at least one recorded activity, since last() throws on an empty list. Every field
     * except the session id and the app version code comes from the last activity.
     */
    override fun call() {
        flow.postOffice.sendMessage(
            msg = SessionInfoMessage(
                sessionId = flow.sessionInfo().sessionId,
                name = flow.activities.last().name,
                startTime = flow.activities.last().originalStartTime,
                duration = flow.activities.last().duration,
                fragmentFlows = flow.activities.last().fragmentFlows.mapValues {
                    // Each fragment flow keeps its key and has its fragments converted into
                    // message wrappers.
                    SessionFragmentMessageMapper.toMessageWrappers(it.value).toMutableList()
                }.toMutableMap(),
                sourceNotifMessageId = flow.activities.last().sourceNotifMessageId,
                appVersionCode = flow.applicationInfoHelper.getApplicationVersionCode()
            ),
            priority = SendPriority.LATE
        )
    }
}
