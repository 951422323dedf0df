package io.garnevan.example

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.analytics.event.Event
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class WelcomeActivity : AppCompatActivity()

/**
 * Analytics as an app sees it: an event, a goal reached and a session ended, as they reach the
 * stand-in server. Run with `mvn -B test -Dtest=AnalyticsExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsExample {

    private fun wait(time: Duration) {
        Completable.complete().subscribeOn(cpuThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idleFor(time)
        Completable.complete().subscribeOn(cpuThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun analyticsAtTheStandInServer() {
        // Android starts the SDK with the app; the server stand-in carries its parcels.
        Robolectric.setupContentProvider(GarnevanInitializer::class.java)
        val server = ServerStandIn.connect(GarnevanInternals.getComponent(CoreComponent::class.java)!!.postOffice())
        val analytics = GarnevanInternals.getComponent(AnalyticsComponent::class.java)!!.getAnalytics()

        // 1. An event (message type 81).
        analytics.sendEvent(Event("signed_up", data = mapOf("plan" to "free")))

        // 2. The server defines a goal (downstream type 85); opening its activity reaches it (83).
        server.push("""{"message_id": "g1", "85": [{"goal_type": "activity_reach", "name": "welcome", "activity": "WelcomeActivity"}]}""")
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        wait(Duration.ofSeconds(2))

        // 3. The app goes to the background past session_end_threshold (8 s): the session is sent (84).
        screen.pause()
        wait(Duration.ofSeconds(9))
        wait(Duration.ofSeconds(61))

        server.received.forEach { println("ServerStandIn received: $it") }
        assertEquals(setOf("81", "83", "84"), server.received.flatMap { Regex("\"(8[134])\":").findAll(it).map { m -> m.groupValues[1] } }.toSet())
    }
}
