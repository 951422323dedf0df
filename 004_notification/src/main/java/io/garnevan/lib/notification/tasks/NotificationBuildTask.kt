package io.garnevan.lib.notification.tasks

import androidx.work.Data
import androidx.work.ListenableWorker
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.OneTimeTaskOptions
import io.garnevan.lib.notification.MessageSender
import io.garnevan.lib.notification.NotificationErrorHandler
import io.garnevan.lib.notification.NotificationManager
import io.garnevan.lib.notification.NotificationStatus
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Builds and shows each waiting notification message, one after another, and reports its status.
 */
class NotificationBuildTask : GarnevanTask() {
    @Inject lateinit var notificationManager: NotificationManager
    @Inject lateinit var errorHandler: NotificationErrorHandler
    @Inject lateinit var messageSender: MessageSender
    @Inject lateinit var garnevanMoshi: GarnevanMoshi

    /**
     * Injection has to come first because the lateinit fields are read inside the stream. Without
     * the notification component, perform throws at once instead of returning a Single.
     */
    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        (GarnevanInternals.getComponent(NotificationComponent::class.java)
            ?: throw ComponentNotAvailableException("notification")).inject(this)
        // generate keeps calling takeWaitingMessage until it returns null, which completes the
        // stream. concatMapCompletable then shows the messages one at a time, in the order they
        // were taken.
        return Observable.generate<NotificationMessage> { emitter ->
            notificationManager.takeWaitingMessage()?.let { emitter.onNext(it) } ?: emitter.onComplete()
        }.concatMapCompletable { message ->
            notificationManager.showNotification(message).ignoreElement()
                .doOnComplete { messageSender.reportStatus(message.messageId, NotificationStatus.PUBLISHED) }
                .doOnError {
                    // A failure is logged and reported BUILD_FAILED. onErrorComplete then drops
                    // the error, so the remaining messages are still shown and the task still
                    // succeeds.
                    Plog.error("Notification", "Building the notification failed", it, "Message Id" to message.messageId)
                    messageSender.reportStatus(message.messageId, NotificationStatus.BUILD_FAILED)
                }
                .onErrorComplete()
        }.toSingleDefault(ListenableWorker.Result.success())
    }

    object Options : OneTimeTaskOptions() {
        override fun taskId() = "garnevan_notification_build"
        override fun task() = NotificationBuildTask::class
    }
}
