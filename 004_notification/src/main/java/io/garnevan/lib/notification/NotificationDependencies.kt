package io.garnevan.lib.notification

import android.app.Notification
import android.content.Context
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.utils.ImageDownloader
import io.reactivex.Single
import javax.inject.Inject

/**
 * What NotificationPipeline is built with; builds the Android notification for a message.
 */
class NotificationDependencies @Inject constructor(
    private val context: Context,
    private val logger: NotificationLogger,
    private val errorHandler: NotificationErrorHandler,
    private val imageDownloader: ImageDownloader,
    private val garnevanConfig: GarnevanConfig,
    private val garnevanMoshi: GarnevanMoshi
) {
    fun buildNotification(message: NotificationMessage): Single<Notification> = NotificationPipeline(context, message,
        garnevanMoshi, imageDownloader.httpUtils, logger, garnevanConfig, errorHandler).buildNotification()
}

/**
 * Whether a notification may play its own sound from its sound URL instead of the default one.
 */
internal fun GarnevanConfig.isSoundAllowed() = getBoolean("notification_sound_allowed", true)
