package io.garnevan.lib.utils

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object IdGenerator {
    /**
     * Starts at the clock's milliseconds modulo 100,000 (0 to 99,999) rather than at zero.
     */
    private val nextInteger = AtomicInteger((System.currentTimeMillis() % 100_000).toInt())

    /**
     * Unique within this process, e.g. for request codes of pending intents.
     */
    fun generateIntegerId() = nextInteger.incrementAndGet()

    fun generateId(): String = UUID.randomUUID().toString().replace("-", "")
}
