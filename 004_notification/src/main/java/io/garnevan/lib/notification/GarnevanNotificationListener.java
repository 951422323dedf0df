/*
 * Declares five callbacks for notification events; four receive the NotificationData involved,
 * while the custom-content callback receives a map of string keys to raw values instead.
 */
package io.garnevan.lib.notification;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Used for listening to notification events.
 */
public interface GarnevanNotificationListener {

    void onNotification(@NonNull NotificationData notificationData);

    void onCustomContentNotification(@NonNull Map<String, Object> contentMap);

    void onNotificationClick(@NonNull NotificationData notificationData);

    void onNotificationDismiss(@NonNull NotificationData notificationData);

    /**
     * The button data is the first argument and the notification data the second.
     */
    void onNotificationButtonClick(@NonNull NotificationButtonData buttonData, @NonNull NotificationData notificationData);
}
