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
import io.garnevan.lib.messagesOf
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Robolectric gives each test a fresh application and fresh shadows, so permissions and services
 * set up in one test do not carry into the next.
 */
@RunWith(RobolectricTestRunner::class)
class DatalyticsJobsTest {

    @Test
    fun eachCollectableIsCollectedFromTheDeviceAtStart() {
        // Fine location is granted before the SDK starts, so the floating data can carry the
        // latitude of the last known location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Port 0 lets the system pick a free port, and the lookup URL reads it back from address,
        // so parallel runs never clash.
        val ipService = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A response length of 0 means a chunked body of any length, so the JSON need not be
            // measured first.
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
            val (core, server) = startSdk()
            // The lookup URL is set before the clock is settled, so the first collection already
            // asks this server and not the configured one.
            core.config().updateConfig("ip_lookup_url", "http://127.0.0.1:${ipService.address.port}/ip")
            settle(Duration.ofSeconds(601))
            // single() fails when a type was sent none or several times, so each check also proves
            // the collectable was sent exactly once.
            val one = { type: Int -> server.messagesOf(type).flatten().single() }

            assertEquals(android.os.Build.MODEL, one(3)["model"])
            assertTrue(one(4)["os_version"] is String)
            val floating = one(5)
            // The latitude is compared as the text "35.7", so the floating data carries
            // coordinates as strings, not numbers.
            assertEquals(listOf("203.0.113.5", "wifi", "home", "35.7"), listOf(floating["ip"], floating["type"], floating["ssid"], floating["lat"]))
            @Suppress("UNCHECKED_CAST")
            val cell = (one(6)["cellsInfo"] as List<Map<String, Any?>>).single()
            val lte = cell["CellIdentityLte"] as Map<*, *>
            // The cell id arrives as 7.0, not 7, so comparing it with an Int would fail; an absent
            // pci must come through as null, not be dropped.
            assertEquals("an unavailable value is sent as null", listOf("lte", true, 7.0, null), listOf(cell["type"], cell["registered"], lte["ci"], lte["pci"]))
            assertEquals("cafe", one(16)["ssid"])
            assertEquals(true, one(29)["hidden_app"])
            // The app list (14) must wait for consent; this is checked before consent is given
            // below.
            assertTrue("no app list without app-list consent", server.messagesOf(14).isEmpty())

            // After consent, another 601 seconds must bring an app list that includes this app's
            // own package.
            core.privacy().setSpecialDataCollectionAllowed(true)
            settle(Duration.ofSeconds(601))
            assertTrue(server.messagesOf(14).flatten().any { it["package_name"] == app.packageName })
        } finally {
            ipService.stop(0)
        }
    }

    @Test
    fun scheduleCollectionMessagesCollectAtOnceOrReschedule() {
        val (core, server) = startSdk()
        settle(Duration.ofSeconds(601))
        // Start already sent one parcel of type 3, so the immediate collection makes two.
        server.push("""{"message_id": "m1", "3": {"collection": "immediate", "send_immediate": true}}""")
        settle()
        assertEquals(2, server.messagesOf(3).size)

        // 1800000 ms is 30 minutes; the interval is stored as the string "1800000" under the key
        // for collectable 29.
        server.push("""{"message_id": "m2", "29": {"collection": "schedule", "schedule": 1800000, "send_immediate": true}}""")
        settle()
        assertEquals("1800000", core.config().getString("collectable_interval_app_is_hidden", ""))
        val hiddenParcels = server.messagesOf(29).size
        // Thirty more minutes must bring exactly one more parcel of 29, collected on the new
        // interval and sent at once.
        settle(Duration.ofMinutes(30))
        assertEquals("collected again after the new interval, sent at once", hiddenParcels + 1, server.messagesOf(29).size)
    }

    @Test
    fun geofencesFireTheirParcelAndFollowAddRemoveAndGpsChanges() {
        val (_, server) = startSdk()
        settle(Duration.ofHours(2))
        // Two hours lets the register task run many times; there must still be only one receiver
        // for provider changes.
        assertEquals("one GPS receiver however often GPSBroadcastRegisterTask ran", 1,
            shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(LocationManager.PROVIDERS_CHANGED_ACTION) })
        server.push(geofence("home"))
        settle()
        moveToPlace()
        // Without location permission the geofence is not registered, so only the parcel sent at
        // start is counted.
        assertEquals("not registered without location permission", 1, server.messagesOf(3).size)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The provider change broadcast makes the SDK register the stored geofence now that
        // permission exists.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        settle()
        moveToPlace()
        assertEquals("the stored parcel ran as a local parcel", 2, server.messagesOf(3).size)
        assertEquals(1, geofences().triggerCounts["home"])

        // A 72 parcel with the same id removes the geofence, so moving there again sends nothing.
        server.push("""{"message_id": "p2", "72": {"id": "home"}}""")
        settle()
        moveToPlace()
        assertEquals(2, server.messagesOf(3).size)
        assertTrue(geofences().messages.isEmpty())
    }

    @Test
    fun screenOnOffInstallsAndBootReachTheServer() {
        val (_, server) = startSdk()
        settle()
        runStartedServices()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })
        settle(Duration.ofMinutes(61))

        val screen = server.messagesOf(24).flatten().single()
        // The screen-on time, sent as text, must not be later than the screen-off time.
        assertTrue((screen["on"] as String).toLong() <= (screen["off"] as String).toLong())
        assertEquals(1, server.messagesOf(21).flatten().size)
        assertEquals("com.example.game", server.messagesOf(15).flatten().single()["package_name"])
    }
}
