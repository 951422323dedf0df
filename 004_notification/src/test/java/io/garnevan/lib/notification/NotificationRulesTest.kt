package io.garnevan.lib.notification

import android.app.DownloadManager
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import io.garnevan.lib.messagesOf
import io.garnevan.lib.notification.actions.Action
import io.garnevan.lib.notification.actions.FallbackAction
import io.garnevan.lib.notification.actions.UrlAction
import io.garnevan.lib.notification.actions.UserActivityAction
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import io.garnevan.lib.utils.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest : NotificationTestBase() {

    @Test
    fun `steps apply in order, fall back on a failure, and the status reports missing resources whatever the listener does`() {
        // A listener that throws must neither stop the build nor change the reported status.
        notification.garnevanNotification().setNotificationListener(object : GarnevanNotificationListener {
            override fun onNotification(data: NotificationData) = throw IllegalStateException("the app's own fault")
            override fun onCustomContentNotification(contentMap: Map<String, Any>) {}
            override fun onNotificationClick(data: NotificationData) {}
            override fun onNotificationDismiss(data: NotificationData) {}
            override fun onNotificationButtonClick(button: NotificationButtonData, data: NotificationData) {}
        })
        val sound = DataSource.toDataSource("$url/ding.mp3")
        // Registers the sound as a 60-second clip with no preparation delay, so the shadow player
        // can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(sound, ShadowMediaPlayer.MediaInfo(60_000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Records every player created, to check that exactly one played the message's sound.
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, player -> players += player }

        // m1 has a blank title and a picture, and a small icon URL that answers 404.
        push("""{"message_id":"m1","title":" ","big_title":"Big","big_content":"Long","image":"$url/pic.png",
            "small_icon_url":"$url/missing.png"}""")
        // m2 names a missing icon for both its small icon and its button. That gives two
        // ICON_NOT_EXIST errors, yet the status is still PUBLISHED.
        push("""{"message_id":"m2","title":"T","small_icon":"no_such_icon",
            "buttons":[{"btn_id":"b","btn_content":"B","btn_icon":"no_such_icon","btn_action":{"action_type":"D"}}]}""")
        // m3 asks for the library's icon and a background image, and has no title.
        push("""{"message_id":"m3","use_garnevan_icon":true,"just_img":"$url/background.png"}""")
        push("""{"message_id":"m4","title":"T","content":"C","big_content":"Long text","summary":"Sum","sound_url":"$url/ding.mp3"}""")

        val m1 = shown("m1")!!
        // A blank title falls back to the big one; the picture style, applied later, wins over the big text.
        assertEquals("Big", m1.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(Notification.BigPictureStyle::class.java.name, m1.extras.getString(Notification.EXTRA_TEMPLATE))
        // The icon download failed, so the small icon fell back to a resource.
        assertEquals(io.garnevan.lib.R.drawable.garnevan_ic_empty, m1.smallIcon.resId)
        assertEquals(io.garnevan.lib.R.drawable.ic_garnevan, shown("m3")!!.smallIcon.resId)
        assertNotNull(shown("m3")!!.contentView)
        assertNull(shown("m3")!!.extras.getCharSequence(Notification.EXTRA_TITLE))
        // Without a picture the big text style stays, with its summary; the message's own sound plays.
        val m4 = shown("m4")!!
        assertEquals(Notification.BigTextStyle::class.java.name, m4.extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals(listOf("Long text", "Sum"), listOf(Notification.EXTRA_BIG_TEXT, Notification.EXTRA_SUMMARY_TEXT).map { m4.extras.getCharSequence(it).toString() })
        // The sound plays through a media player, so the notification itself carries no sound URI.
        assertNull(m4.sound)
        assertEquals(listOf(sound to ShadowMediaPlayer.State.STARTED), players.map { it.dataSource to it.state })
        // Only images go through the HTTP server; the sound goes to the shadow media player.
        assertEquals(listOf("/pic.png", "/missing.png", "/background.png"), requested)
        assertEquals(listOf(listOf("m1", "PUBLISHED", emptyList<String>()),
            listOf("m2", "PUBLISHED", listOf("ICON_NOT_EXIST", "ICON_NOT_EXIST")),
            listOf("m3", "PUBLISHED", emptyList<String>()), listOf("m4", "PUBLISHED", emptyList<String>())),
            server.messagesOf(41).flatten().map { listOf(it["orig_msg_id"], it["status"], it["errors"]) })
    }

    @Test
    fun `actions are read by their type, and an unknown or broken one falls back`() {
        // The adapter picks the subclass by action_type, and an unknown type reads as
        // FallbackAction instead of failing.
        val adapter = core.moshi().adapter(Action::class.java)
        assertEquals("https://example.com", (adapter.fromJson("""{"action_type":"U","url":"https://example.com"}""") as UrlAction).url)
        assertEquals("x.Main", (adapter.fromJson("""{"action_type":"T","action_data":"x.Main"}""") as UserActivityAction).activityClassName)
        assertTrue(adapter.fromJson("""{"action_type":"Z"}""") is FallbackAction)

        // A message whose button action is broken is still shown, its button doing nothing.
        push("""{"message_id":"m1","title":"T","buttons":[{"btn_id":"b","btn_content":"B","btn_action":{"action_type":"L","package_name":"p"}}]}""")
        // The L action has no dl_url, yet the message is shown with its one button.
        assertEquals(1, shown("m1")!!.actions.size)
        runService(shown("m1")!!.actions[0].actionIntent)
        // Clicking that button still reports the click under type 42.
        assertEquals(listOf("b"), server.messagesOf(42).flatten().map { it["btn_id"] })
    }

    @Test
    fun `each downloaded app is checked at its own time to install, also after a restart`() {
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // "late" is downloaded first with 600 seconds and "soon" second with 60. So checks must
        // follow each app's own time, not the download order.
        listOf("late" to 600L, "soon" to 60L).forEach { (pkg, time) ->
            notification.notificationAppInstaller().download("m", pkg, "$url/$pkg.apk", false, null, seconds(time))
            // Download ids are given in request order from 0, so the newest is requestCount - 1.
            val id = downloads.requestCount - 1L
            shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        }
        // After 60 seconds only "soon" is due.
        settle(Duration.ofSeconds(60))
        settle(SENT)
        assertEquals(listOf("soon"), server.messagesOf(43).flatten().map { it["package_name"] })

        // Without the scheduled check, only a restarted SDK can report "late".
        core.taskScheduler().cancelTask(AppInstallCheckTask.Options) // the process ends with "late" waiting
        // startSdk brings a new test server, so reports after the restart arrive there.
        val restarted = startSdk().second
        // 60 + 540 = 600 seconds after the download, when "late" is due.
        settle(Duration.ofSeconds(540))
        settle(SENT)
        assertEquals(listOf("late"), restarted.messagesOf(43).flatten().map { it["package_name"] })
    }
}
