package io.garnevan.lib.datalytics

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.work.Data
import io.garnevan.lib.datalytics.tasks.InstallDetectorTask
import io.garnevan.lib.messagesOf
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import io.garnevan.lib.utils.TimeUtils
import io.garnevan.lib.utils.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DatalyticsRulesTest {

    /**
     * 60000 ms is under the minimum schedule, so neither the interval nor the send priority is
     * written, and the "0" set before stays.
     */
    @Test
    fun aScheduleUnderTheMinimumChangesNothingAndAMissingOneKeepsTheDefaultInterval() {
        val (core, server) = startSdk()
        val config = core.config()
        config.updateConfig("collectable_interval_wifi_list", "0")
        server.push("""{"message_id": "m1", "16": {"collection": "schedule", "schedule": 60000, "send_immediate": true}}""")
        settle()
        assertEquals("0", config.getString("collectable_interval_wifi_list", ""))
        assertEquals("", config.getString("collectable_send_priority_wifi_list", ""))

        server.push("""{"message_id": "m2", "16": {"collection": "schedule"}}""")
        settle()
        // A schedule with no value drops the override; since 0 counts as none, reading gives the
        // one-hour default.
        assertEquals("an interval of 0 is no override", hours(1).toMillis(), config.getLong("collectable_interval_wifi_list", 0))
    }

    @Test
    fun aGeofenceFiresWithinItsRateLimitAndTriggerLimit() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (_, server) = startSdk()
        settle(Duration.ofSeconds(601))
        server.push(geofence("shop", extra = """, "limit": 2, "rate_limit": 3600000"""))
        settle()
        // Minus one for the parcel of type 3 sent at start, so only geofence firings are counted.
        val fired = { server.messagesOf(3).size - 1 }

        moveToPlace()
        moveToPlace()
        assertEquals("the second trigger falls within the rate limit", 1, fired())

        // Moving the last trigger two hours back puts it outside the one-hour rate limit without
        // waiting an hour.
        geofences().lastTriggerTimes["shop"] = (TimeUtils.now() - hours(2)).toMillis()
        moveToPlace()
        assertEquals(2, fired())

        geofences().lastTriggerTimes["shop"] = (TimeUtils.now() - hours(2)).toMillis()
        moveToPlace()
        // The third trigger is refused by the limit of two, and the geofence is dropped.
        assertEquals("the limit of two is reached", 2, fired())
        assertFalse(geofences().messages.containsKey("shop"))
    }

    @Test
    fun installDetectionSendsOnlyTheDifferenceSinceTheLastCheck() {
        val (_, server) = startSdk()
        listOf("com.example.stays", "com.example.goes").forEach { install(it) }
        settle()
        // blockingGet runs the check on this thread; the six seconds then let its messages reach
        // the server.
        val detect = { InstallDetectorTask().perform(Data.EMPTY).blockingGet(); settle(Duration.ofSeconds(6)) }
        assertEquals("the first check only remembers the apps", 0, server.messagesOf(15).size + server.messagesOf(13).size)

        shadowOf(app.packageManager).deletePackage("com.example.goes")
        install("com.example.comes")
        // A second check with no change must send nothing more, so each list holds one name.
        detect()
        detect()
        assertEquals(listOf("com.example.comes"), server.messagesOf(15).flatten().map { it["package_name"] })
        assertEquals(listOf("com.example.goes"), server.messagesOf(13).flatten().map { it["package_name"] })
    }

    private fun install(name: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name }
    })
}
