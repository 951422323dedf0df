package io.garnevan.lib.notification

import android.app.DownloadManager
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.Icon
import android.provider.Settings
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import io.garnevan.lib.messagesOf
import io.garnevan.lib.notification.ui.PopupDialogActivity
import io.garnevan.lib.notification.ui.WebViewActivity
import io.garnevan.lib.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest : NotificationTestBase() {

    @Suppress("DEPRECATION")
    @Test
    fun `a pushed notification is built by every step, shown, reported and told to the listener`() {
        // m1 sets every field the build steps read. m2's buttons is no list, so m2 cannot be
        // parsed and must be reported PARSE_FAILED instead of shown.
        push("""{"message_id":"m1","title":"Hi","content":"Body","big_content":"Long body","image":"$url/pic.png",
            "big_icon":"$url/big.png","icon":"$url/icon.png","small_icon_url":"$url/small.png","ticker":"tick","ongoing":true,"auto_cancel":false,
            "channel_id":"unknown","led_color":-65536,"badge":3,"priority":2,"custom_content":{"k":"v"},
            "buttons":[{"btn_id":"b1","btn_content":"Open","btn_action":{"action_type":"A"}}]}""")
        push("""{"message_id":"m2","buttons":"not a list"}""")

        val n = shown("m1")!!
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(Notification.BigPictureStyle::class.java.name, n.extras.getString(Notification.EXTRA_TEMPLATE))
        // Pins the order in which the image steps download; reordering the steps changes this
        // list.
        assertEquals(listOf("/big.png", "/pic.png", "/small.png", "/icon-m.png"), requested)
        assertEquals(Icon.TYPE_BITMAP, n.smallIcon.type)
        assertEquals(listOf("Open"), n.actions.map { it.title.toString() })
        assertEquals("tick", n.tickerText.toString())
        // Masks both flags: ongoing is set and auto-cancel is cleared, as the message asked.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL))
        // "unknown" names no existing channel, so the default channel is used.
        assertEquals(DEFAULT_CHANNEL_ID, n.channelId)
        assertEquals(-65536, n.ledARGB)
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound)
        assertEquals(3, n.number)
        assertEquals(Notification.PRIORITY_MAX, n.priority)
        // custom_content reaches the listener as a map, after the shown callback.
        assertEquals(listOf("shown m1", "custom {k=v}"), events)
        // Both messages get a status message of type 41, in push order.
        assertEquals(listOf("m1" to "PUBLISHED", "m2" to "PARSE_FAILED"),
            server.messagesOf(41).flatten().map { it["orig_msg_id"] to it["status"] })
    }

    @Test
    fun `click, button and dismiss run their actions through the action service, report and call the listener`() {
        push("""{"message_id":"m1","title":"T","action":{"action_type":"U","url":"https://example.com/a"},
            "buttons":[{"btn_id":"b1","btn_content":"Close","btn_action":{"action_type":"D"}}]}""")
        val n = shown("m1")!!

        // runService plays the system's part, delivering each PendingIntent to the action service.
        runService(n.contentIntent)
        assertEquals("https://example.com/a", shadowOf(app).nextStartedActivity.dataString)
        runService(n.actions[0].actionIntent)
        // The button's action removed the notification.
        assertNull(shown("m1"))
        runService(n.deleteIntent)

        // Each interaction is reported once with type 42, and only the button click carries a
        // btn_id.
        assertEquals(listOf("clicked" to null, "clicked" to "b1", "dismissed" to null),
            server.messagesOf(42).flatten().map { it["response_action"] to it["btn_id"] })
        assertEquals(listOf("shown m1", "click m1", "button b1 m1", "dismiss m1"), events)
    }

    @Test
    fun `dialog, web view, app download and install, and a notification to another user`() {
        push("""{"message_id":"m1","title":"T","action":{"action_type":"G","title":"Rate us","content":"How was it?",
            "inputs":["comment"],"buttons":[{"btn_id":"ok","btn_content":"Send","btn_action":{"action_type":"W","url":"https://example.com/p"}}]},
            "buttons":[{"btn_id":"dl","btn_content":"Get","btn_action":{"action_type":"L","dl_url":"$url/app.apk",
            "package_name":"com.example.game","time_to_install":600}}]}""")
        val n = shown("m1")!!

        runService(n.contentIntent)
        // The click started the dialog activity; building it from that intent gives it the same
        // extras.
        val popup = Robolectric.buildActivity(PopupDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val views = popup.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val children = (0 until views.childCount).map { views.getChildAt(it) }
        // Compares the exact class, since Button and EditText are TextView subclasses and would
        // otherwise be counted.
        assertEquals(listOf("Rate us", "How was it?"), children.filter { it.javaClass == TextView::class.java }.map { (it as TextView).text.toString() })
        children.filterIsInstance<EditText>().single().setText("great")
        // The only button sends the typed text and runs its web view action, which starts
        // WebViewActivity.
        children.filterIsInstance<Button>().single().performClick()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = web.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://example.com/p", shadowOf(webView).lastLoadedUrl)

        runService(n.actions[0].actionIntent)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("$url/app.apk", request.uri.toString())
        // Marks the first request (id 0) finished and sends the broadcast the system would.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        settle()
        // The downloaded file is handed to an installing activity by the APK MIME type.
        assertEquals(NotificationAppInstaller.APK_MIME_TYPE, shadowOf(app).nextStartedActivity.type)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game"; versionName = "2.0" })
        // Lets the 600-second time_to_install pass, so the check runs and finds version 2.0
        // installed.
        settle(Duration.ofSeconds(600))
        settle(SENT)

        // customId names the receiving user and is sent as receiver_cid.
        notification.garnevanNotification().sendNotificationToUser(mapOf("title" to "Hello"), customId = "friend")
        settle(SENT)
        // Type 22 carries the dialog's inputs, type 43 the installed package and version, and type
        // 40 the other user's id.
        assertEquals(listOf(mapOf("comment" to "great")), server.messagesOf(22).flatten().map { it["data"] })
        assertEquals(listOf("com.example.game" to "2.0"), server.messagesOf(43).flatten().map { it["package_name"] to it["app_version"] })
        assertEquals(listOf("friend"), server.messagesOf(40).flatten().map { it["receiver_cid"] })
    }
}
