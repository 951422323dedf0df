package io.garnevan.lib.notification.actions

import android.content.Context
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.NotificationManager
import io.garnevan.lib.utils.log.Plog
import android.app.NotificationManager as SystemNotificationManager

/**
 * Removes the notification from the tray.
 */
@JsonClass(generateAdapter = true)
class DismissAction : Action {
  /**
   * Cancels by tag and id together. The message id is the tag, so only the notification posted
   * with this message id and NOTIFICATION_ID is removed.
   */
  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Dismiss Action")
    (actionContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotificationManager)
        .cancel(actionContext.notification.messageId, NotificationManager.NOTIFICATION_ID)
  }

  companion object
}
