package io.garnevan.lib.analytics

import android.content.Intent
import io.garnevan.lib.analytics.event.Ecommerce
import io.garnevan.lib.analytics.event.Event
import io.garnevan.lib.messagesOf
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

    @Test
    fun eventsAndEcommerceDataReachTheServer() {
        val (_, server) = startSdk()
        analyticsComponent.getAnalytics().apply {
            sendEvent("opened")
            sendEvent(Event("liked", data = mapOf("item" to "shoe")))
            sendEvent(Event("viewed"))
            sendEcommerceData("hat", 12.5)
            sendEcommerceData(Ecommerce("shoe", 40.0, "wear", 2))
        }
        settle(Duration.ofSeconds(6))

        val events = server.messagesOf(81).flatten()
        assertEquals(listOf("opened", "liked", "viewed"), events.map { it["name"] })
        assertEquals(listOf("custom", "custom", "custom"), events.map { it["action"] })
        // An event without data sends none; data goes as a JSON string.
        assertEquals(listOf(null, "{\"item\":\"shoe\"}", null), events.map { it["data"] })
        val purchases = server.messagesOf(82).flatten()
        assertEquals(listOf("hat" to 12.5, "shoe" to 40.0), purchases.map { it["name"] to it["price"] })
        assertEquals(listOf(null, "wear"), purchases.map { it["category"] })
        // Numbers come back as doubles, as the durations below do. The hat purchase sets no
        // category or quantity.
        assertEquals(listOf(null, 2.0), purchases.map { it["quantity"] })
    }

    @Test
    fun sessionFlowWithNestedFragmentsIsSentOnceTheAppStaysClosed() {
        val (core, server) = startSdk()
        // Creating a screen runs frames that move the clock on: let them pass before the resume.
        val first = Robolectric.buildActivity(FragmentsActivity::class.java, Intent().putExtra("original_msg_id", "n1")).create().start()
        settle()
        first.resume()
        settle(Duration.ofSeconds(3))
        first.pause()
        settle(Duration.ofSeconds(2))
        // The first activity is resumed twice, for 3 s and then 1 s. Both visits go into one entry
        // of 4000 ms.
        first.resume()
        settle(Duration.ofSeconds(1))
        first.pause()
        // From here fragments nested in others are left out.
        core.config().updateConfig("session_fragment_flow_depth_limit", 1)
        val second = Robolectric.buildActivity(OtherFragmentsActivity::class.java).create().start()
        settle()
        second.resume()
        settle(Duration.ofSeconds(2))
        second.pause()
        settle(Duration.ofSeconds(7))
        // 7 s after the last pause the session has not ended, so both activities are still in the
        // stored flow.
        assertEquals(2, analyticsComponent.getSessionManager().activities.size)

        // The further 62 s lets the end task run and both session messages arrive.
        settle(Duration.ofSeconds(62))
        val sessions = server.messagesOf(84).flatten()
        // src_notif comes from the original_msg_id extra; the second activity was started without
        // one.
        assertEquals(listOf("FragmentsActivity" to "n1", "OtherFragmentsActivity" to null), sessions.map { it["name"] to it["src_notif"] })
        assertEquals(listOf(4000.0, 2000.0), sessions.map { it["duration"] })
        val outers = sessions.map { it.fragmentsIn("custom").single() }
        assertEquals(listOf(OuterFragment::class.java.canonicalName to 4000.0, OuterFragment::class.java.canonicalName to 2000.0), outers.map { it["name"] to it["duration"] })
        val inner = outers[0].fragmentsIn("list").single()
        assertEquals(InnerFragment::class.java.canonicalName to 4000.0, inner["name"] to inner["duration"])
        // With the depth limit at 1, the second activity's OuterFragment lists no nested
        // fragments.
        assertEquals(emptyMap<String, Any>(), outers[1]["fragments"])
        assertEquals(core.applicationInfoHelper().getApplicationVersionCode()?.toDouble(), sessions[0]["av_code"])

        // The next session has another id; with the flow off, a listed nested fragment comes in under its parent.
        core.config().updateConfig("session_fragment_flow_enabled", false)
        core.config().updateConfig("session_fragment_flow_exception_list", """["OtherFragmentsActivity_list_custom_"]""")
        second.resume()
        second.pause()
        settle(Duration.ofSeconds(70))
        val next = server.messagesOf(84).flatten().drop(2).single()
        // Activities of one session share its id; the session after the end gets a new one.
        assertEquals(sessions[0]["session_id"], sessions[1]["session_id"])
        assertNotEquals(sessions[0]["session_id"], next["session_id"])
        assertEquals(InnerFragment::class.java.canonicalName, next.fragmentsIn("custom").single().fragmentsIn("list").single()["name"])
    }

    @Test
    fun clickingAGoalButtonSendsTheGoalWithTheValuesOnScreen() {
        val (_, server) = startSdk()
        // Pushed before the screen is built, so the goal is in place when the click happens.
        server.push("""{"message_id": "m1", "85": [{"goal_type": "button_click", "name": "order",
            "activity": "FirstActivity", "id": "android:id/button1", "view_goals": [
            {"type": "text", "id": "android:id/text1", "activity": "FirstActivity", "target_values": [{"value": "ok", "ignore_case": true}]},
            {"type": "switch", "id": "android:id/toggle", "activity": "FirstActivity"},
            {"type": "text", "id": "android:id/text2", "activity": "FirstActivity"}]}]}""")
        val screen = Robolectric.buildActivity(FirstActivity::class.java).setup()
        settle()

        // performClick also runs the app's own listener; ownClicks shows that tracking leaves it
        // in place.
        screen.get().findViewById<android.view.View>(android.R.id.button1)!!.performClick()
        settle(Duration.ofSeconds(6))

        assertEquals(1, screen.get().ownClicks)
        val goal = server.messagesOf(83).flatten().single()
        assertEquals("order" to "button_click", goal["name"] to goal["type"])
        // Keys join the view id and type. text1 matches "ok" ignoring case, and the screen's text
        // "Ok" is what is sent.
        assertEquals(mapOf("android:id/text1_TEXT_VIEW_" to "Ok", "android:id/toggle_SWITCH_" to "true"), goal["view_goals"])
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("android:id/text2"), (goal["view_goals_with_error"] as List<Map<String, Any?>>).map { it["id"] })
    }
}
