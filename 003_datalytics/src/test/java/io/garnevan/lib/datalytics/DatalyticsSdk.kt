package io.garnevan.lib.datalytics

import android.app.Application
import android.app.Service
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationServices
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the SDK as the host does and drives it: time on the main looper, work on the cpu thread,
 * services that the SDK starts, and the stand-in server.
 */
internal class DatalyticsSdk {
    val app: Application = RuntimeEnvironment.getApplication()

    init {
        Robolectric.setupContentProvider(GarnevanInitializer::class.java)
    }

    val core = GarnevanInternals.getComponent(CoreComponent::class.java)!!
    val datalytics = GarnevanInternals.getComponent(DatalyticsComponent::class.java)!!
    val server = ServerStandIn.connect(core.postOffice())

    /**
     * Lets the main looper and the cpu thread run, lets [time] pass, then lets what that started
     * run and be sent (messages sent soon go out within seconds).
     */
    fun settle(time: Duration = Duration.ZERO) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(3) { looper.idle(); cpu() }
        looper.idleFor(time)
        repeat(3) { cpu(); looper.idleFor(Duration.ofSeconds(6)) }
    }

    private fun cpu() = Completable.complete().subscribeOn(cpuThread()).blockingAwait()

    /**
     * Every upstream message of [type] the server has received so far.
     */
    @Suppress("UNCHECKED_CAST")
    fun messages(type: Int): List<Map<String, Any?>> = server.received.flatMap {
        (core.moshi().adapter(Map::class.java).fromJson(it)!![type.toString()] as List<Map<String, Any?>>?).orEmpty()
    }

    /**
     * The device is at this place: the geofencing stand-in sends its transitions, and the services
     * that their receiver starts run as Android would run them.
     */
    fun moveTo(lat: Double, long: Double) {
        LocationServices.getGeofencingClient(app).reportLocation(Location("gps").apply { latitude = lat; longitude = long })
        shadowOf(Looper.getMainLooper()).idle()
        runStartedServices()
        settle()
    }

    @Suppress("UNCHECKED_CAST")
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val serviceClass = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
        }
    }

    companion object {
        fun geofence(id: String, extra: String = "", message: String = """{"3": {"collection": "immediate", "send_immediate": true}}""") =
            """{"message_id": "p-$id", "71": {"message_id": "g-$id", "id": "$id", "lat": 35.7, "long": 51.4, "radius": 100,
               "trigger": 1 $extra, "message": $message}}"""

        const val PLACE_LAT = 35.7
        const val PLACE_LONG = 51.4
    }
}
