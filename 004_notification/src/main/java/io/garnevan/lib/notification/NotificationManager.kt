package io.garnevan.lib.notification

import android.app.Notification
import android.content.Context
import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.tasks.NotificationBuildTask
import io.garnevan.lib.notification.utils.ImageDownloader
import io.garnevan.lib.notification.utils.NotificationResourceProvider
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Single
import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.Inject
import android.app.NotificationManager as SystemNotificationManager

/**
 * Shows the notification messages the router hands it. Building downloads images, so it happens
 * in NotificationBuildTask, which takes the waiting messages in their order of arrival.
 */
class NotificationManager @Inject constructor(
    private val context: Context,
    private val notificationDependencies: NotificationDependencies,
    private val messageSender: MessageSender,
    private val appInstallStore: AppInstallStore,
    private val resourceProvider: NotificationResourceProvider,
    private val taskScheduler: TaskScheduler,
    private val garnevanMoshi: GarnevanMoshi,
    private val logger: NotificationLogger,
    private val appStateTracker: AppStateTracker,
    private val errorHandler: NotificationErrorHandler,
    private val lifecycle: GarnevanLifecycle,
    private val appInfoHelper: ApplicationInfoHelper,
    private val imageDownloader: ImageDownloader,
    private val garnevanConfig: GarnevanConfig,
    private val storage: GarnevanStorage
) {
    /**
     * Lock-free, so callers and the build task may add and poll at the same time. Messages come
     * out in the order they were added.
     */
    private val waitingMessages = ConcurrentLinkedQueue<NotificationMessage>()

    fun handleNotificationMessage(message: NotificationMessage) {
        waitingMessages.add(message)
        // One task is scheduled per message. Messages wait in the queue until the task takes them
        // through takeWaitingMessage.
        taskScheduler.scheduleTask(NotificationBuildTask.Options)
    }

    /**
     * Null when no message is waiting.
     */
    internal fun takeWaitingMessage(): NotificationMessage? = waitingMessages.poll()

    /**
     * Builds the notification, shows it under the message id, plays its own sound and tells the app's
     * listener.
     */
    fun showNotification(message: NotificationMessage): Single<Notification> =
        notificationDependencies.buildNotification(message).doOnSuccess { notification ->
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotificationManager).notify(message.messageId, NOTIFICATION_ID, notification)
            // Called after notify, so the sound plays only with a notification that is shown.
            notificationDependencies.playSound(message)
            // Null when the notification component or its listener is absent; the app is then told
            // nothing.
            val listener = GarnevanInternals.getComponent(NotificationComponent::class.java)?.garnevanNotification()?.listener
            // The notification is shown: a failing listener of the app does not make it a failed build.
            try {
                listener?.onNotification(message.toNotificationData())
                // Called only when the message has custom content, and after the general callback.
                message.customContent?.let { listener?.onCustomContentNotification(it) }
            } catch (e: Exception) {
                Plog.error("Notification", "The app's notification listener failed", e, "Message Id" to message.messageId)
            }
        }

    /**
     * Tag and id together identify a shown notification, so a later message with the same id
     * replaces the earlier one.
     */
    companion object {
        /**
         * Notifications are told apart by their tag, the message id; the id is the same for all.
         */
        const val NOTIFICATION_ID = 1001
    }
}
