package io.garnevan.lib.notification.actions

import android.content.Context
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import javax.inject.Inject

/**
 * ActionHandler for creating a[ActionContext] instance
 * used for action execution
 *
 * @param moshi injected Moshi for infusing that into ActionContext
 * @param context injected Android context for infusing that into ActionContext
 * */
class ActionHandler @Inject constructor(private val moshi: GarnevanMoshi,
                                        private val context: Context) {
  /**
   * Creates a new action context instance for the given notification
   *
   * @param notification the notification associated with the action context
   * @return [ActionContext] for use in executing custom actions
   * */
  fun createActionContext(notification: NotificationMessage): ActionContext {
    // Every call builds a new context around the same injected moshi and Context, so the component
    // lookup happens separately for each one.
    return ActionContext(notification, context, moshi)
  }
}
