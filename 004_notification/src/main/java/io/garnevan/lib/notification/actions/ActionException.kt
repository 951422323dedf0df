package io.garnevan.lib.notification.actions

import io.garnevan.lib.internal.GarnevanException

/**
 * Thrown when an action cannot run, such as when the app has no launcher activity.
 */
class ActionException(message: String) : GarnevanException(message)
