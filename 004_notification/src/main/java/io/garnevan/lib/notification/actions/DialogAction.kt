package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.messages.downstream.NotificationButton
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.ui.PopupDialogActivity
import io.garnevan.lib.utils.log.Plog

/**
 * Opens PopupDialogActivity with this dialog: an icon (web address or drawable name), a title, a
 * content, an input field per entry of [inputs] (each its label) and buttons with their own actions.
 */
@JsonClass(generateAdapter = true)
class DialogAction(
  @Json(name = "title") val title: String? = null,
  @Json(name = "content") val content: String? = null,
  @Json(name = "icon") val iconUrl: String? = null,
  @Json(name = "buttons") val buttons: List<NotificationButton> = emptyList(),
  @Json(name = "inputs") val inputs: List<String> = emptyList()) : Action {

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Dialog Action")
    val moshi = actionContext.moshi
    val intent = Intent(actionContext.context, PopupDialogActivity::class.java)
    // Needed because the context may not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The notification travels as JSON, so PopupDialogActivity must read it back through a
    // matching moshi adapter.
    intent.putExtra("notification", moshi.adapter(NotificationMessage::class.java).toJson(actionContext.notification))
    // The dialog goes as JSON too, buttons included, and each button carries its own action.
    intent.putExtra("dialog", moshi.adapter(DialogAction::class.java).toJson(this))
    actionContext.context.startActivity(intent)
  }

  companion object
}
