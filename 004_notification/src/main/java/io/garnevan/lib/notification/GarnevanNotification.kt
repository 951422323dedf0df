package io.garnevan.lib.notification

import android.content.Context
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.GarnevanServiceApi
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.messages.upstream.UserNotificationMessage
import javax.inject.Inject

/**
 * The notification part's API for the app, reached with
 * `GarnevanInternals.getComponent(NotificationComponent::class.java)?.garnevanNotification()`.
 */
class GarnevanNotification @Inject constructor(
    private val context: Context,
    private val logger: NotificationLogger,
    private val postOffice: PostOffice,
    private val garnevanMoshi: GarnevanMoshi
) : GarnevanServiceApi {
    /**
     * Volatile because the listener is set from the app's thread and read on
     * NotificationActionService's worker thread.
     */
    @Volatile
    internal var listener: GarnevanNotificationListener? = null

    /**
     * The listener told of each notification shown, clicked, dismissed or button clicked.
     */
    fun setNotificationListener(listener: GarnevanNotificationListener?) {
        // Null clears the listener; actions are then still reported upstream, but the app is not
        // told.
        this.listener = listener
    }

    /**
     * Has the server send [userMessage] (a notification message's fields) to the user with the
     * given advertisement id, android id or custom id.
     */
    @JvmOverloads
    fun sendNotificationToUser(userMessage: Map<String, Any>, advertisementId: String? = null,
                               androidId: String? = null, customId: String? = null) {
        // Any of the three ids may be null; the message is sent with whichever are given.
        postOffice.sendMessage(UserNotificationMessage(userMessage, advertisementId, androidId, customId))
    }
}
