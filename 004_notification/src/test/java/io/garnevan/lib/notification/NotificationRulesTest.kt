package io.garnevan.lib.notification

import android.app.Notification
import io.garnevan.lib.notification.actions.Action
import io.garnevan.lib.notification.actions.FallbackAction
import io.garnevan.lib.notification.actions.UrlAction
import io.garnevan.lib.notification.actions.UserActivityAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest : NotificationTestBase() {

    @Test
    fun `steps apply in order, fall back on a failure and report missing resources with the status`() {
        push("""{"message_id":"m1","title":" ","big_title":"Big","big_content":"Long","image":"$url/pic.png",
            "small_icon_url":"$url/missing.png"}""")
        push("""{"message_id":"m2","title":"T","small_icon":"no_such_icon",
            "buttons":[{"btn_id":"b","btn_content":"B","btn_icon":"no_such_icon","btn_action":{"action_type":"D"}}]}""")
        push("""{"message_id":"m3","use_garnevan_icon":true,"just_img":"$url/background.png"}""")

        val m1 = shown("m1")!!
        // A blank title falls back to the big one; the picture style, applied later, wins over the big text.
        assertEquals("Big", m1.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(Notification.BigPictureStyle::class.java.name, m1.extras.getString(Notification.EXTRA_TEMPLATE))
        // The icon download failed, so the small icon fell back to a resource.
        assertEquals(io.garnevan.lib.R.drawable.garnevan_ic_empty, m1.smallIcon.resId)
        assertEquals(io.garnevan.lib.R.drawable.ic_garnevan, shown("m3")!!.smallIcon.resId)
        assertNotNull(shown("m3")!!.contentView)
        assertNull(shown("m3")!!.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals(listOf("/pic.png", "/missing.png", "/background.png"), requested)
        assertEquals(listOf(listOf("m1", "PUBLISHED", emptyList<String>()),
            listOf("m2", "PUBLISHED", listOf("ICON_NOT_EXIST", "ICON_NOT_EXIST")),
            listOf("m3", "PUBLISHED", emptyList<String>())),
            received(41).map { listOf(it["orig_msg_id"], it["status"], it["errors"]) })
    }

    @Test
    fun `actions are read by their type, and an unknown or broken one falls back`() {
        val adapter = core.moshi().adapter(Action::class.java)
        val url = adapter.fromJson("""{"action_type":"U","url":"https://example.com"}""") as UrlAction
        assertEquals("https://example.com", url.url)
        assertEquals("x.Main", (adapter.fromJson("""{"action_type":"T","action_data":"x.Main"}""") as UserActivityAction).activityClassName)
        assertTrue(adapter.fromJson("""{"action_type":"Z"}""") is FallbackAction)
        assertEquals("""{"url":"https://example.com","action_type":"U"}""", adapter.toJson(url))

        // A message whose button action is broken is still shown, its button doing nothing.
        push("""{"message_id":"m1","title":"T","buttons":[{"btn_id":"b","btn_content":"B","btn_action":{"action_type":"L","package_name":"p"}}]}""")
        assertEquals(1, shown("m1")!!.actions.size)
        runService(shown("m1")!!.actions[0].actionIntent)
        assertEquals(listOf("b"), received(42).map { it["btn_id"] })
    }
}
