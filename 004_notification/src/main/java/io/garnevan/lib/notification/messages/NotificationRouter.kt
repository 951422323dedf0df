/*
 * Hooks notification handling into the post office: route() registers two listeners for the
 * notification message type, and nothing is registered until it is called. Each parsed
 * NotificationMessage is passed on to the notification manager. When a notification fails to
 * parse, the raw data map is used to report PARSE_FAILED for its message id through the message
 * sender.
 */
package io.garnevan.lib.notification.messages

import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.MessageSender
import io.garnevan.lib.notification.NotificationManager
import io.garnevan.lib.notification.NotificationStatus
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import javax.inject.Inject

class NotificationRouter @Inject constructor(
    private val postOffice: PostOffice,
    private val notificationCtrl: NotificationManager,
    private val notificationStatusReporter: MessageSender
) {

    /** Notification Router
     *  Entry point from Messaging module
     */

    fun route() {
        // Parsed notification messages are relayed to notificationCtrl.
        postOffice.listen(PostOffice.MESSAGE_TYPE_NOTIFICATION, NotificationRelay(this))
        // Parse failures are sent to a separate listener, which reports a status instead of
        // handling the message.
        postOffice.listenToParseFailure(
            PostOffice.MESSAGE_TYPE_NOTIFICATION,
            ParseFailureNotifier(this)
        )
    }

    /** private class for routed message to notification controller */
    private class NotificationRelay(private val router: NotificationRouter)
        : (NotificationMessage) -> Unit {
        override fun invoke(message: NotificationMessage) { router.notificationCtrl.handleNotificationMessage(message) }
    }

    /**
     * Nested rather than inner, so it holds the router explicitly to reach its private members.
     */
    private class ParseFailureNotifier(private val router: NotificationRouter)
        : (Map<String, Any>) -> Unit {
        override fun invoke(data: Map<String, Any>) {
            // The map must hold a String under "message_id": a missing key or a non-String value
            // makes the cast throw.
            router.notificationStatusReporter.reportStatus(
                data["message_id"] as String,
                NotificationStatus.PARSE_FAILED)
        }
    }
}
