package io.garnevan.lib.notification.utils

import android.content.Context
import javax.inject.Inject

/**
 * Provided by NotificationResourceProviderFactory and handed to NotificationManager; nothing calls
 * on it yet.
 */
class NotificationResourceProvider @Inject constructor(context: Context)
