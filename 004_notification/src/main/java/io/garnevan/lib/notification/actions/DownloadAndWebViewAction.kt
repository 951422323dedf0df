/*
 * Describes a notification action, read from JSON under the annotated keys, that can request an
 * app download and open a web page. On execute, the download goes to the installer from the action
 * context and the page opens in WebViewActivity, each only when its URL passes isValidWebUrl.
 */
package io.garnevan.lib.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.notification.ui.WebViewActivity
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.log.Plog

@JsonClass(generateAdapter = true)
class DownloadAndWebViewAction(
  @Json(name = "url") internal val webUrl: String? = null,
  @Json(name = "dl_url") internal val downloadUrl: String,
  @Json(name = "package_name") internal val packageName: String,
  @Json(name = "open_immediate") internal val openImmediate: Boolean = false,
  @Json(name = "notif_title") internal val fileTitle: String? = null,
  @Json(name = "time_to_install") internal val timeToInstall: Time? = null) : Action {

  override fun execute(actionContext: ActionContext) {
    Plog.info("Notification", "Notification Action", "Executing Download And WebView Action")
    if (isValidWebUrl(downloadUrl)) {
      actionContext.notifComponent.notificationAppInstaller().download(actionContext.notification.messageId, packageName, downloadUrl, openImmediate,
          fileTitle, timeToInstall)
    }
    // This check runs independently of the download check, so both, one or neither step may
    // happen.
    if (isValidWebUrl(webUrl)) {
      val intent = Intent(actionContext.context, WebViewActivity::class.java)
      // NEW_TASK lets this start succeed even when the context held by the action context is not
      // an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      intent.putExtra("webview_url", webUrl)
      intent.putExtra("original_msg_id", actionContext.notification.messageId)
      intent.action = "io.garnevan.lib.SHOW_WEBVIEW"

      actionContext.context.startActivity(intent)
    }
  }

  companion object
}
