package io.garnevan.lib.notification

import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

/**
 * Collects the resource errors met while a notification is built, until its status is reported.
 */
class NotificationErrorHandler @Inject constructor(
    config: GarnevanConfig,
    storage: GarnevanStorage,
    moshi: GarnevanMoshi
) {
    /**
     * Keyed by message id. Each list keeps errors in the order reported, duplicates included;
     * every access holds this map's lock.
     */
    private val errors = mutableMapOf<String, MutableList<NotificationErrorType>>()

    fun report(message: NotificationMessage, errorType: NotificationErrorType) {
        Plog.warn("Notification", "Notification resource error", "Message Id" to message.messageId, "Error" to errorType)
        // The first error for a message creates its list.
        synchronized(errors) { errors.getOrPut(message.messageId) { mutableListOf() }.add(errorType) }
    }

    /**
     * The errors reported for the message, forgotten once taken.
     */
    fun takeErrors(messageId: String): List<NotificationErrorType> = synchronized(errors) { errors.remove(messageId).orEmpty() }
}
