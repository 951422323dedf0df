package io.garnevan.lib.analytics

import android.content.Intent
import io.garnevan.lib.analytics.event.Ecommerce
import io.garnevan.lib.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

    @Test
    fun eventsAndEcommerceDataReachTheServer() {
        val server = startSdk()
        analyticsComponent.getAnalytics().apply {
            sendEvent("opened")
            sendEvent(Event("liked", data = mapOf("item" to "shoe")))
            sendEcommerceData("hat", 12.5)
            sendEcommerceData(Ecommerce("shoe", 40.0, "wear", 2))
        }
        settle(Duration.ofSeconds(6))

        val events = server.messages(81)
        assertEquals(listOf("opened", "liked"), events.map { it["name"] })
        assertEquals(listOf("custom", "custom"), events.map { it["action"] })
        assertEquals("{\"item\":\"shoe\"}", events[1]["data"])
        val purchases = server.messages(82)
        assertEquals(listOf("hat" to 12.5, "shoe" to 40.0), purchases.map { it["name"] to it["price"] })
        assertEquals(listOf(null, "wear"), purchases.map { it["category"] })
        assertEquals(listOf(null, 2.0), purchases.map { it["quantity"] })
    }

    @Test
    fun sessionFlowWithNestedFragmentsIsSentOnceTheAppStaysClosed() {
        val server = startSdk()
        val screen = Robolectric.buildActivity(FragmentsActivity::class.java, Intent().putExtra("original_msg_id", "n1")).create().start().resume()
        settle(Duration.ofSeconds(3))
        screen.pause()
        settle(Duration.ofSeconds(2))
        screen.resume()
        settle(Duration.ofSeconds(1))
        screen.pause()
        settle(Duration.ofMillis(7900))
        settle(Duration.ofSeconds(61))
        assertEquals(emptyList<Any>(), server.messages(84))

        settle(Duration.ofMillis(100))
        settle(Duration.ofSeconds(61))
        val session = server.messages(84).single()
        assertEquals("FragmentsActivity" to "n1", session["name"] to session["src_notif"])
        assertEquals(4000.0, session["duration"])
        @Suppress("UNCHECKED_CAST")
        val outer = (session["fragments"] as Map<String, List<Map<String, Any?>>>).getValue("custom").single()
        assertEquals(OuterFragment::class.java.canonicalName, outer["name"])
        assertEquals(4000.0, outer["duration"])
        @Suppress("UNCHECKED_CAST")
        val inner = (outer["fragments"] as Map<String, List<Map<String, Any?>>>).getValue("list").single()
        assertEquals(InnerFragment::class.java.canonicalName to 4000.0, inner["name"] to inner["duration"])
        assertEquals(coreComponent.applicationInfoHelper().getApplicationVersionCode()?.toDouble(), session["av_code"])

        // The next session has another id.
        screen.resume()
        screen.pause()
        settle(Duration.ofSeconds(9))
        settle(Duration.ofSeconds(61))
        val ids = server.messages(84).map { it["session_id"] }
        assertEquals(2, ids.distinct().size)
    }

    @Test
    fun clickingAGoalButtonSendsTheGoalWithTheValuesOnScreen() {
        val server = startSdk()
        server.push("""{"message_id": "m1", "85": [{"goal_type": "button_click", "name": "order",
            "activity": "FirstActivity", "id": "android:id/button1", "view_goals": [
            {"type": "text", "id": "android:id/text1", "activity": "FirstActivity", "target_values": [{"value": "ok", "ignore_case": true}]},
            {"type": "switch", "id": "android:id/toggle", "activity": "FirstActivity"},
            {"type": "text", "id": "android:id/text2", "activity": "FirstActivity"}]}]}""")
        val screen = Robolectric.buildActivity(FirstActivity::class.java).setup()
        settle()

        screen.get().findViewById<android.view.View>(android.R.id.button1)!!.performClick()
        settle(Duration.ofSeconds(6))

        assertEquals(1, screen.get().ownClicks)
        val goal = server.messages(83).single()
        assertEquals("order" to "button_click", goal["name"] to goal["type"])
        assertEquals(mapOf("android:id/text1_TEXT_VIEW_" to "Ok", "android:id/toggle_SWITCH_" to "true"), goal["view_goals"])
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("android:id/text2"), (goal["view_goals_with_error"] as List<Map<String, Any?>>).map { it["id"] })
    }
}
