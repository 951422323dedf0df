package io.garnevan.lib.notification

import android.content.Context
import io.garnevan.lib.utils.GarnevanStorage
import javax.inject.Inject

/**
 * Built by NotificationLoggerFactory and handed to the classes that take it; nothing calls on it
 * yet.
 */
class NotificationLogger @Inject constructor(context: Context, storage: GarnevanStorage)
