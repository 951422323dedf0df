package io.garnevan.lib.notification

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import com.sun.net.httpserver.HttpServer
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import io.garnevan.server.ServerStandIn
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64
import android.app.NotificationManager as SystemNotificationManager

/**
 * Starts the SDK as the host app would (the core's startSdk), serves images from a loopback HTTP
 * server and records what the app's listener is told. The SDK's wall clock (TimeUtils) follows the
 * main looper's, so that times to install pass as the tests let time pass.
 */
@Config(instrumentedPackages = ["io.garnevan.lib.utils.TimeUtils"])
abstract class NotificationTestBase {
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected lateinit var core: CoreComponent
    protected lateinit var server: ServerStandIn
    protected lateinit var url: String
    protected val requested = mutableListOf<String>()
    protected val events = mutableListOf<String>()
    private lateinit var images: HttpServer

    protected val notification get() = GarnevanInternals.getComponent(NotificationComponent::class.java)!!

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, and url is built from the port it chose.
        images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                // The HTTP server handles requests on its own threads, so paths are recorded under
                // a lock.
                synchronized(requested) { requested += path }
                // Any path containing "missing" gets a 404 with no body, to drive download
                // failures. Every other path gets the same PNG.
                if (path.contains("missing")) exchange.sendResponseHeaders(404, -1)
                else exchange.sendResponseHeaders(200, PNG.size.toLong()).also { exchange.responseBody.write(PNG) }
                exchange.close()
            }
            start()
        }
        url = "http://127.0.0.1:${images.address.port}"
        // Each test gets its own core component and its own test server.
        startSdk().let { (c, s) -> core = c; server = s }
        // Records each listener callback as a short string, in call order, for tests to compare
        // with events.
        notification.garnevanNotification().setNotificationListener(object : GarnevanNotificationListener {
            override fun onNotification(data: NotificationData) { events += "shown ${data.messageId}" }
            override fun onCustomContentNotification(contentMap: Map<String, Any>) { events += "custom $contentMap" }
            override fun onNotificationClick(data: NotificationData) { events += "click ${data.messageId}" }
            override fun onNotificationDismiss(data: NotificationData) { events += "dismiss ${data.messageId}" }
            override fun onNotificationButtonClick(button: NotificationButtonData, data: NotificationData) {
                events += "button ${button.id} ${data.messageId}"
            }
        })
    }

    @After
    fun stopImages() = images.stop(0)

    /** Pushes a notification body and lets it be shown and its status be sent. */
    protected fun push(body: String) {
        // The notification travels as field "1" of a parcel, which has its own message id.
        server.push("""{"message_id":"parcel","1":$body}""")
        settle(SENT)
    }

    /**
     * Notifications are posted with the message id as tag under one shared id, so lookup goes by
     * tag.
     */
    protected fun shown(messageId: String): Notification? =
        shadowOf(app.getSystemService(SystemNotificationManager::class.java)).getNotification(messageId, NotificationManager.NOTIFICATION_ID)

    /** Delivers a notification's PendingIntent to NotificationActionService, as Android would. */
    protected fun runService(intent: PendingIntent) {
        // Runs the service on the test thread with the PendingIntent's saved intent; settle then
        // lets its reports go out.
        Robolectric.buildIntentService(NotificationActionService::class.java, shadowOf(intent).savedIntent).create().handleIntent()
        settle(SENT)
    }

    companion object {
        /** Upstream messages are sent SOON: within five seconds. */
        val SENT: Duration = Duration.ofSeconds(5)

        /**
         * A fixed PNG served for every image request that is not "missing".
         */
        val PNG: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=")
    }
}
