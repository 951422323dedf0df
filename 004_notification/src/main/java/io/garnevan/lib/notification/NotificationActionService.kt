package io.garnevan.lib.notification

import android.app.IntentService
import android.content.Context
import android.content.Intent
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.actions.ActionHandler
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.messages.upstream.NotificationActionMessage
import io.garnevan.lib.utils.NetworkInfoHelper
import io.garnevan.lib.utils.rx.justDo
import javax.inject.Inject

/**
 * Receives the click, dismiss and button intents of a shown notification: runs the action of what
 * was clicked, reports it upstream and tells the app's listener.
 */
@Suppress("DEPRECATION")
class NotificationActionService : IntentService("NotificationActionService") {
    @Inject lateinit var garnevanMoshi: GarnevanMoshi
    @Inject lateinit var context: Context
    @Inject lateinit var postOffice: PostOffice
    @Inject lateinit var networkInfoHelper: NetworkInfoHelper
    @Inject lateinit var actionHandler: ActionHandler
    @Inject lateinit var appInstallStore: AppInstallStore

    override fun onHandleIntent(intent: Intent?) {
        // Without the component nothing can be injected, so this returns before any lateinit field
        // is read.
        val component = GarnevanInternals.getComponent(NotificationComponent::class.java) ?: return
        component.inject(this)
        val message = intent?.getStringExtra("notification")
            ?.let { garnevanMoshi.adapter(NotificationMessage::class.java).fromJson(it) } ?: return
        val responseAction = intent.getStringExtra("response_action")
        val button = intent.getStringExtra("button_id")?.let { id -> message.buttons.firstOrNull { it.id == id } }
        // A button's action comes first; the message's own action runs only on a click, so a
        // dismiss runs none.
        val action = button?.action ?: message.action.takeIf { responseAction == "clicked" }
        action?.toCompletable(actionHandler.createActionContext(message))?.justDo("Notification", "Action")

        // Reported before the listener is looked up, so it is sent even when the app set no
        // listener.
        postOffice.sendMessage(NotificationActionMessage(message.messageId, responseAction, button?.id,
            networkInfoHelper.getNetworkType()))
        val listener = component.garnevanNotification().listener ?: return
        // The button is checked first because button intents also carry "clicked" as their
        // response action.
        when {
            button != null -> listener.onNotificationButtonClick(button.toButtonData(), message.toNotificationData())
            responseAction == "dismissed" -> listener.onNotificationDismiss(message.toNotificationData())
            else -> listener.onNotificationClick(message.toNotificationData())
        }
    }
}
