package io.garnevan.example

import io.garnevan.lib.PingMessage
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The README's example: Android (here Robolectric) starts the SDK with the app, the stand-in server
 * is connected, and what reaches the server is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        // Prints logcat output to the console, next to the lines this example prints.
        ShadowLog.stream = System.out
        val (core, server) = startSdk()
        println("== started; user consent: ${core.privacy().getUserConsentProvided()}, app list consent: ${core.privacy().getAppListConsentProvided()}")

        core.privacy().setUserConsent(false)
        // Sent while consent is withheld; the two prints show what reached the server before and
        // after consent returns.
        core.postOffice().sendMessage(PingMessage("hello"), SendPriority.IMMEDIATE)
        settle()
        println("== without consent the server received: ${server.received}")
        core.privacy().setUserConsent(true)
        // Settling gives the SDK time to act on the restored consent.
        settle()
        println("== with consent the server received: ${server.received}")
    }
}
