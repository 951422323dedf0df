package io.garnevan.lib.datalytics.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import io.garnevan.lib.datalytics.messages.downstream.GeofenceMessage
import io.garnevan.lib.datalytics.tasks.GPSBroadcastRegisterTask
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.utils.GarnevanStorage
import javax.inject.Inject

/**
 * Keeps the geofences that the server sent, with their trigger counts and times, and registers
 * them with the geofencing client. The stores are read anew on each access, since every
 * GeofenceManager works on the same storage, and written on the cpu thread only (transitions are
 * handled there), so that no write is lost.
 */
internal class GeofenceManager @Inject constructor(
    private val context: Context,
    val messageHandler: PostOffice,
    private val taskScheduler: TaskScheduler,
    private val storage: GarnevanStorage,
    moshi: GarnevanMoshi
) {
    val messages get() = storage.createStoredMap("geofence_messages", GeofenceMessage::class.java)
    val triggerCounts get() = storage.createStoredMap("geofence_trigger_counts", Int::class.javaObjectType)
    val lastTriggerTimes get() = storage.createStoredMap("geofence_trigger_times", Long::class.javaObjectType)

    /**
     * Registers the stored geofences again and keeps a receiver for GPS provider changes, which
     * registers them once more.
     */
    fun start() {
        GpsReceiverRegistrar.registerGpsLocationReceiver(context)
        taskScheduler.schedulePeriodicTask(GPSBroadcastRegisterTask.GpsRegisterTaskOptions())
        ensureGeofencesRegistered()
    }

    /**
     * Adding a geofence whose request id is already registered replaces it, so repeated calls do
     * not duplicate geofences.
     */
    fun ensureGeofencesRegistered() = cpuThread { messages.values.forEach { register(it) } }

    fun addOrUpdateGeofence(message: GeofenceMessage) = cpuThread {
        // Stored before registering, so a geofence refused for lack of permission is still retried
        // by ensureGeofencesRegistered.
        messages[message.id] = message
        register(message)
    }

    fun removeGeofence(id: String) = cpuThread {
        messages.remove(id)
        // Count and time go with the geofence, so a later one with the same id starts fresh.
        triggerCounts.remove(id)
        lastTriggerTimes.remove(id)
        LocationServices.getGeofencingClient(context).removeGeofences(listOf(id))
    }

    private fun register(message: GeofenceMessage) {
        // Milliseconds left until expirationDate, e.g. a date 60000 ms ahead gives 60000. Without
        // a date the geofence never expires.
        val expiration = message.expirationDate?.let { it.time - System.currentTimeMillis() } ?: Geofence.NEVER_EXPIRE
        // NEVER_EXPIRE is negative, so it is excluded before the <= 0 test. An expired geofence is
        // removed instead of registered.
        if (expiration != Geofence.NEVER_EXPIRE && expiration <= 0) {
            removeGeofence(message.id)
            return
        }
        val geofence = Geofence.Builder()
            .setRequestId(message.id)
            .setCircularRegion(message.lat, message.long, message.radius)
            .setExpirationDuration(expiration)
            .setTransitionTypes(message.trigger)
            .apply { message.dwellTime?.let { setLoiteringDelay(it.toMillis().toInt()) } }
            .apply { message.responsiveness?.let { setNotificationResponsiveness(it.toMillis().toInt()) } }
            .build()
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(if (message.triggerOnInit == true) GeofencingRequest.INITIAL_TRIGGER_ENTER else 0)
            .addGeofence(geofence)
            .build()
        // addGeofences throws SecurityException without location permission. The geofence stays
        // stored for the next attempt.
        try {
            LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent())
        } catch (e: SecurityException) {
            ExceptionLogger(GeofenceException("Geofence not registered without location permission", e, message))
        }
    }

    private fun pendingIntent(): PendingIntent {
        // From Android 12 a PendingIntent must state its mutability. It is mutable so the
        // geofencing service can add the transition extras.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // Same request code and intent every time, so all geofences share one PendingIntent,
        // updated in place.
        return PendingIntent.getBroadcast(context, 0, Intent(context, GeofenceBroadcastReceiver::class.java), flags)
    }
}
