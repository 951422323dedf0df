package io.garnevan.lib.datalytics

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.work.Data
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.PLACE_LAT
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.PLACE_LONG
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.geofence
import io.garnevan.lib.datalytics.tasks.InstallDetectorTask
import io.garnevan.lib.messaging.SendPriority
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

    @Test
    fun settingsComeFromDefaultsThenConfigOverrides() {
        val config = DatalyticsSdk().core.config()
        val defaults = Collectable.WIFI_LIST.defaultSettings
        val resolved = SettingsResolver.resolve(config, Collectable.WIFI_LIST)
        assertEquals(listOf(defaults.repeatInterval, defaults.sendPriority), listOf(resolved.repeatInterval, resolved.sendPriority))

        config.updateConfig("collectable_interval_wifi_list", "1800000")
        config.updateConfig("collectable_send_priority_wifi_list", SendPriority::class.java, SendPriority.LATE)
        config.updateConfig("collectable_interval_cell_info", "0")
        val overridden = SettingsResolver.resolve(config, Collectable.WIFI_LIST)
        assertEquals(listOf(1_800_000L, SendPriority.LATE), listOf(overridden.repeatInterval.toMillis(), overridden.sendPriority))
        assertEquals(Collectable.CELL_INFO.defaultSettings.repeatInterval, SettingsResolver.resolve(config, Collectable.CELL_INFO).repeatInterval)
    }

    @Test
    fun aScheduleUnderTheMinimumChangesNothingAndAMissingOneKeepsTheResolvedInterval() {
        val sdk = DatalyticsSdk()
        sdk.server.push("""{"message_id": "m1", "16": {"collection": "schedule", "schedule": 60000, "send_immediate": true}}""")
        sdk.settle()
        assertEquals("", sdk.core.config().getString("collectable_interval_wifi_list", ""))
        assertEquals("", sdk.core.config().getString("collectable_send_priority_wifi_list", ""))

        sdk.server.push("""{"message_id": "m2", "16": {"collection": "schedule"}}""")
        sdk.settle()
        assertEquals(hours(1).toMillis(), sdk.core.config().getLong("collectable_interval_wifi_list", 0))
    }

    @Test
    fun aGeofenceFiresWithinItsRateLimitAndTriggerLimit() {
        val sdk = DatalyticsSdk()
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        sdk.settle(Duration.ofSeconds(601))
        sdk.server.push(geofence("shop", extra = """, "limit": 2, "rate_limit": 3600000"""))
        sdk.settle()
        val geofences = sdk.datalytics.geofenceManager()
        val fired = { sdk.messages(3).size - 1 }

        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals("the second trigger falls within the rate limit", 1, fired())

        geofences.lastTriggerTimes["shop"] = TimeUtils.now() - hours(2)
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals(2, fired())

        geofences.lastTriggerTimes["shop"] = TimeUtils.now() - hours(2)
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals("the limit of two is reached", 2, fired())
        assertFalse(geofences.messages.containsKey("shop"))
    }

    @Test
    fun installDetectionSendsOnlyTheDifferenceSinceTheLastCheck() {
        val sdk = DatalyticsSdk()
        listOf("com.example.stays", "com.example.goes").forEach { install(sdk, it) }
        sdk.settle()
        val detect = { InstallDetectorTask().perform(Data.EMPTY).blockingGet(); sdk.settle() }
        assertEquals("the first check only remembers the apps", 0, sdk.messages(15).size + sdk.messages(13).size)

        shadowOf(sdk.app.packageManager).deletePackage("com.example.goes")
        install(sdk, "com.example.comes")
        detect()
        detect()
        assertEquals(listOf("com.example.comes"), sdk.messages(15).map { it["package_name"] })
        assertEquals(listOf("com.example.goes"), sdk.messages(13).map { it["package_name"] })
    }

    private fun install(sdk: DatalyticsSdk, name: String) = shadowOf(sdk.app.packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name }
    })
}
