package io.garnevan.lib.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.actions.Action
import io.garnevan.lib.notification.actions.AppAction

/**
 * A notification the server asks the device to show (downstream message type 1). Only the message
 * id is required; every other field is applied by its step of NotificationPipeline when present.
 * Colors are ARGB integers.
 */
@JsonClass(generateAdapter = true)
class NotificationMessage(
    @Json(name = "message_id") val messageId: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "big_title") val bigTitle: String? = null,
    @Json(name = "big_content") val bigContent: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "image") val imageUrl: String? = null,
    @Json(name = "big_icon") val bigIconUrl: String? = null,
    @Json(name = "icon") val iconUrl: String? = null,
    @Json(name = "small_icon") val smallIcon: String? = null,
    @Json(name = "small_icon_url") val smallIconUrl: String? = null,
    @Json(name = "use_garnevan_icon") val useGarnevanIcon: Boolean = false,
    @Json(name = "small_icon_color") val smallIconColor: Int? = null,
    @Json(name = "just_img") val justImgUrl: String? = null,
    @Json(name = "sound_url") val soundUrl: String? = null,
    @Json(name = "badge") val badgeState: Int? = null,
    @Json(name = "priority") val priority: Int = 0,
    @Json(name = "ticker") val ticker: String? = null,
    @Json(name = "auto_cancel") val autoCancel: Boolean = true,
    @Json(name = "ongoing") val ongoing: Boolean = false,
    @Json(name = "channel_id") val channelId: String? = null,
    @Json(name = "led_color") val ledColor: Int? = null,
    @Json(name = "led_on") val ledOnMillis: Int = 500,
    @Json(name = "led_off") val ledOffMillis: Int = 1000,
    @Json(name = "action") val action: Action = defaultAction(),
    @Json(name = "buttons") val buttons: List<NotificationButton> = emptyList(),
    @Json(name = "custom_content") val customContent: Map<String, Any>? = null
) {
    // The defaults apply when a key is absent. Auto-cancel is on, the LED is 500 ms on and 1000 ms
    // off, and priority is 0, with no buttons. A click opens the app. defaultAction is a function,
    // so each message gets its own AppAction.
    companion object {
        /**
         * What a click does when the message names no action: open the app.
         */
        @JvmStatic
        fun defaultAction(): Action = AppAction()
    }
}
