/*
 * Model of one notification button read from JSON, with each property bound to a "btn_" key and
 * order defaulting to 0.
 */
package io.garnevan.lib.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.actions.Action

@JsonClass(generateAdapter = true)
class NotificationButton(
        @Json(name = "btn_id") val id: String?,
        @Json(name = "btn_action") val action: Action,
        @Json(name = "btn_content") val text: String?,
        @Json(name = "btn_icon") val icon: String?,
        @Json(name = "btn_order") val order: Int = 0
) {

    /**
     * Uses NotificationMessage.defaultAction() and order 0; the JSON adapter builds one of these
     * to fill in missing fields.
     */
    internal constructor(id: String?, text: String?, icon: String?)
            : this(id, NotificationMessage.defaultAction(), text, icon)
}
