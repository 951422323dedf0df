package io.garnevan.lib.notification.dagger

import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.internal.GarnevanComponent
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.AppStateTracker
import io.garnevan.lib.notification.GarnevanNotification
import io.garnevan.lib.notification.NotificationActionService
import io.garnevan.lib.notification.NotificationAppInstaller
import io.garnevan.lib.notification.NotificationManager
import io.garnevan.lib.notification.NotificationTray
import io.garnevan.lib.notification.messages.NotificationRouter
import io.garnevan.lib.notification.tasks.NotificationBuildTask
import io.garnevan.lib.notification.ui.PopupDialogActivity
import io.garnevan.lib.notification.ui.WebViewActivity

/**
 * The notification part's graph over the core's; DaggerNotificationComponent implements it.
 */
interface NotificationComponent : GarnevanComponent {
    /**
     * Not cached here; each call asks the core component again.
     */
    fun moshi(): GarnevanMoshi
    /**
     * Routers and trays are new on every call, while the manager, notification and state tracker
     * are single per component.
     */
    fun notificationRouter(): NotificationRouter
    fun notificationManager(): NotificationManager
    fun notificationAppInstaller(): NotificationAppInstaller
    fun garnevanNotification(): GarnevanNotification
    fun appStateTracker(): AppStateTracker
    fun garnevanLifecycle(): GarnevanLifecycle
    fun notificationTray(): NotificationTray
    /**
     * These methods set fields on instances the graph did not create itself.
     */
    fun inject(instance: NotificationActionService)
    fun inject(instance: PopupDialogActivity)
    fun inject(instance: WebViewActivity)
    fun inject(instance: NotificationBuildTask)
}
