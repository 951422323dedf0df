package io.garnevan.lib.notification.actions

import android.content.Context
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.notification.messages.downstream.NotificationMessage

/**
 * ActionContext is simple object that provides data for [Action]
 *
 * @param notification NotificationMessage that has triggered the [Action] execution
 * @param context Context of the app
 * @param moshi Moshi serializer to be used for json processing of action data
 * */
class ActionContext(val notification: NotificationMessage, val context: Context,
                    val moshi: GarnevanMoshi) {
  /**
   * The component is looked up on the first read of notifComponent, not at construction. A failed
   * lookup throws ActionException and is retried on the next read.
   */
  private val notifComponentLazy = lazy {
    GarnevanInternals.getComponent(NotificationComponent::class.java) ?: throw ActionException(
        "Unable to obtain Notification Component in action")
  }

  val notifComponent by notifComponentLazy
}
