package io.garnevan.lib.notification

import io.garnevan.lib.notification.utils.ImageDownloader
import javax.inject.Inject

/**
 * Handed out by the notification component; nothing calls on it yet (NotificationManager shows
 * the notifications).
 */
class NotificationTray @Inject constructor(notificationManager: NotificationManager, imageDownloader: ImageDownloader)
