package io.garnevan.lib.datalytics.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService

/**
 * Receives the geofencing service's transitions and hands them to
 * [GeofenceTransitionsJobIntentService], which may run while the app is in the background.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The work is queued rather than done here, since onReceive must return quickly.
        JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService::class.java, JOB_ID, intent)
    }

    companion object {
        /**
         * JobIntentService needs the same job id on every enqueue for this service class.
         */
        private const val JOB_ID = 1071
    }
}
