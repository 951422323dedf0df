package io.garnevan.lib.messaging

import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.millis
import io.garnevan.lib.utils.seconds

/**
 * How long an upstream message may wait for others to share its parcel.
 */
enum class SendPriority(val maxDelay: Time) {
    /**
     * A zero delay still waits for the next main-loop turn, so messages sent in the same turn
     * share a parcel.
     */
    IMMEDIATE(millis(0)),
    SOON(seconds(5)),
    LATE(seconds(60)),
    WHENEVER(seconds(600))
}
