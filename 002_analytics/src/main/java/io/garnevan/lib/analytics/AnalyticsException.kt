/*
 * Internal exception with a message and optional key-value pairs of extra data.
 */
package io.garnevan.lib.analytics

import io.garnevan.lib.internal.GarnevanException

internal class AnalyticsException(message: String, vararg data: Pair<String, Any>) :
    GarnevanException(message) {
    /**
     * Holds the vararg pairs as an array in call order, empty if none.
     */
    val dataPairs = data
}
