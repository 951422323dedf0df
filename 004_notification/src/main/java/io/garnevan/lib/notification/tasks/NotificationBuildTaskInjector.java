package io.garnevan.lib.notification.tasks;

import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.notification.MessageSender;
import io.garnevan.lib.notification.NotificationErrorHandler;
import io.garnevan.lib.notification.NotificationManager;

/**
 * Sets the injectable fields of a NotificationBuildTask, which the task scheduler creates.
 */
public final class NotificationBuildTaskInjector {
  /**
   * Never instantiated; only the static setters are used.
   */
  private NotificationBuildTaskInjector() {
  }

  /**
   * Each setter writes straight into the field, which Kotlin allows because a lateinit property's
   * backing field has the property's visibility.
   */
  public static void setNotificationManager(NotificationBuildTask instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void setErrorHandler(NotificationBuildTask instance,
      NotificationErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void setMessageSender(NotificationBuildTask instance, MessageSender messageSender) {
    instance.messageSender = messageSender;
  }

  public static void setGarnevanMoshi(NotificationBuildTask instance, GarnevanMoshi garnevanMoshi) {
    instance.garnevanMoshi = garnevanMoshi;
  }
}
