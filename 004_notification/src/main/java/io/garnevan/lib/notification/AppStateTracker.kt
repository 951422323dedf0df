package io.garnevan.lib.notification

import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import javax.inject.Inject

/**
 * Handed out by the notification component and to NotificationManager; nothing calls on it yet.
 */
class AppStateTracker @Inject constructor(appInfoHelper: ApplicationInfoHelper, storage: GarnevanStorage)
