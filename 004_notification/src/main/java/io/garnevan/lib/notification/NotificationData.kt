package io.garnevan.lib.notification

import io.garnevan.lib.notification.messages.downstream.NotificationButton
import io.garnevan.lib.notification.messages.downstream.NotificationMessage

/**
 * What the app's [GarnevanNotificationListener] is told about a notification.
 */
class NotificationData internal constructor(
    val messageId: String,
    val title: String?,
    val content: String?,
    val bigTitle: String?,
    val bigContent: String?,
    val imageUrl: String?,
    val iconUrl: String?,
    val customContent: Map<String, Any>?,
    val buttons: List<NotificationButtonData>
)

/**
 * Buttons keep the id, text and order they were sent with; nothing here sorts them by order.
 */
class NotificationButtonData internal constructor(val id: String?, val text: String?, val order: Int)

/**
 * Fields pass straight across in constructor order; swapping two of the String? fields would still
 * compile.
 */
internal fun NotificationMessage.toNotificationData() = NotificationData(messageId, title, content, bigTitle,
    bigContent, imageUrl, iconUrl, customContent, buttons.map { it.toButtonData() })

internal fun NotificationButton.toButtonData() = NotificationButtonData(id, text, order)
