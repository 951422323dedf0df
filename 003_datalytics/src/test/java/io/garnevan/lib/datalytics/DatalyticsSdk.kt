package io.garnevan.lib.datalytics

import android.app.Application
import android.app.Service
import android.location.Location
import com.google.android.gms.location.LocationServices
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.settle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Datalytics' own test helpers; starting the SDK, time and the server come from the core's TestSdk.

internal val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * The !! fails the test at once when the datalytics component is not registered.
 */
internal fun geofences() = GarnevanInternals.getComponent(DatalyticsComponent::class.java)!!.geofenceManager()

/**
 * The geofence, the last known location and moveToPlace all use these coordinates, so the device
 * is always inside the 100 m radius.
 */
internal const val PLACE_LAT = 35.7
internal const val PLACE_LONG = 51.4

/**
 * A parcel adding geofence [id] around the place, whose stored parcel collects constant data (3).
 */
internal fun geofence(id: String, extra: String = "") =
    """{"message_id": "p-$id", "71": {"message_id": "g-$id", "id": "$id", "lat": $PLACE_LAT, "long": $PLACE_LONG, "radius": 100,
       "trigger": 1 $extra, "message": {"3": {"collection": "immediate", "send_immediate": true}}}}"""

/**
 * The device is at the place: the geofencing stand-in sends its transitions, and the services that
 * their receiver starts run as Android would run them.
 */
internal fun moveToPlace() {
    // The first settle lets the transitions reach their receiver, the second lets the started
    // services send their messages.
    LocationServices.getGeofencingClient(app).reportLocation(Location("gps").apply { latitude = PLACE_LAT; longitude = PLACE_LONG })
    settle()
    runStartedServices()
    settle()
}

@Suppress("UNCHECKED_CAST")
internal fun runStartedServices() {
    // Drains the queue of started services, including services started by one that just ran, until
    // none is left.
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: return
        val serviceClass = Class.forName(intent.component!!.className) as Class<Service>
        // Flags 0 and start id 1, as for the first start of a service.
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
    }
}
