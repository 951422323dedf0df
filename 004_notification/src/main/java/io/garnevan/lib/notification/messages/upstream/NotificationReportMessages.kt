package io.garnevan.lib.notification.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage
import io.garnevan.lib.notification.NotificationErrorType
import io.garnevan.lib.notification.NotificationStatus
import io.garnevan.lib.utils.NetworkType

/**
 * Upstream message type 41: what became of a notification message, with the resource errors met
 * while building it.
 */
@JsonClass(generateAdapter = true)
internal class NotificationReportMessage(
    @Json(name = "orig_msg_id") val originalMessageId: String,
    @Json(name = "status") val status: NotificationStatus,
    @Json(name = "errors") val errors: List<NotificationErrorType>
) : TypedUpstreamMessage<NotificationReportMessage>(41, { it.adapter(NotificationReportMessage::class.java) })

/**
 * Upstream message type 42: the user clicked or dismissed a notification, or clicked one of its
 * buttons.
 */
@JsonClass(generateAdapter = true)
internal class NotificationActionMessage(
    @Json(name = "orig_msg_id") val originalMessageId: String,
    @Json(name = "response_action") val responseAction: String?,
    @Json(name = "btn_id") val buttonId: String?,
    @Json(name = "network") val network: NetworkType
) : TypedUpstreamMessage<NotificationActionMessage>(42, { it.adapter(NotificationActionMessage::class.java) })

/**
 * Upstream message type 43: an app downloaded through a notification is now installed.
 */
@JsonClass(generateAdapter = true)
internal class DownloadedAppInstallMessage(
    @Json(name = "orig_msg_id") val originalMessageId: String,
    @Json(name = "package_name") val packageName: String,
    @Json(name = "app_version") val appVersion: String?
) : TypedUpstreamMessage<DownloadedAppInstallMessage>(43, { it.adapter(DownloadedAppInstallMessage::class.java) })
