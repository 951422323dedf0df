package io.garnevan.example

import android.support.v7.app.AppCompatActivity
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.analytics.event.Event
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.messagesOf
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * Its simple name is what the goal's "activity" field is matched against.
 */
class WelcomeActivity : AppCompatActivity()

/**
 * Analytics as an app sees it: an event, a goal reached and a session ended, as they reach the
 * stand-in server. Run with `mvn -B test -Dtest=AnalyticsExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsExample {

    @Test
    fun analyticsAtTheStandInServer() {
        // Android starts the SDK with the app; the server stand-in carries its parcels.
        val (_, server) = startSdk()
        // Only available after startSdk; before that getComponent returns null and the !! fails
        // the test.
        val analytics = GarnevanInternals.getComponent(AnalyticsComponent::class.java)!!.getAnalytics()

        // 1. An event (message type 81).
        analytics.sendEvent(Event("signed_up", data = mapOf("plan" to "free")))

        // 2. The server defines a goal (downstream type 85); opening its activity reaches it (83).
        server.push("""{"message_id": "g1", "85": [{"goal_type": "activity_reach", "name": "welcome", "activity": "WelcomeActivity"}]}""")
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        settle(Duration.ofSeconds(2))

        // 3. The app goes to the background past session_end_threshold (8 s): the session is sent (84).
        screen.pause()
        // 70 s is well past the 8 s threshold, so the end task has run and the session message has
        // gone out before the check.
        settle(Duration.ofSeconds(70))

        server.received.forEach { println("ServerStandIn received: $it") }
        // Filtering keeps the expected order, so a missing type shows as a shorter list in the
        // failure message.
        assertEquals(listOf(81, 83, 84), listOf(81, 83, 84).filter { server.messagesOf(it).isNotEmpty() })
    }
}
