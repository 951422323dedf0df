/*
 * Opens WebViewActivity for the URL carried in a notification's action data. The URL and the
 * triggering message id are passed as extras. Nothing starts unless the URL passes isValidWebUrl.
 */
package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.ui.WebViewActivity
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.log.Plog

/**
 * Open WebView Activity with the given action data url
 *
 * @param webUrl URL identifying the location to load
 * */
@JsonClass(generateAdapter = true)
class WebViewAction(@Json(name = "url") val webUrl: String? = null) : Action {
  companion object {}

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing WebView Action")
    if (webUrl.isValidWebUrl()) {
      val intent = Intent(actionContext.context, WebViewActivity::class.java).apply {
        // NEW_TASK is needed because the context may not be an Activity, which happens when it is
        // the injected app context.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NO_HISTORY keeps the page out of the back stack once the user leaves it.
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        putExtra("webview_url", webUrl)
        putExtra("original_msg_id", actionContext.notification.messageId)
        action = "io.garnevan.lib.SHOW_WEBVIEW"
      }
      actionContext.context.startActivity(intent)
    }
  }
}
