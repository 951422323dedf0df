package io.garnevan.example

import android.Manifest
import android.content.Intent
import io.garnevan.lib.datalytics.app
import io.garnevan.lib.datalytics.geofence
import io.garnevan.lib.datalytics.moveToPlace
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Datalytics from the start: a collection, a geofence firing and a device event, as they reach the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DatalyticsExample {

    @Test
    fun datalyticsAtTheServer() {
        // Without fine location the cell collector sends nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (_, server) = startSdk()
        settle(Duration.ofMinutes(11))
        println("Collected at start: " + server.received.last())

        // A geofence whose stored parcel asks for constant data (3) at once when the device enters it.
        server.push(geofence("office"))
        settle()
        moveToPlace()
        println("Geofence fired:      " + server.received.last())

        // Sent as a broadcast so it passes through BootCompletedReceiver's action check.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle(Duration.ofSeconds(6))
        println("Device booted:       " + server.received.last())
        // "21" is the number BootCompletedReceiver's comment gives for the boot message.
        assertTrue(server.received.last().contains("\"21\""))
    }
}
