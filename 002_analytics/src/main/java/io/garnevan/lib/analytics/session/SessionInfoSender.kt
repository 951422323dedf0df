package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.messages.upstream.SessionFragmentMessageMapper
import io.garnevan.lib.analytics.messages.upstream.SessionInfoMessage
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import java.util.concurrent.Callable

/**
 * Creates and sends a SessionInfoMessage for an activity of the activityFlow.
 */
internal class SessionInfoSender(
    private val flow: SessionFlowManager,
    private val activity: SessionActivity
) : Callable<Unit> {

    /**
     * Every field except the session id and the app version code comes from the activity.
     */
    override fun call() {
        flow.postOffice.sendMessage(
            msg = SessionInfoMessage(
                sessionId = flow.sessionInfo().sessionId,
                name = activity.name,
                startTime = activity.originalStartTime,
                duration = activity.duration,
                fragmentFlows = activity.fragmentFlows.mapValues {
                    // Each fragment flow keeps its key and has its fragments converted into
                    // message wrappers.
                    SessionFragmentMessageMapper.toMessageWrappers(it.value).toMutableList()
                }.toMutableMap(),
                sourceNotifMessageId = activity.sourceNotifMessageId,
                appVersionCode = flow.applicationInfoHelper.getApplicationVersionCode()
            ),
            priority = SendPriority.LATE
        )
    }
}
