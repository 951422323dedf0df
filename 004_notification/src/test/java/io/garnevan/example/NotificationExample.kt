package io.garnevan.example

import io.garnevan.lib.notification.NotificationTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The notification part at work: the server pushes a notification, the device shows it, the user
 * clicks it, and the server stand-in receives the build status (41) and the click (42).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationExample : NotificationTestBase() {
    @Test
    fun `a notification is shown, clicked and reported`() {
        push("""{"message_id":"welcome","title":"Welcome","content":"Tap to open the web page",
            "action":{"action_type":"U","url":"https://example.com/welcome"}}""")
        // shown returns null when nothing was posted under that message id, and the !! then fails
        // the test.
        val shown = shown("welcome")!!
        println("Shown: ${shown.extras.getCharSequence("android.title")} / ${shown.extras.getCharSequence("android.text")}")
        runService(shown.contentIntent)
        server.received.forEach { println("Server received: $it") }
        // The first event is the listener's "shown welcome"; after it there must be exactly the
        // click.
        assertEquals(listOf("click welcome"), events.drop(1))
    }
}
