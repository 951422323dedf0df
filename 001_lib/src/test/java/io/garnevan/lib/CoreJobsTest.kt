package io.garnevan.lib

import android.app.Activity
import com.squareup.moshi.JsonClass
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.messaging.TypedUpstreamMessage
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.utils.GarnevanStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * The server groups this message under type 90; messagesOf(90) reads it back.
 */
@JsonClass(generateAdapter = true)
class PingMessage(val text: String) : TypedUpstreamMessage<PingMessage>(90, { it.adapter(PingMessage::class.java) })

@JsonClass(generateAdapter = true)
class PongMessage(val text: String)

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {

    @Test
    fun startRegistersTheCoreAndFollowsTheAppLifecycle() {
        val (core, _) = startSdk()
        // Identity, not equality: the start registered this very component.
        assertTrue(GarnevanInternals.getComponent(CoreComponent::class.java) === core)
        assertNotNull(GarnevanInternals.getComponent(AnalyticsComponent::class.java))
        assertNotNull(GarnevanInternals.getComponent(DatalyticsComponent::class.java))
        assertNotNull(GarnevanInternals.getComponent(NotificationComponent::class.java))
        // setup() resumes the activity, which the lifecycle reports as an opened app.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(core.garnevanLifecycle().isAppOpened)
        activity.pause()
        assertFalse(core.garnevanLifecycle().isAppOpened)
    }

    @Test
    fun consentIsObservedPersistedAndGatesTheCourier() {
        val (core, server) = startSdk()
        val privacy = core.privacy()
        // Fresh defaults: user consent given, app list consent not.
        assertTrue(privacy.getUserConsentProvided())
        assertFalse(privacy.getAppListConsentProvided())
        // Subscribed before the change, so its completion is awaited below.
        val appListConsent = privacy.waitForAppListConsent().test()

        privacy.setUserConsent(false)
        // After this the app list consent counts as given, as the restart below shows.
        privacy.setSpecialDataCollectionAllowed(true)
        core.postOffice().sendMessage(PingMessage("held"), SendPriority.IMMEDIATE)
        // One second is ample for an immediate send, so an empty server means the message was
        // held.
        settle(Duration.ofSeconds(1))
        assertEquals(emptyList<String>(), server.received)
        appListConsent.awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).assertComplete()

        // A second start reads both consents back; its server never receives "held".
        val (restarted, restartedServer) = startSdk()
        assertFalse(restarted.privacy().getUserConsentProvided())
        assertTrue(restarted.privacy().getAppListConsentProvided())
        // Sent before consent returns, so it goes out only once consent is set.
        restarted.postOffice().sendMessage(PingMessage("after"), SendPriority.IMMEDIATE)
        restarted.privacy().setUserConsent(true)
        settle()
        assertEquals(listOf(listOf("after")), restartedServer.messagesOf(90).map { parcel -> parcel.map { it["text"] } })
    }

    @Test
    fun postOfficeBatchesUpstreamByPriority() {
        val (core, server) = startSdk()
        settle()
        val postOffice = core.postOffice()
        postOffice.sendMessage(PingMessage("late"), SendPriority.LATE)
        postOffice.sendMessage(PingMessage("soon"), SendPriority.SOON)
        // SOON and LATE leave together after more than four and at most six seconds, as one parcel
        // in send order.
        settle(Duration.ofSeconds(4))
        assertEquals(0, server.messagesOf(90).size)
        settle(Duration.ofSeconds(2))
        assertEquals(listOf(listOf("late", "soon")), server.messagesOf(90).map { parcel -> parcel.map { it["text"] } })
        // Time is a JSON number, which the plain Map adapter reads as a Double.
        assertTrue(server.messagesOf(90)[0].all { it["time"] is Double })

        postOffice.sendMessage(PingMessage("now"), SendPriority.IMMEDIATE)
        settle()
        // IMMEDIATE goes out without waiting, as a second parcel.
        assertEquals(2, server.messagesOf(90).size)
    }

    @Test
    fun downstreamParcelsReachListenersAndParseFailures() {
        val (core, server) = startSdk()
        val postOffice = core.postOffice()
        val pongs = mutableListOf<String>()
        val failures = mutableListOf<Map<String, Any>>()
        postOffice.listen<PongMessage>(60) { pongs += it.text }
        postOffice.listenToParseFailure(60) { failures += it }

        // Type 61 has no listener; only the type 60 message reaches pongs.
        server.push("""{"60": {"text": "hello"}, "61": {"text": "nobody listens"}, "message_id": "m1"}""")
        // Lacking "text", the body goes to the failure listener as a raw map, numbers as Double.
        server.push("""{"60": {"wrong": 1, "message_id": "m2"}, "message_id": "m2"}""")
        // A local parcel reaches the same listeners as a pushed one, in order.
        postOffice.handleLocalParcel(mapOf("60" to mapOf("text" to "local")), "m3")

        assertEquals(listOf("hello", "local"), pongs)
        assertEquals(listOf(mapOf("wrong" to 1.0, "message_id" to "m2")), failures)
    }

    @Test
    fun storageKeepsListsMapsAndValuesAcrossARestart() {
        val (core, _) = startSdk()
        val list = core.storage().createStoredList("names", String::class.java)
        list += "a"
        list += "b"
        val map = core.storage().createStoredMap("counts", Long::class.javaObjectType)
        map["x"] = 2L
        core.storage().storedValue("flag", Boolean::class.javaObjectType, false).set(true)

        val storage: GarnevanStorage = startSdk().first.storage()
        assertEquals(listOf("a", "b"), storage.createStoredList("names", String::class.java))
        assertEquals(mapOf("x" to 2L), storage.createStoredMap("counts", Long::class.javaObjectType))
        assertTrue(storage.storedValue("flag", Boolean::class.javaObjectType, false).get())
    }
}
