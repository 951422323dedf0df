package io.garnevan.example

import android.Manifest
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationServices
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Datalytics from the start: a collection, a geofence firing and a device event, as they reach the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DatalyticsExample {
    private val app = RuntimeEnvironment.getApplication()

    private fun run(time: Duration = Duration.ofSeconds(6)) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(2) { looper.idle(); Completable.complete().subscribeOn(cpuThread()).blockingAwait() }
        looper.idleFor(time)
    }

    @Test
    fun datalyticsAtTheServer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.setupContentProvider(GarnevanInitializer::class.java)
        val server = ServerStandIn.connect(GarnevanInternals.getComponent(CoreComponent::class.java)!!.postOffice())
        run(Duration.ofMinutes(11))
        println("Collected at start: " + server.received.last())

        // A geofence whose stored parcel asks for constant data (3) at once when the device enters it.
        server.push("""{"message_id": "p1", "71": {"message_id": "g1", "id": "office", "lat": 35.7, "long": 51.4,
            "radius": 100, "trigger": 1, "message": {"3": {"collection": "immediate", "send_immediate": true}}}}""")
        LocationServices.getGeofencingClient(app).reportLocation(Location("gps").apply { latitude = 35.7; longitude = 51.4 })
        run()
        while (true) { // runs the services started so far, the geofence service among them, as Android would
            val started = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(started.component!!.className) as Class<Service>, started).create().startCommand(0, 1)
        }
        run()
        println("Geofence fired:      " + server.received.last())

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        run()
        println("Device booted:       " + server.received.last())
        assertTrue(server.received.last().contains("\"21\""))
    }
}
