package io.garnevan.lib.notification

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.os.Looper
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.notification.a.NotificationComponent
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64
import android.app.NotificationManager as SystemNotificationManager

/**
 * Starts the SDK as the host app would, connects the server stand-in, serves images from a
 * loopback HTTP server and records what the app's listener is told.
 */
abstract class NotificationTestBase {
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected lateinit var server: ServerStandIn
    protected lateinit var url: String
    protected val requested = mutableListOf<String>()
    protected val events = mutableListOf<String>()
    private lateinit var images: HttpServer

    protected val core get() = GarnevanInternals.getComponent(CoreComponent::class.java)!!
    protected val notification get() = GarnevanInternals.getComponent(NotificationComponent::class.java)!!

    @Before
    fun startSdk() {
        images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                synchronized(requested) { requested += path }
                if (path.contains("missing")) exchange.sendResponseHeaders(404, -1)
                else exchange.sendResponseHeaders(200, PNG.size.toLong()).also { exchange.responseBody.write(PNG) }
                exchange.close()
            }
            start()
        }
        url = "http://127.0.0.1:${images.address.port}"
        Robolectric.setupContentProvider(GarnevanInitializer::class.java)
        server = ServerStandIn.connect(core.postOffice())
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

    /** Lets the main looper's timers and the cpu thread's work run until both are quiet. */
    protected fun settle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        Completable.complete().subscribeOn(cpuThread()).blockingAwait()
    }

    protected fun push(body: String) {
        server.push("""{"message_id":"parcel","1":$body}""")
        settle()
    }

    protected fun shown(messageId: String): Notification? =
        shadowOf(app.getSystemService(SystemNotificationManager::class.java)).getNotification(messageId, NotificationManager.NOTIFICATION_ID)

    /** Delivers a notification's PendingIntent to NotificationActionService, as Android would. */
    protected fun runService(intent: PendingIntent) {
        Robolectric.buildIntentService(NotificationActionService::class.java, shadowOf(intent).savedIntent).create().handleIntent()
        settle()
    }

    /** The upstream messages of a type the server received, in order. */
    @Suppress("UNCHECKED_CAST")
    protected fun received(type: Int): List<Map<String, Any?>> = server.received.flatMap {
        (Moshi.Builder().build().adapter(Map::class.java).fromJson(it)!![type.toString()] as? List<Map<String, Any?>>).orEmpty()
    }

    companion object {
        val PNG: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=")
    }
}
