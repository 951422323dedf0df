package io.garnevan.lib.notification

import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.messages.upstream.NotificationReportMessage
import javax.inject.Inject

/**
 * Reports upstream what became of a notification message.
 */
class MessageSender @Inject constructor(
    private val postOffice: PostOffice,
    private val errorHandler: NotificationErrorHandler
) {
    /**
     * The errors gathered for this message are sent along with its status.
     */
    fun reportStatus(messageId: String, status: NotificationStatus) =
        postOffice.sendMessage(NotificationReportMessage(messageId, status, errorHandler.takeErrors(messageId)))
}
