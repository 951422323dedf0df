package io.garnevan.lib.datalytics

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.google.android.gms.location.LocationServices
import com.sun.net.httpserver.HttpServer
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.PLACE_LAT
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.PLACE_LONG
import io.garnevan.lib.datalytics.DatalyticsSdk.Companion.geofence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DatalyticsJobsTest {

    @Test
    fun j7_eachCollectableIsCollectedFromTheDeviceAtStart() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val ipService = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/ip") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("""{"ip":"203.0.113.5"}""".toByteArray()) } }
            start()
        }
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = PLACE_LAT; longitude = PLACE_LONG; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("home"); shadowOf(it).setRssi(-50) })
        shadowOf(wifiManager).setScanResults(listOf(ScanResult().apply { SSID = "cafe"; BSSID = "00:11:22:33:44:55"; level = -70 }))
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setAllCellInfo(listOf(
            CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(7).setTac(9).build()).build()))
        try {
            val sdk = DatalyticsSdk()
            sdk.core.config().updateConfig("ip_lookup_url", "http://127.0.0.1:${ipService.address.port}/ip")
            sdk.settle(Duration.ofSeconds(601))

            assertEquals(android.os.Build.MODEL, sdk.messages(3).single()["model"])
            assertTrue(sdk.messages(4).single()["os_version"] is String)
            val floating = sdk.messages(5).single()
            assertEquals(listOf("203.0.113.5", "wifi", "home", "35.7"), listOf(floating["ip"], floating["type"], floating["ssid"], floating["lat"]))
            @Suppress("UNCHECKED_CAST")
            val cell = (sdk.messages(6).single()["cellsInfo"] as List<Map<String, Any?>>).single()
            assertEquals(listOf("lte", true, 7.0), listOf(cell["type"], cell["registered"], (cell["CellIdentityLte"] as Map<*, *>)["ci"]))
            assertEquals("cafe", sdk.messages(16).single()["ssid"])
            assertEquals(true, sdk.messages(29).single()["hidden_app"])
            assertTrue("no app list without app-list consent", sdk.messages(14).isEmpty())

            sdk.core.privacy().setSpecialDataCollectionAllowed(true)
            sdk.server.push("""{"message_id": "m1", "14": {"collection": "immediate", "send_immediate": true}}""")
            sdk.settle()
            assertTrue(sdk.messages(14).any { it["package_name"] == app.packageName })
        } finally {
            ipService.stop(0)
        }
    }

    @Test
    fun j8_scheduleCollectionMessagesCollectAtOnceOrReschedule() {
        val sdk = DatalyticsSdk()
        sdk.settle(Duration.ofSeconds(601))
        sdk.server.push("""{"message_id": "m1", "3": {"collection": "immediate", "send_immediate": true}}""")
        sdk.settle(Duration.ZERO)
        assertEquals(2, sdk.messages(3).size)

        sdk.server.push("""{"message_id": "m2", "29": {"collection": "schedule", "schedule": 1800000, "send_immediate": true}}""")
        sdk.settle(Duration.ZERO)
        assertEquals("1800000", sdk.core.config().getString("collectable_interval_app_is_hidden", ""))
        val hiddenParcels = sdk.server.received.count { "\"29\"" in it }
        sdk.settle(Duration.ofMinutes(30))
        assertEquals("collected again after the new interval, sent at once", hiddenParcels + 1, sdk.server.received.count { "\"29\"" in it })
    }

    @Test
    fun j9_geofencesFireTheirParcelAndFollowAddRemoveAndGpsChanges() {
        val sdk = DatalyticsSdk()
        sdk.settle(Duration.ofSeconds(601))
        sdk.server.push(geofence("home"))
        sdk.settle()
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals("not registered without location permission", 1, sdk.messages(3).size)

        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        sdk.app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        sdk.settle()
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals("the stored parcel ran as a local parcel", 2, sdk.messages(3).size)
        assertEquals(1, sdk.datalytics.geofenceManager().triggerCounts["home"])

        sdk.server.push("""{"message_id": "p2", "72": {"id": "home"}}""")
        sdk.settle()
        sdk.moveTo(PLACE_LAT, PLACE_LONG)
        assertEquals(2, sdk.messages(3).size)
        assertTrue(sdk.datalytics.geofenceManager().messages.isEmpty())
    }

    @Test
    fun j10_screenOnOffInstallsAndBootReachTheServer() {
        val sdk = DatalyticsSdk()
        sdk.settle()
        sdk.runStartedServices()
        sdk.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        sdk.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        sdk.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(sdk.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })
        sdk.settle(Duration.ofHours(1))

        val screen = sdk.messages(24).single()
        assertTrue((screen["on"] as String).toLong() <= (screen["off"] as String).toLong())
        assertEquals(1, sdk.messages(21).size)
        assertEquals("com.example.game", sdk.messages(15).single()["package_name"])
    }
}
